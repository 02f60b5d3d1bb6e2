package com.vk.profile.ui.cover

import com.vk.profile.e.LiveCoversTracker

/**
 * A community's live cover: its items, one shown at a time, kept while the screen is rebuilt.
 */
class CoverModel(val items: List<String>, private val groupId: Int) {
    var position = 0

    /** Shows the current item in the pager. */
    fun attach(pager: CoverViewPager) {
        pager.showItem(items[position]) { LiveCoversTracker.trackError("image", groupId) }
    }

    fun next() {
        position = (position + 1) % items.size
    }
}
