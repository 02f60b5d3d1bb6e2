package com.vk.bridges

/** The photo viewer; its [Callback] hears about what happens in it. */
interface ImageViewer {
    interface Callback
}
