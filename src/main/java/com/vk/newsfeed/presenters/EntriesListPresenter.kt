package com.vk.newsfeed.presenters

/**
 * A presenter of a list of entries under a header.
 */
abstract class EntriesListPresenter {
    var isHeaderAttached = false
        private set

    /** The header is on screen: what it plays may start. */
    open fun onHeaderAttached() {
        isHeaderAttached = true
    }
}
