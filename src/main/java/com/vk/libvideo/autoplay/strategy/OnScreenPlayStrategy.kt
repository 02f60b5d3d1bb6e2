package com.vk.libvideo.autoplay.strategy

import com.vk.libvideo.autoplay.AutoPlayNow
import com.vk.libvideo.autoplay.AutoPlayProvider

/** Picks which item of a list plays, among [step] + 1 items from [offset] on. */
interface OnScreenPlayStrategy {
    fun computeOffset(offset: Int, step: Int, downToTop: Boolean): Int
    fun findPlayableNow(provider: AutoPlayProvider?, offset: Int, step: Int): AutoPlayNow?
}
