package com.vk.emoji

/** Maps a fast-scroll progress (0..1) to the list position to show. */
interface ScrollPositionProvider {
    fun getPositionForProgress(progress: Float): Int
}
