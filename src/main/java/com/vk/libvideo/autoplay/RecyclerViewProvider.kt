/*
 * Exposes a list's RecyclerView, which an implementation may return as null.
 */
package com.vk.libvideo.autoplay

import androidx.recyclerview.widget.RecyclerView

interface RecyclerViewProvider {
    fun provideRecyclerView(): RecyclerView?
}
