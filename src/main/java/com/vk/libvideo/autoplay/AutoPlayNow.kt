package com.vk.libvideo.autoplay

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** What is to play now: the autoplay, its settings, the view it shows in and its list item. */
class AutoPlayNow(val autoPlay: AutoPlay, val config: AutoPlayConfig?, val view: View?, val viewHolder: RecyclerView.ViewHolder)
