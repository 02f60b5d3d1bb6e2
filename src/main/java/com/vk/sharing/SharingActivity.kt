/*
 * Builds the share sheet in code: a search field over three titled sections, each filled and
 * refilled by TargetsLoader callbacks. The mode extra is read once in onCreate. It decides which
 * sections are attached, which loads start and which search the field drives. Tapping a row either
 * finishes at once with the target's id, or, when a link extra is present, sends the link first
 * and finishes only if that succeeds. This activity is the loader's listener from onCreate until
 * onDestroy detaches it.
 */
package com.vk.sharing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.dalsaza.lite.R
import base.core.events.notifications.EventWallPostReposted
import com.vk.api.wall.WallPost
import com.vk.core.util.Screen
import com.vk.core.util.ToastUtils
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.messages.MsgSendCmd
import com.vk.newsfeed.controllers.NewsfeedController
import com.vk.sharing.target.Target
import com.vk.sharing.target.TargetComparator
import com.vk.sharing.target.TargetsLoader
import com.vk.webapp.internal.data.AppShareType

/**
 * The share sheet: the dialogs and communities to share into, with search. Opened to pick a
 * community to comment or to stream as, it lists those instead. A tapped target is the result;
 * opened with a link, the sheet sends it to the tapped dialog or posts it on the tapped
 * community's wall, and answers with the "message" flag or, after event 107, with none.
 */
class SharingActivity : Activity(), TargetsLoader.Listener {
    /**
     * One loader serves every section, and each of its callbacks below writes into a single
     * section's rows.
     */
    private val loader = TargetsLoader()
    private lateinit var dialogs: LinearLayout
    private lateinit var history: LinearLayout
    private lateinit var groups: LinearLayout
    /**
     * Read from the intent in onCreate before any section is built, because section() checks it to
     * decide what to attach.
     */
    private var mode = MODE_SHARE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mode = intent.getIntExtra(EXTRA_MODE, MODE_SHARE)
        val content = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val search = EditText(this).apply { setHint(R.string.sharing_search) }
        content.addView(search)
        dialogs = section(content, R.string.sharing_dialogs)
        history = section(content, R.string.sharing_all_dialogs)
        groups = section(content, R.string.sharing_groups)
        setContentView(ScrollView(this).apply { addView(content) })

