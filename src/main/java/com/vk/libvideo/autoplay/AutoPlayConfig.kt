package com.vk.libvideo.autoplay

/**
 * How an inline video plays: whether playing changes the item's look ([needChangeState]) and
 * whether it goes on where it stopped ([resumeFromPreviousPosition]) or from the start.
 */
class AutoPlayConfig(val needChangeState: Boolean = true, val resumeFromPreviousPosition: Boolean = true)
