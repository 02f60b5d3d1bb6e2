package com.vk.stories.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.vk.core.util.Screen
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.VKImageView
import com.vk.stories.StoriesController
import com.vk.stories.events.StoryAppUpdateEvent

/**
 * One owner's stories, one at a time: the story's image, the owner's name and the position. A tap
 * goes to the next story; past the last one the host moves on.
 */
class StoryView(context: Context, val container: StoriesContainer, sourceType: StoriesController.SourceType,
                ref: String?, private val host: Host) : FrameLayout(context), BaseStoryViewContract {

    interface Host {
        fun onStoryShown(view: StoryView, entry: StoryEntry)

        fun onStoriesEnd(view: StoryView, forward: Boolean)
    }

    /** Where the viewer was opened from, sent along with the viewer's statistics. */
    val analyticsParams: Map<String, String?> = mapOf("source" to sourceType.name.lowercase(), "ref" to ref)

    /** The dialog the story view shows over itself, if any. */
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
        host.onStoryShown(this, entry)
    }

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
        if (index == position) showEntry(index)
    }

    override fun onAppUpdate(event: StoryAppUpdateEvent) {
        onStoryEntryUpdated(event.entry)
    }
}
