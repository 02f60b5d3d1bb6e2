package com.vk.profile.adapter

import android.os.Parcelable
import android.view.ViewGroup

import com.vk.libvideo.autoplay.AutoPlay
import com.dalsaza.lite.ui.holder.RecyclerHolder

/**
 * Plain mutable display state with no validation. Fields start at 0, false and null, so a new item
 * has no position flags, spacing or dividers until set.
 */
abstract class BaseInfoItem {
    val autoPlay: AutoPlay? = null
    var hasDividerBelow: Boolean = false
    open var positionFlags: Int = 0
    var bottomSpacing: Int = 0
    var payload: Any? = null
    var topSpacing: Int = 0
    open var count: Int = 0
    var hasDividerAbove: Boolean = false

    /**
     * Parcelling is left to concrete subclasses.
     */
    abstract class ParcelableItem : BaseInfoItem(), Parcelable

    /**
     * No title by default, and maxLines is ignored. Subclasses override this to supply one.
     */
    open fun getTitle(maxLines: Int): String? {
        return null
    }

    /**
     * Zero unless a subclass overrides it. getCount is unaffected.
     */
    open val extraCount: Int
        get() = 0

    /**
     * Each item type builds its own holder for the given parent.
     */
    abstract fun createViewHolder(viewGroup: ViewGroup): RecyclerHolder<out BaseInfoItem>

    abstract val itemType: Int

    /**
     * The Milkshake span type that BaseItemsFactory sets on a section's first item; count stays
     * what the item shows.
     */
    var spanType: Int = 0
}
