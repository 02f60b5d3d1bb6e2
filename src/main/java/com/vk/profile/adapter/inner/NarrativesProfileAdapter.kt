/*
 * Shows a profile's narratives in a RecyclerView and keeps the rows in step with events from
 * NarrativeController. When the RecyclerView is attached to a window, two subscriptions start: a
 * deleted event removes the matching row, and a seen event marks the matching narrative seen and
 * redraws its row. Both subscriptions share one CompositeDisposable. It is cleared when the view
 * leaves the window and when the adapter leaves the RecyclerView. Holders get two callbacks: one
 * scrolls to a narrative by its string id, and one finds that narrative's visible cover view.
 */
package com.vk.profile.adapter.inner

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vk.common.recycler.BaseItemAdapter
import com.vk.common.recycler.BaseItemHolder
import com.vk.common.items.RecyclerItem
import com.vk.core.util.Screen
import com.vk.dto.narratives.Narrative
import com.vk.dto.stories.model.StoriesContainerExt
import com.vk.narratives.NarrativeController
import com.vk.narratives.NarrativeDeletedEvent
import com.vk.narratives.NarrativeSeenEvent
import com.vk.profile.adapter.holders.NarrativeProfileHolderView
import com.vk.profile.adapter.holders.NarrativeProfileHolder
import com.vk.profile.adapter.items.NarrativeProfileItem
import com.dalsaza.lite.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

internal class NarrativesProfileAdapter(private val profileId: Int, private val narratives: List<Narrative>) :
        BaseItemAdapter<RecyclerItem>(true) {
    /**
     * clear() disposes the current subscriptions but leaves the container usable, so the next
     * window attach can add fresh ones.
     */
    private val disposables = CompositeDisposable()

    private val attachListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            disposables.add(NarrativeController.instance().events().filter(NarrativeDeletedEventPredicate)
                    .map(Function<Any, NarrativeDeletedEvent> {
                        (it as NarrativeDeletedEvent)
                    })
                    .subscribe(Consumer<NarrativeDeletedEvent> { event ->
                        val narrative = event.narrative
                        // Only the first matching row is removed. The break also stops the loop
                        // from going on over indices that the removal has shifted.
                        with(dataSet) {
                            for (index in 0 until size()) {
                                val item = getItem(index) as? NarrativeProfileItem
                                // Rows are matched with NarrativeController.isSameNarrative, not
                                // with a plain id compare.
                                if (item != null && NarrativeController.isSameNarrative(item.narrative, narrative)) {
                                    removeAt(index)
                                    break
                                }
                            }
                        }
                    }, DeletedEventErrorLogger))

            disposables.add(NarrativeController.instance().events().filter(NarrativeSeenEventPredicate)
                    .map(Function<Any, NarrativeSeenEvent> {
                        (it as NarrativeSeenEvent)
                    })
                    .subscribe(Consumer<NarrativeSeenEvent> { event ->
                        with(dataSet) {
                            for (index in 0 until size()) {
                                val item = getItem(index) as? NarrativeProfileItem
                                if (item != null) {
                                    val narrative = item.narrative
                                    // A row matches only when both the narrative id and the owner
                                    // id are equal to the event's.
                                    if (narrative.id == event.narrativeId &&
                                            narrative.ownerId == event.ownerId) {
                                        // The narrative is changed in place, and notifyItemChanged
                                        // makes the row rebind so it shows the seen state.
                                        narrative.isSeen = true
                                        notifyItemChanged(index)
                                        break
                                    }
                                }
                            }
                        }
                    }, SeenEventErrorLogger))
        }

        override fun onViewDetachedFromWindow(v: View) {
            // The subscriptions end here and are added again on the next attach to the window.
            disposables.clear()
        }
    }

    override fun onCreateViewHolder(view: View, type: Int): BaseItemHolder<out RecyclerItem> {
        return when (type) {
            // When no visible cover matches the id, the cover lookup falls back to this row's own
            // view.
            R.layout.narratives_profile_row -> NarrativeProfileHolder(view, profileId, narratives,
                    { scrollToNarrativeId(it) },
                    { findCoverViewByNarrativeId(it) ?: view }
            )
            else -> error("Unexpected viewType")
        }
    }

    /**
     * The listener goes on the RecyclerView and is removed on detach, which also ends the
     * subscriptions, so a list that no longer uses this adapter stops driving them.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnAttachStateChangeListener(attachListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnAttachStateChangeListener(attachListener)
        // This clear is needed because the listener has just been removed, so no window-detach
        // callback will come to end the subscriptions after an adapter swap.
        disposables.clear()
    }

    private fun findCoverViewByNarrativeId(narrativeId: String): View? {
        // It returns null when there is no RecyclerView. Only children that are laid out now are
        // searched, so a narrative that is off screen gives null.
        val rv = recyclerView ?: return null
        // Visible children -> their holders -> only cover holders
        return (0 until rv.childCount)
                .asSequence()
                .mapNotNull { rv.getChildAt(it) }
                .mapNotNull { rv.getChildViewHolder(it) }
                .mapNotNull { it as? NarrativeProfileHolderView }
                .firstOrNull { it.getContainerId() == narrativeId }
                ?.getCoverView()
    }

    private fun scrollToNarrativeId(narrativeId: String) {
        for (index in 0 until getItemCount()) {
            val item = getItemAt(index) as? NarrativeProfileItem ?: continue
            // An item with a null narrative gets a null id, which never equals the non-null
            // narrativeId.
            val id = item.narrative?.let { StoriesContainerExt.narrativeStringId(it.id) }
            if (id == narrativeId) {
                // The search stops at the first match. It does nothing if there is no RecyclerView
                // or if the layout manager is not a LinearLayoutManager.
                val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: break
                // This places the matched row 64 dp from the start edge of the list, so it does
                // not sit flush against the edge.
                layoutManager.scrollToPositionWithOffset(index, scrollOffset)
                break
            }
        }
    }

    companion object {
        /**
         * The value is computed once, on first use, and is then shared by all adapters.
         */
        private val scrollOffset = Screen.dp(64)
    }
}
