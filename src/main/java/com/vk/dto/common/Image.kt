package com.vk.dto.common

import org.json.JSONArray

/**
 * One picture in several sizes.
 */
class Image(val sizes: List<ImageSize>) {

    /** The size whose width is nearest to [width] pixels, or null when there is none. */
    fun findSize(width: Int): ImageSize? = sizes.minByOrNull { Math.abs(it.width - width) }

    /** The widest size, or null when there is none. */
    val largest: ImageSize?
        get() = sizes.maxByOrNull { it.width }

    /** Other renditions of the picture (without padding, for example); empty when there are none. */
    var alternativeSizes: List<ImageSize> = emptyList()

    fun hasAlternativeSizes(): Boolean = alternativeSizes.isNotEmpty()

    fun isEmpty(): Boolean = sizes.isEmpty()

    companion object {
        fun parse(json: JSONArray?) = Image((0 until (json?.length() ?: 0)).map { ImageSize.parse(json!!.getJSONObject(it)) })
    }

    /** The size nearest to [width] pixels; the image must have one. */
    fun getImageByWidth(width: Int): ImageSize = findSize(width)!!
}
