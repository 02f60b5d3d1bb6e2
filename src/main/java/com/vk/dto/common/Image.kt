package com.vk.dto.common

import org.json.JSONArray

/**
 * One picture in several sizes.
 */
class Image(val sizes: List<ImageSize>) {

    /** The size whose width is nearest to [width] pixels, or null when there is none. */
    fun findSize(width: Int): ImageSize? = sizes.minByOrNull { Math.abs(it.width - width) }

    companion object {
        fun parse(json: JSONArray?) = Image((0 until (json?.length() ?: 0)).map { ImageSize.parse(json!!.getJSONObject(it)) })
    }

    /** The size nearest to [width] pixels; the image must have one. */
    fun getImageByWidth(width: Int): ImageSize = findSize(width)!!
}
