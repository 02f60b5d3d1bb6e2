package com.vk.core.util

/** Holds an item's adapter position. */
interface AdapterPosition {
    fun setPosition(adapterPosition: Int)
    fun getPosition(): Int
}
