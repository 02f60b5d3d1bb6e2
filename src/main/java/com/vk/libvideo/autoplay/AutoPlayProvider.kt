package com.vk.libvideo.autoplay

/** The items of a list that may autoplay, by adapter position less [getAdapterOffset]. */
interface AutoPlayProvider : RecyclerViewProvider {
    fun getAdapterOffset(): Int
    fun getItemCount(): Int
    fun getAutoPlay(position: Int): AutoPlay?
}
