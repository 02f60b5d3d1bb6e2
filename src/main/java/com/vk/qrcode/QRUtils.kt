/*
 * Sends QR analytics events and renders QR codes. build snapshots the builder's text and icon
 * resource, then one Observable encodes the text, paints the pixels and overlays the icon on a
 * computation thread, and emits the bitmap on the main thread.
 */
package com.vk.qrcode

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import com.dalsaza.lite.data.Analytics
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object QRUtils {

    fun trackEvent(event: String, type: String, screen: String) {
        Analytics.event("qr_event").addParam("event", event).addParam("type", type).addParam("screen", screen).commit()
    }

    /**
     * Draws a QR code of a text, with an icon in its middle (the high error correction keeps it
     * readable), off the main thread.
     */
    class QRDialogBuilder(private val context: Context) {
        private var text: String = ""
        private var icon: Int = 0

        fun setText(text: String): QRDialogBuilder {
            this.text = text
            return this
        }

        fun setIcon(icon: Int): QRDialogBuilder {
            this.icon = icon
            return this
        }

        fun build(): Observable<Bitmap> {
            // These copies are taken now, so setters called after build don't change what the
            // callable draws.
            val text = text
            val icon = icon
            return Observable.fromCallable {
                val size = 480
                val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size,
                    mapOf(EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H, EncodeHintType.MARGIN to 2))
                // Index it is column it % size and row it / size, so pixels fill row by row: index
                // 481 is column 1, row 1.
                val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) Color.BLACK else Color.WHITE }
                // The mutable copy lets the Canvas below draw on it.
                val bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
                if (icon != 0) {
                    val drawable = context.getDrawable(icon)!!
                    // The icon box runs from 7/16 to 9/16 of each side: 210 to 270 px, a 60 px
                    // square in the centre of the 480 px code.
                    drawable.bounds = Rect(size * 7 / 16, size * 7 / 16, size * 9 / 16, size * 9 / 16)
                    drawable.draw(Canvas(bitmap))
                }
                bitmap
            }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
        }
    }
}
