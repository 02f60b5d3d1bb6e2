package com.vk.dto.stickers

import org.json.JSONObject
import java.io.Serializable

/** A sticker: its id, its images by width, and the animation of an animated one. */
class StickerItem(
    val id: Int,
    private val widths: ArrayList<Int>,
    private val urls: ArrayList<String>,
    private val animation: String?
) : Serializable {

    /** The smallest image at least size pixels wide, else the widest. */
    fun imageUrl(size: Int): String? {
        val order = widths.indices.sortedBy { widths[it] }
        val index = order.firstOrNull { widths[it] >= size } ?: order.lastOrNull() ?: return null
        return urls[index]
    }

    fun animationUrl(): String? = animation

    fun isAnimated() = !animation.isNullOrEmpty()

    override fun equals(other: Any?) = other is StickerItem && other.id == id

    override fun hashCode() = id

    companion object {
        /** Reads a sticker object of the API (sticker_id, images, animation_url). */
        @JvmStatic
        fun parse(json: JSONObject): StickerItem {
            val widths = ArrayList<Int>()
            val urls = ArrayList<String>()
            val images = json.optJSONArray("images")
            for (i in 0 until (images?.length() ?: 0)) {
                val image = images!!.getJSONObject(i)
                widths.add(image.optInt("width"))
                urls.add(image.getString("url"))
            }
            val animation = json.optString("animation_url").ifEmpty { null }
            return StickerItem(json.getInt("sticker_id"), widths, urls, animation)
        }

        private const val serialVersionUID = 1L
    }
}
