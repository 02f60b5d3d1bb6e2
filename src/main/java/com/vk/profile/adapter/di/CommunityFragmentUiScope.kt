package com.vk.profile.adapter.di

import com.vk.profile.presenter.CommunityPresenter

/**
 * What the community screen's rows share: the control of the header's playing cover.
 */
class CommunityFragmentUiScope(private val presenter: CommunityPresenter) {

    /** Pauses the live cover while something (the story viewer) is over the screen, and goes on after. */
    inner class VideoController {
        fun pause() = presenter.setPaused(true)

        fun resume() = presenter.setPaused(false)
    }

    private val videoController = VideoController()

    fun getVideoController() = videoController
}
