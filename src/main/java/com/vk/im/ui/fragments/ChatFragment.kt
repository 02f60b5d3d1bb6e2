/*
 * Shows one conversation. Creating the view builds a list, loads the last 50 messages through the
 * engine into ChatMsgAdapter and starts a video autoplayer; destroying the view disposes the load
 * and stops the player. While the fragment is resumed, its conversation id sits in a shared static
 * that currentDialogId() reports. The options menu reads and sets per-chat mute and global
 * do-not-disturb through DndHelper and is redrawn after each change.
 */
package com.vk.im.ui.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalsaza.lite.R
import com.dalsaza.lite.im.video.ImAutoPlayProvider
import com.dalsaza.lite.im.video.ImAutoplayFactory
import com.dalsaza.lite.im.video.ImScreenPlayStrategy
import com.vk.core.util.RxUtil
import com.vk.im.engine.ImEngine
import com.vk.im.engine.commands.messages.MsgHistoryGetCmd
import com.vk.im.ui.video.autoplay.VideoAutoPlayer
import com.vk.pushes.j.DndHelper
import io.reactivex.disposables.Disposable
import android.app.Fragment
import java.util.concurrent.TimeUnit

/**
 * The screen of one conversation (argument [ARG_DIALOG_ID]); while it is shown, its conversation
 * is the open one, which gets no notifications.
 */
@Suppress("DEPRECATION")
class ChatFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        // A missing argument gives 0, the same value that means no conversation is open.
        current = arguments?.getInt(ARG_DIALOG_ID) ?: 0
    }

    override fun onPause() {
        // Resetting on pause rather than on destroy means a conversation hidden behind another
        // screen no longer counts as open.
        current = 0
        super.onPause()
    }

    companion object {
        const val ARG_DIALOG_ID = "dialog_id"

        /**
         * Volatile so that a read on another thread sees the latest write.
         */
        @Volatile
        private var current = 0

        /** The conversation open on screen, or 0. */
        @JvmStatic
        fun currentDialogId(): Int = current
    }

    private var autoPlayer: VideoAutoPlayer? = null
    private var loading: Disposable? = null

    /** The conversation's last messages, oldest first; a GIF or video on screen plays. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(activity)
        list.id = R.id.dialogs_list_container
        list.layoutManager = LinearLayoutManager(activity)
        val factory = ImAutoplayFactory()
        val adapter = ChatMsgAdapter(activity, factory)
        list.adapter = adapter
        // From start() the player follows this list's scrolls and layouts; onDestroyView stops it.
        autoPlayer = VideoAutoPlayer(ImAutoPlayProvider(list, factory), ImScreenPlayStrategy).also { it.start() }
        // The subscription is kept so onDestroyView can dispose it, and no late result then
        // reaches the adapter of a destroyed view. A missing argument asks for peer 0.
        loading = ImEngine.instance().submit(MsgHistoryGetCmd(arguments?.getInt(ARG_DIALOG_ID) ?: 0, 50))
            .subscribe({ adapter.setMessages(it) }, RxUtil.logError("ChatFragment"))
        return list
    }

    private val dialogId get() = arguments?.getInt(ARG_DIALOG_ID) ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /** Muting this chat for the period DndHelper suggests, or unmuting it; do not disturb for all chats, or off. */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.chat, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Mute and unmute are shown as an exclusive pair by this chat's state, and dnd and dnd-off
        // the same way by the global state.
        val muted = DndHelper.isChatDndActive(activity, dialogId)
        val mute = menu.findItem(R.id.chat_mute)
        mute.isVisible = !muted
        // The mute title carries the suggested option's label in lower case.
        mute.title = getString(R.string.chat_mute, DndHelper.getDndOption(activity, dialogId).label.lowercase())
        menu.findItem(R.id.chat_unmute).isVisible = muted
        menu.findItem(R.id.chat_dnd).isVisible = !DndHelper.isDndActive()
        menu.findItem(R.id.chat_dnd_off).isVisible = DndHelper.isDndActive()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val context = activity
        when (item.itemId) {
            R.id.chat_mute -> DndHelper.setChatDnd(context, dialogId, DndHelper.getDndOption(context, dialogId))
            R.id.chat_unmute -> DndHelper.clearChatDnd(context, dialogId)
            R.id.chat_dnd_off -> DndHelper.clearDnd(context)
            R.id.chat_dnd -> {
                val durations = DndHelper.getSnoozeDurations()
                // Each duration in milliseconds is cut to whole hours for its plural label:
                // 7200000 gives 2, and anything under an hour gives 0.
                val labels = durations.map { TimeUnit.MILLISECONDS.toHours(it).toInt() }.map { resources.getQuantityString(R.plurals.dnd_snooze, it, it) }
                AlertDialog.Builder(context).setTitle(R.string.chat_dnd).setItems(labels.toTypedArray()) { _, i ->
                    DndHelper.setDndUntil(context, durations[i])
                    // The choice arrives after the menu was already redrawn below, so the menu is
                    // redrawn again once dnd is set.
                    context.invalidateOptionsMenu()
                }.show()
            }
            else -> return false
        }
        // Redraws the menu so the visible items match the new mute or dnd state.
        context.invalidateOptionsMenu()
        return true
    }

    override fun onDestroyView() {
        // Disposing first keeps a pending load from filling the adapter after the view is gone.
        loading?.dispose()
        autoPlayer?.stop()
        super.onDestroyView()
    }
}
