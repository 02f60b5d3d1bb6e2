package com.vk.stories

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.vk.dto.stories.model.StoriesContainer
import com.vk.dto.stories.model.StoryEntry
import com.vk.imageloader.view.VKImageView
import com.vk.stories.view.StoryViewContainer

/**
 * The full-screen story viewer: starts at the container with the given id and goes through the
 * stories of that and the following containers. The listener hears which container is shown and
 * gives the view the opening grows from; the callback hears which story is opened and gives the
 * image the opening grows from.
 */
class StoryViewDialog private constructor(
        activity: Activity,
        containers: ArrayList<out StoriesContainer>,
        startContainerId: String,
        private val listener: Listener?,
        private val callback: Callback?,
        sourceType: StoriesController.SourceType,
        ref: String?
) : Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen), StoryViewContainer.Listener {

    constructor(activity: Activity, containers: ArrayList<out StoriesContainer>, startContainerId: String,
                listener: Listener, sourceType: StoriesController.SourceType, ref: String?) :
            this(activity, containers, startContainerId, listener, null, sourceType, ref)

    constructor(activity: Activity, containers: ArrayList<out StoriesContainer>, startContainerId: String,
                callback: Callback, sourceType: StoriesController.SourceType, ref: String?) :
            this(activity, containers, startContainerId, null, callback, sourceType, ref)

    interface Listener {
        fun onContainerChanged(containerId: String)

        fun getTargetView(containerId: String): View
    }

    interface Callback {
        fun onStoryOpened(entryId: String)

        fun getSourceView(entryId: String): VKImageView?
    }

    /** How the viewer opens: PointToFullScreen grows it from the centre of the view it was opened from. */
    enum class InOutAnimation {
        PointToFullScreen
    }

    private var animation: InOutAnimation? = null

    val container = StoryViewContainer(activity, containers,
            containers.indexOfFirst { it.uniqueId == startContainerId }.coerceAtLeast(0), sourceType, ref, this)

    fun setAnimation(animation: InOutAnimation) {
        this.animation = animation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(container)
    }

    override fun show() {
        super.show()
        if (animation == InOutAnimation.PointToFullScreen) {
            val containerId = container.containers[container.index].uniqueId
            val entryId = container.storyView?.currentEntry?.uniqueId ?: ""
            val from = listener?.getTargetView(containerId) ?: callback?.getSourceView(entryId) ?: return
            val location = IntArray(2)
            from.getLocationOnScreen(location)
            container.pivotX = location[0] + from.width / 2f
            container.pivotY = location[1] + from.height / 2f
            container.scaleX = 0f
            container.scaleY = 0f
            container.animate().scaleX(1f).scaleY(1f).setDuration(225).start()
        }
    }

    override fun onContainerShown(container: StoriesContainer) {
        listener?.onContainerChanged(container.uniqueId)
    }

    override fun onStoryShown(entry: StoryEntry) {
        callback?.onStoryOpened(entry.uniqueId)
    }

    override fun onClose() {
        dismiss()
    }
}
