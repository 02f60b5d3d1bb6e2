package com.vk.music.stories

/** Music of stories. */
object MusicStoriesPlayer {
    /** The track chosen for a story. */
    class MusicTrackInfo(val title: String)
}
