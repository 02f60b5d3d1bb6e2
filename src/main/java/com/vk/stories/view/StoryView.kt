package com.vk.stories.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.stories.model.SimpleStoriesContainer
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.VKImageView
import com.dalsaza.lite.R
import com.dalsaza.lite.auth.VKAccountManager
import com.vk.api.stories.StoriesGetQuestions
import com.vk.core.util.ToastUtils
import com.vk.dto.stories.model.StoryOwner
import com.vk.dto.stories.model.StoryQuestionEntry
import com.vk.dto.stories.model.StoryViewAction
import com.vk.log.L
import com.vk.narratives.NarrativeController
import com.vk.narratives.NarrativeSeenEvent
import com.vk.stories.StoriesController
import com.vk.stories.clickable.ClickableEventBus
import com.vk.stories.events.StoryAppUpdateEvent
import com.vk.stories.util.StoryQuestionDeleteEvent
import com.vk.stories.util.StoryQuestionOptionsHelper
import com.vk.stories.util.StoryQuestionsEvent
import com.vk.stories.view.question.AskQuestionStateSwitchMap
import com.vk.stories.view.question.StoryViewAskQuestionContract
import io.reactivex.disposables.CompositeDisposable

/**
 * One owner's stories, one at a time: the story's image, the owner's name and the position. A tap
 * goes to the next story; past the last one the host moves on. Under the user's own story (or, for
 * its admin, a community's) are the questions asked through it, each with its options; under
 * another's, who will see a question asked.
 */
