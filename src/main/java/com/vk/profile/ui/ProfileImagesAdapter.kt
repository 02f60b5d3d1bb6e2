package com.vk.profile.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.core.util.Screen
import com.vk.imageloader.view.VKImageView

/**
 * Pictures in a row, 56 dp each: a counter's preview on the profile. An entry without a picture
 * shows the placeholder drawable, when there is one.
 */
class ProfileImagesAdapter(private val images: List<String?>, private val placeholder: Int = 0) :
    RecyclerView.Adapter<ProfileImagesAdapter.Holder>() {

    override fun getItemCount() = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(VKImageView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(Screen.dp(56), Screen.dp(56)) })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val url = images[position]
        if (url == null && placeholder != 0) holder.image.loadResource(placeholder) else holder.image.load(url)
    }

    class Holder(val image: VKImageView) : RecyclerView.ViewHolder(image)
}
