package com.vk.profile.adapter.holders

import com.vk.narratives.views.NarrativeCoverView

/** A holder showing a narrative's cover, found by the viewer's container id to open from it. */
interface NarrativeProfileHolderView {
    fun getCoverView(): NarrativeCoverView

    fun getContainerId(): String
}
