/*
 * Shows one narrative in a profile's list as a cover and a title, both styled by whether it has
 * been seen. A click opens a story viewer over all the narratives passed to the constructor,
 * starting at this one, and then sends a tracker event with the profile id and narrative id. While
 * the viewer is open, its listener reports each container change to onNarrativeClick and gets the
 * view for each container from viewFactory. A deleted narrative only shows a toast. If there is no
 * activity, the narrative opens by link. The cover and container id are exposed through
 * NarrativeProfileHolderView.
 */
package com.vk.profile.adapter.holders

import android.view.View
import android.widget.TextView
import com.vk.common.links.openNarrative
import com.vk.common.recycler.BaseItemHolder
import com.vk.core.extensions.toArrayList
import com.vk.core.ui.Font
import com.vk.core.util.ToastUtils
import com.vk.core.util.toActivity
import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.model.SimpleStoriesContainer
import com.vk.dto.stories.util.storyContainerId
import com.vk.extensions.onClick
import com.vk.extensions.setTextColorAttr
import com.vk.narratives.views.NarrativeCoverView
import com.vk.profile.adapter.items.NarrativeProfileItem
import com.vk.profile.data.narrativesCounter
import com.vk.profile.e.CommunityScreenTracker1 as CommunityScreenTracker
import com.vk.profile.e.CommunityScreenTrackerEvent
import com.vk.stat.scheme.SchemeStat
import com.vk.stat.scheme.SchemeStatEx
import com.vk.stories.StoriesController
import com.vk.stories.StoryViewDialog
import com.dalsaza.lite.R

class NarrativeProfileHolder(
    view: View,
    profileId: Int,
    private val narratives: List<@JvmSuppressWildcards Narrative>,
    private val onNarrativeClick: (String) -> Unit,
    private val viewFactory: (String) -> View
) : BaseItemHolder<NarrativeProfileItem>(view), NarrativeProfileHolderView {

    private val cover: NarrativeCoverView = findView(R.id.narrative_cover) as NarrativeCoverView
    private val title: TextView = findView(R.id.title) as TextView

    /**
     * Reads the bound item on every access, so it always reflects the latest bind and has no value
     * of its own.
     */
    private val narrative: Narrative
        get() = item.narrative

    init {
        // With this border type the cover border shows while the narrative is unseen and
        // disappears once it is seen.
        cover.setBorderType(NarrativeCoverView.BorderType.BLUE_NO_BORDER_WHEN_SEEN)

        itemView.onClick {
            openStoryViewer()

            CommunityScreenTrackerEvent(profileId).apply {
                setInteractionTarget(CommunityScreenTracker.toTarget(narrativesCounter().key()))
                setInteractionType("element")
                setInteractionElementGroupId(item.narrative.id.toString())
            }.send()
        }
    }

    override fun getCoverView(): NarrativeCoverView {
        return cover
    }

    /**
     * The container id is derived from the narrative id, which is the same id used as the viewer's
     * starting container.
     */
    override fun getContainerId(): String {
        return this.narrative.id.storyContainerId
    }

    override fun bindData(item: NarrativeProfileItem) {
        cover.setNarrative(narrative)
        title.text = narrative.title
        // Seen narratives get the flat-primary colour and the regular font. Unseen ones get the
        // header tint and the medium font, which marks them out.
        val colorRes = if (narrative.isSeen()) R.attr.button_flat_primary_foreground else R.attr.header_tint
        title.setTextColorAttr(colorRes)
        title.typeface = if (narrative.isSeen()) Font.Regular.typeface() else Font.Medium.typeface()
    }

    private fun openStoryViewer() {
        // This check comes first, so a deleted narrative never reaches either the viewer or the
        // link fallback.
        if (!this.narrative.isAvailable()) {
            ToastUtils.show(R.string.narrative_deleted_toast)
            return
        }
        context.toActivity()?.let {
            // Every narrative of the profile is wrapped as a container, so the viewer can move
            // across all of them, not just the one tapped.
            val containers = narratives.map(::SimpleStoriesContainer)
            StoryViewDialog(
                it,
                containers.toArrayList(),
                this.narrative.id.storyContainerId,
                object : StoryViewDialog.Listener {
                    override fun onContainerChanged(containerId: String) {
                        // Fired as the viewer moves between containers, so the caller can track
                        // which narrative is showing.
                        onNarrativeClick(containerId)
                    }

                    override fun getTargetView(containerId: String): View {
                        // The view is resolved per container id, so the viewer's target view
                        // follows the narrative currently shown.
                        return viewFactory.invoke(containerId)
                    }
                },
                StoriesController.SourceType.NARRATIVE_SECTION,
                SchemeStatEx.toStatName(SchemeStat.EventScreen.PROFILE)
            ).apply {
                // The animation must be set before show() so that it applies to the opening.
                setAnimation(StoryViewDialog.InOutAnimation.PointToFullScreen)
                show()
            }
        } ?: run {
            // No activity to host the dialog: open the narrative by link instead
            openNarrative(
                context,
                this.narrative,
                StoriesController.SourceType.NARRATIVE_SNIPPET
            )
        }
    }
}