class StoryView(context: Context, val container: StoriesContainer, sourceType: StoriesController.SourceType,
                ref: String?, private val host: Host) : FrameLayout(context), BaseStoryViewContract {

    interface Host {
        fun onStoryShown(view: StoryView, entry: StoryEntry)

        fun onStoriesEnd(view: StoryView, forward: Boolean)

        fun onPauseRequested(paused: Boolean)

        fun onOwnerStoriesAction(action: StoryViewAction)
    }

    /** Where the viewer was opened from, sent along with the viewer's statistics. */
    val analyticsParams: Map<String, String?> = mapOf("source" to sourceType.name.lowercase(), "ref" to ref)

    /** The dialog the story view is shown in, if any. */
    var currentDialog: Dialog? = null

    var position = 0
        private set

    var paused = false
        private set

    private val image = VKImageView(context)
    private val name = TextView(context)
    private val counter = TextView(context)
    internal val bottom = LinearLayout(context)

    val currentEntry: StoryEntry?
        get() = container.storyEntries.getOrNull(position)

    init {
        setBackgroundColor(Color.BLACK)
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val top = LinearLayout(context)
        top.setPadding(Screen.dp(12), Screen.dp(12), Screen.dp(12), 0)
        for (text in listOf(name, counter)) {
            text.setTextColor(Color.WHITE)
            text.setPadding(0, 0, Screen.dp(8), 0)
            top.addView(text)
        }
        addView(top, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        bottom.orientation = LinearLayout.VERTICAL
        addView(bottom, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        name.text = container.storyOwner?.getName()
        setOnClickListener { showNext() }
    }

    fun showEntry(index: Int) {
        val entry = container.storyEntries.getOrNull(index) ?: return
        position = index
        counter.text = "${index + 1}/${container.storyEntries.size}"
        image.load(entry.photo)
        entry.seen = true
        // A narrative whose stories have all been seen is seen.
        if (container is SimpleStoriesContainer && !container.hasNewStories()) {
            NarrativeController.instance().post(NarrativeSeenEvent(container.narrative.id, container.narrative.ownerId))
        }
        host.onStoryShown(this, entry)
        showQuestions(emptyList())
        if (isOwn(entry)) loadQuestions(entry)
    }

    /** Whether the story is the user's, or of a community the user is an admin of. */
    private fun isOwn(entry: StoryEntry) = entry.ownerId == VKAccountManager.getCurrent().getUid() ||
            container.storyOwner?.group?.let { it.isAdmin && -it.id == entry.ownerId } == true

    fun showNext() {
        if (position + 1 < container.storyEntries.size) showEntry(position + 1) else host.onStoriesEnd(this, true)
    }

    fun showPrevious() {
        if (position > 0) showEntry(position - 1) else host.onStoriesEnd(this, false)
    }

    override fun onPauseChanged(paused: Boolean) {
        this.paused = paused
    }

    override fun onStoryEntryUpdated(entry: StoryEntry) {
        val index = container.storyEntries.indexOfFirst { it.id == entry.id && it.ownerId == entry.ownerId }
        if (index < 0) return
        container.storyEntries[index] = entry
        if (index == position) image.load(entry.photo)
    }

    /** The story changed on the server: its questions are loaded again if it is shown. */
    override fun onAppUpdate(event: StoryAppUpdateEvent) {
        val entry = currentEntry ?: return
        if (entry.id == event.entry.id && entry.ownerId == event.entry.ownerId && isOwn(entry)) loadQuestions(entry)
    }

    var questions: List<StoryQuestionEntry> = emptyList()
        private set

    /** Who will see a question asked through another's story; a tap on the hint goes to the next. */
    var askState = StoryViewAskQuestionContract.State.STATE_PUBLIC
        private set

    private val ask = TextView(context)
    private val disposables = CompositeDisposable()

    private fun loadQuestions(entry: StoryEntry) {
        disposables.add(StoriesGetQuestions(entry.ownerId, entry.id).toUiObservable()
                .subscribe({ if (currentEntry === entry) showQuestions(it) }, StoryOwnerErrorConsumer(context, container.storyOwner)))
    }

    private fun showQuestions(list: List<StoryQuestionEntry>) {
        questions = list
        bottom.removeAllViews()
        val entry = currentEntry ?: return
        if (!isOwn(entry)) {
            ask.setTextColor(Color.WHITE)
            ask.setText(ASK_HINTS[AskQuestionStateSwitchMap.CASE_BY_ORDINAL[askState.ordinal]])
            ask.setOnClickListener {
                val states = StoryViewAskQuestionContract.State.values()
                askState = states[(askState.ordinal + 1) % states.size]
                showQuestions(questions)
            }
            bottom.addView(ask)
        }
        for (question in list) {
            val row = TextView(context)
            row.setTextColor(Color.WHITE)
            val author = if (question.isAnonymous || question.authorProfile == null) context.getString(R.string.story_question_anonymous)
            else question.authorProfile.fullName
            row.text = context.getString(if (question.isAuthorBanned) R.string.story_question_row_banned else R.string.story_question_row,
                    question.text, author)
            row.setPadding(Screen.dp(12), Screen.dp(8), Screen.dp(12), Screen.dp(8))
            row.setOnClickListener { openOptions(entry, question) }
            bottom.addView(row)
        }
    }

    /** The question's options, over the story, which waits while they are open. */
    fun openOptions(entry: StoryEntry, question: StoryQuestionEntry) {
        val dialog = StoryQuestionOptionsHelper(context, entry, this, question).createOptionsDialog()
        host.onPauseRequested(true)
        dialog.setOnDismissListener { host.onPauseRequested(false) }
        dialog.show()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        disposables.add(ClickableEventBus.bus().events().subscribe { event ->
            val entry = currentEntry
            if (entry != null && event is StoryQuestionsEvent && event.storyOwnerId == entry.ownerId) {
                showQuestions(event.markAuthorQuestions(questions))
            } else if (entry != null && event is StoryQuestionDeleteEvent && event.storyId == entry.id) {
                showQuestions(questions.filter { it.id != event.questionId })
                host.onOwnerStoriesAction(StoryViewAction.QUESTION_DELETE)
            }
        })
    }

    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    companion object {
        /** The hints of the ask-question states, by their switch-map number. */
        private val ASK_HINTS = intArrayOf(R.string.story_ask_public, R.string.story_ask_public,
                R.string.story_ask_only_author, R.string.story_ask_anonymous)

        /** An owner's data could not be loaded: said in a toast. */
        @JvmStatic
        fun showOwnerError(context: Context, owner: StoryOwner?, error: Throwable) {
            L.error("Can't load stories data of ${owner?.getOwnerId()}", error)
            val name = owner?.getName()
            ToastUtils.show(if (name.isNullOrEmpty()) context.getString(R.string.story_load_error) else context.getString(R.string.story_owner_error, name))
        }
    }
}
