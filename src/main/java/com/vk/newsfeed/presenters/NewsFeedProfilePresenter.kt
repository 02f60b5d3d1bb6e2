package com.vk.newsfeed.presenters

import com.vk.profile.ui.header.BaseHeaderView

/**
 * The presenter of a profile's screen: a list of entries under the profile's header.
 */
abstract class NewsFeedProfilePresenter : EntriesListPresenter() {

    /** The screen, which knows its header while it shows one. */
    interface ProfileView {
        fun getHeaderView(): BaseHeaderView?
    }

    abstract fun getProfileView(): ProfileView

    /** Where the screen was opened from, for the analytics of what opens on it. */
    abstract fun getRef(): String
}
