package com.vk.profile.ui.cover

/**
 * A community's live cover: its items, one shown at a time, kept while the screen is rebuilt.
 */
class CoverModel(val items: List<String>) {
    var position = 0

    /** Shows the current item in the pager. */
    fun attach(pager: CoverViewPager) {
        pager.showItem(items[position])
    }

    fun next() {
        position = (position + 1) % items.size
    }
}
