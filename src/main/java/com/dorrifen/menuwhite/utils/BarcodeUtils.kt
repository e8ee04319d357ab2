/*
 * Draws text as a barcode bitmap with ZXing. The contents decide the character set hint, the
 * writer builds a bit matrix with no margin, and each set module becomes a black pixel while each
 * clear one becomes white.
 */
package com.dorrifen.menuwhite.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import java.util.EnumMap

object BarcodeUtils {
    @Throws(WriterException::class)
    fun encodeAsBitmap(
        contents: String,
        format: BarcodeFormat,
        img_width: Int,
        img_height: Int
    ): Bitmap? {
        val hints: MutableMap<EncodeHintType, Any?> =
            EnumMap(EncodeHintType::class.java)
        val encoding = guessAppropriateEncoding(contents)
        if (null != encoding) {
            hints[EncodeHintType.CHARACTER_SET] = encoding
        }
        // With a zero margin the writer adds no quiet zone around the code.
        hints[EncodeHintType.MARGIN] = 0
        val writer = MultiFormatWriter()
        var result: BitMatrix
        try {
            // If the chosen format rejects the contents, the IllegalArgumentException is turned
            // into a null return. A WriterException still reaches the caller.
            result = writer.encode(contents, format, img_width, img_height, hints)
        } catch (e: IllegalArgumentException) {
            return null
        }
        val width = result.width
        val height = result.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            // Pixels are stored row by row. For a matrix 200 wide, module (5, 2) lands at index 2
            // * 200 + 5 = 405.
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (result.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    private fun guessAppropriateEncoding(contents: CharSequence): String? {
        // Characters beyond Latin-1 need UTF-8; otherwise the writer's default is used
        for (i in 0 until contents.length) {
            // Each char is checked on its own: 'é' (0xE9) stays in range, while '€' (0x20AC)
            // forces UTF-8.
            if (contents[i].code > 0xFF) {
                return "UTF-8"
            }
        }
        return null
    }
}
