package com.vk.im.engine.models.attaches

/** An attach that the viewer can show as a picture. */
interface AttachWithImage : Attach {
    val imageUrl: String?
}
