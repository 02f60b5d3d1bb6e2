/*
 * Keeps photos in items and binds each one to a square thumbnail a third of the screen wide. Every
 * add or clear goes through changed(), which redraws the whole list and passes the current items
 * to onChanged.
 */
package com.vk.profile.ui.photos

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vk.dto.photo.Photo
import com.vk.imageloader.view.VKImageView

/**
 * A grid of photo thumbnails: a tap gives the photo to [onClick]; every change of the list is
 * told to [onChanged].
 */
class PhotoListAdapter(private val onClick: (Photo) -> Unit, private val onChanged: (List<Photo>) -> Unit) :
    RecyclerView.Adapter<PhotoListAdapter.PhotoHolder>() {

    val items = ArrayList<Photo>()

    fun addPhoto(photo: Photo?) = addPhoto(photo, items.size)

    fun addPhoto(photo: Photo?, index: Int) {
        // A null photo returns before the add, so nothing changes and neither callback runs.
        items.add(index, photo ?: return)
        changed()
    }

    fun addPhotos(photos: List<Photo>) {
        items.addAll(photos)
        changed()
    }

    fun clear() {
        items.clear()
        changed()
    }

    private fun changed() {
        notifyDataSetChanged()
        onChanged(items)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = PhotoHolder(VKImageView(parent.context))

    override fun onBindViewHolder(holder: PhotoHolder, position: Int) {
        val photo = items[position]
        holder.image.load(photo.url)
        // Labels the thumbnail as ownerId_id, for example 5_17.
        holder.image.contentDescription = photo.ownerId.toString() + "_" + photo.id
        holder.image.setOnClickListener { onClick(photo) }
    }

    class PhotoHolder(val image: VKImageView) : RecyclerView.ViewHolder(image) {
        init {
            // Three thumbnails fill the width; for example, 1080 pixels gives 360 by 360.
            val side = image.resources.displayMetrics.widthPixels / 3
            image.layoutParams = RecyclerView.LayoutParams(side, side)
        }
    }
}
