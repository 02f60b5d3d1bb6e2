package com.dalsaza.lite.im.video

import com.vk.im.engine.models.attaches.Attach
import com.vk.im.engine.models.attaches.AttachDoc
import com.vk.im.engine.models.attaches.AttachVideo
import com.vk.libvideo.autoplay.AutoPlay
import com.vk.libvideo.autoplay.VideoAutoPlay

/**
 * The autoplay of a message's GIF (its video rendition) or video; one per attach, kept so that
 * the list item and the list's player share it. Other attaches have none.
 */
class ImAutoplayFactory {
    private val autoPlays = HashMap<String, VideoAutoPlay>()

    fun create(attach: Attach?): AutoPlay? {
        val url = when (attach) {
            is AttachDoc -> if (attach.isGif) attach.videoUrl else return null
            is AttachVideo -> attach.url
            else -> return null
        }
        return autoPlays.getOrPut("${attach.javaClass.simpleName}${attach.ownerId}_${attach.id}") { VideoAutoPlay(url) }
    }
}
