package com.vk.stories.view

import android.content.Context
import android.widget.FrameLayout
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.stories.StoriesController

/**
 * Holds the story view of the current owner and moves between owners: past one owner's last
 * story the next owner's first, before the first story the previous owner's; past either end the
 * viewer closes.
 */
class StoryViewContainer(context: Context, val containers: List<StoriesContainer>, startIndex: Int,
                         private val sourceType: StoriesController.SourceType, private val ref: String?,
                         private val listener: Listener) : FrameLayout(context), StoryView.Host {

    interface Listener {
        fun onContainerShown(container: StoriesContainer)

        fun onStoryShown(entry: StoryEntry)

        fun onClose()
    }

    /** Work to do on each story view the container holds. */
    fun interface ContractCallback {
        fun onContract(view: BaseStoryViewContract)
    }

    var index = -1
        private set

    var storyView: StoryView? = null
        private set

    init {
        showContainer(startIndex, 0)
    }

    fun showContainer(index: Int, position: Int) {
        val view = StoryView(context, containers[index], sourceType, ref, this)
        removeAllViews()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        this.index = index
        storyView = view
        listener.onContainerShown(containers[index])
        view.showEntry(position)
    }

    override fun onStoryShown(view: StoryView, entry: StoryEntry) {
        listener.onStoryShown(entry)
    }

    override fun onStoriesEnd(view: StoryView, forward: Boolean) {
        val next = if (forward) index + 1 else index - 1
        when {
            next !in containers.indices -> listener.onClose()
            forward -> showContainer(next, 0)
            else -> showContainer(next, containers[next].storyEntries.size - 1)
        }
    }

    fun forEachContract(callback: ContractCallback) {
        for (i in 0 until childCount) {
            (getChildAt(i) as? BaseStoryViewContract)?.let { callback.onContract(it) }
        }
    }
}
