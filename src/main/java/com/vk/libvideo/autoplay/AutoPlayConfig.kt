package com.vk.libvideo.autoplay

/**
 * How an inline video plays: whether playing changes the item's look ([needChangeState]), whether
 * it goes on where it stopped ([resumeFromPreviousPosition]) or from the start, and muted or not.
 */
data class AutoPlayConfig @JvmOverloads constructor(
    val needChangeState: Boolean = true,
    val resumeFromPreviousPosition: Boolean = true,
    val isMuted: Boolean = false
) {
    companion object {
        @JvmField
        val DEFAULT = AutoPlayConfig()
    }
}
