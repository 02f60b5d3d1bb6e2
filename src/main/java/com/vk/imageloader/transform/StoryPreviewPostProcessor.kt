package com.vk.imageloader.transform

import android.graphics.Bitmap

/**
 * Makes a story-preview look from any picture: shrunk to [size] pixels wide and blurred with a
 * box of [radius] pixels (two passes, across and down).
 */
class StoryPreviewPostProcessor(private val radius: Int, private val size: Int) {

    fun process(source: Bitmap): Bitmap {
        val height = maxOf(1, source.height * size / maxOf(1, source.width))
        val small = Bitmap.createScaledBitmap(source, size, height, true)
        val pixels = IntArray(size * height)
        small.getPixels(pixels, 0, size, 0, 0, size, height)
        blur(pixels, size, height, 1, size)
        blur(pixels, height, size, size, 1)
        return Bitmap.createBitmap(pixels, size, height, Bitmap.Config.ARGB_8888)
    }

    /** Averages each pixel with its neighbours within the radius along one direction, channel by channel. */
    private fun blur(pixels: IntArray, length: Int, lines: Int, step: Int, lineStep: Int) {
        val line = IntArray(length)
        for (l in 0 until lines) {
            for (i in 0 until length) line[i] = pixels[l * lineStep + i * step]
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0; var n = 0
                for (j in maxOf(0, i - radius)..minOf(length - 1, i + radius)) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF; n++
                }
                pixels[l * lineStep + i * step] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }
}
