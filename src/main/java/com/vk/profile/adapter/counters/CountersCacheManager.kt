package com.vk.profile.adapter.counters

/**
 * Keeps the counter previews loaded for a screen, so that they are loaded once; and the kinds of
 * preview.
 */
class CountersCacheManager {
    private val cache = HashMap<String, Any>()

    fun get(key: String): Any? = cache[key]

    fun put(key: String, data: Any) {
        cache[key] = data
    }

    /** One or two lines of text, such as a track's artist and title. */
    class TextData(val text: String?, val secondText: String?)

    /** Several pictures. */
    class ImagesData(val images: List<String?>)

    /** One picture, and the drawable shown while it has none. */
    class ImageData(val url: String?, val placeholder: Int)
}