        loader.setListener(this)
        when (mode) {
            // The picking modes load only communities, which fits section() attaching only the
            // groups section in these modes.
            MODE_COMMENT_AS -> loader.loadCommentGroups(intent.getIntExtra(EXTRA_GROUP_ID, 0))
            MODE_STREAM_AS -> loader.loadStreamingGroups()
            else -> {
                // In share mode an empty query starts the merged dialog list, whose results arrive
                // through onMergedTargets into the dialogs section.
                loader.search("")
                loader.loadHistory(0)
                loader.loadGroups(2)
            }
        }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // Share mode searches everything and answers into the dialogs section. The picking
                // modes search communities only, and their answers arrive through onFoundGroups
                // into the groups section.
                if (mode == MODE_SHARE) loader.search(s.toString()) else loader.searchGroups(s.toString())
            }
        })
    }

    override fun onDestroy() {
        // The listener is cleared before the pending loads are cancelled, so this destroyed
        // activity is no longer the loader's listener.
        loader.setListener(null)
        loader.cancel()
        super.onDestroy()
    }

    private fun section(parent: LinearLayout, title: Int): LinearLayout {
        val header = TextView(this).apply { setText(title) }
        val rows = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // Outside share mode only the groups section joins the layout. The dialogs and history
        // rows are still returned but stay detached, so anything shown in them is never seen.
        if (mode != MODE_SHARE && title != R.string.sharing_groups) return rows
        parent.addView(header)
        parent.addView(rows)
        return rows
    }

    private fun show(rows: LinearLayout, targets: List<Target>) {
        // Each delivery replaces the section's rows instead of adding to them.
        rows.removeAllViews()
        for (target in targets) {
            rows.addView(TextView(this).apply {
                text = target.title
                val pad = Screen.dp(12)
                setPadding(pad, pad, pad, pad)
                setOnClickListener {
                    // The link is read at tap time from the launching intent. Without a link the
                    // sheet answers with the target id, for example -42 for the community with id
                    // 42, since Target stores communities negated.
                    val link = intent.getStringExtra(EXTRA_LINK)
                    if (link != null) send(target, link) else done(Intent().putExtra(EXTRA_TARGET_ID, target.id))
                }
            })
        }
    }

    private fun send(target: Target, link: String) {
        val sent = if (target.isGroup) {
            // target.id is passed as it stands, which is negative for a community. The new post's
            // id goes into event 107, and the result intent carries no extras.
            WallPost(target.id, link).toUiObservable().map { postId ->
                NewsfeedController.notificationCenter.post(107, EventWallPostReposted(target.id, postId))
                Intent()
            }.singleOrError()
        } else {
            ImEngine.instance().submit(MsgSendCmd(target.id, link)).map { Intent().putExtra(AppShareType.MESSAGE.value, true) }
        }
        // On success the sheet answers and closes. On failure it only shows a toast and stays
        // open, so another target can be tapped.
        sent.subscribe({ done(it) }, { ToastUtils.show(R.string.snackbar_error_common) })
    }

    private fun done(result: Intent) {
        // RESULT_OK is set even for the empty intent that follows a wall post.
        setResult(RESULT_OK, result)
        finish()
    }

    private fun showError(rows: LinearLayout) {
        rows.removeAllViews()
        rows.addView(TextView(this).apply { setText(R.string.sharing_error) })
    }

    override fun onMergedTargets(targets: ArrayList<Target>) = show(dialogs, targets)

    /**
     * A failed merged load or search replaces the dialogs section's rows with the error text.
     */
    override fun onLoadError() = showError(dialogs)

    // The loader passes the history on the engine's thread.
    override fun onHistoryTargets(result: ArrayList<Target>) = runOnUiThread { show(history, result) }

    override fun onHistoryError() = runOnUiThread { showError(history) }

    /**
     * Loaded and found communities are both sorted with TargetComparator.instance before display,
     * while dialog lists keep the loader's order.
     */
    override fun onGroupTargets(groups: ArrayList<Target>) = show(this.groups, groups.sortedWith(TargetComparator.instance))

    override fun onFoundGroups(foundTargets: ArrayList<Target>) = show(groups, foundTargets.sortedWith(TargetComparator.instance))

    override fun onGroupsError() = showError(groups)

    companion object {
        // Public so a caller can read the picked target from the result intent; the other keys
        // stay private to the launchers below.
        const val EXTRA_TARGET_ID = "target_id"
        private const val EXTRA_LINK = "link"
        private const val EXTRA_MODE = "mode"
        private const val EXTRA_GROUP_ID = "group_id"
        private const val MODE_SHARE = 0
        private const val MODE_COMMENT_AS = 1
        private const val MODE_STREAM_AS = 2

        /** The sheet for sharing into a dialog or a community. */
        @JvmStatic
        fun share(context: Context) = open(context, Intent(context, SharingActivity::class.java))

        /** The sheet for sharing the link into a dialog or a community, to open for a result. */
        @JvmStatic
        fun shareLink(context: Context, link: String): Intent = Intent(context, SharingActivity::class.java).putExtra(EXTRA_LINK, link)

        /** The sheet for picking the community to comment as in the given community. */
        @JvmStatic
        fun commentAs(context: Context, groupId: Int) = open(context,
            Intent(context, SharingActivity::class.java).putExtra(EXTRA_MODE, MODE_COMMENT_AS).putExtra(EXTRA_GROUP_ID, groupId))

        /** The sheet for picking the community to stream as. */
        @JvmStatic
        fun streamAs(context: Context) = open(context,
            Intent(context, SharingActivity::class.java).putExtra(EXTRA_MODE, MODE_STREAM_AS))

        private fun open(context: Context, intent: Intent) {
            // A context that is not an Activity has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK there; an activity starts the sheet in its own task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
