/*
 * Draws QR codes and, when asked, lays a logo over the middle. generateQrCode runs encode on a
 * single worker thread and posts either the bitmap or the exception to the callback on the main
 * thread, so requests finish in the order they came. createQrCode and loadQrImage just call
 * generateQrCode. encode can also be called directly; it throws on empty text.
 */
package com.galvonex.scan.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import callback.BitmapCallback
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.util.concurrent.Executors

/**
 * Draws QR codes: black modules on white, with an optional logo in the middle (a fifth of the
 * width; the high error-correction level keeps the code readable under it). The code is drawn on
 * a background thread and handed to the callback on the main thread.
 */
class QRBizHelper private constructor() {

    companion object {
        /**
         * Exposes the companion to Java as a static field.
         */
        @JvmField
        val INSTANCE: Companion = this

        /**
         * One thread, so codes are drawn one at a time.
         */
        private val worker = Executors.newSingleThreadExecutor()
        private val main = Handler(Looper.getMainLooper())

        fun generateQrCode(context: Context?, width: Int, height: Int, text: String?, logo: Bitmap?, callback: BitmapCallback) {
            worker.execute {
                try {
                    val bitmap = encode(text, width, height, logo)
                    main.post { callback.onSuccess(bitmap) }
                } catch (e: Exception) {
                    main.post { callback.onFail(e) }
                }
            }
        }

        fun createQrCode(context: Context?, width: Int, height: Int, text: String?, logo: Bitmap?, callback: BitmapCallback) =
            generateQrCode(context, width, height, text, logo, callback)

        fun loadQrImage(context: Context?, width: Int, height: Int, text: String?, logo: Bitmap?, callback: BitmapCallback) =
            generateQrCode(context, width, height, text, logo, callback)

        @JvmStatic
        fun encode(text: String?, width: Int, height: Int, logo: Bitmap?): Bitmap {
            // Throws IllegalArgumentException, which generateQrCode passes to onFail.
            require(!text.isNullOrEmpty()) { "no text for the QR code" }
            val hints = mapOf(
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.MARGIN to 1
            )
            // The matrix has the requested size, so each bitmap pixel reads one matrix cell.
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints)
            val pixels = IntArray(width * height)
            for (y in 0 until height) {
                for (x in 0 until width) {
                    pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
                }
            }
            val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
            if (logo == null) {
                return bitmap
            }
            // A bitmap made from a pixel array is immutable, so a mutable copy is needed for the
            // Canvas.
            val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            // For a 500 by 500 code the logo is scaled into a 100 pixel square at (200, 200).
            val side = width / 5
            val left = (width - side) / 2
            val top = (height - side) / 2
            Canvas(result).drawBitmap(logo, null, Rect(left, top, left + side, top + side), null)
            return result
        }
    }
}
