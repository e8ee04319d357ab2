package com.dorrifen.sdk.brandresources.assets.svg

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.DecodeUtils
import coil.decode.Decoder
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import coil.size.Dimension
import com.caverock.androidsvg.SVG
import kotlinx.coroutines.runInterruptible
import okio.ByteString.Companion.encodeUtf8

/**
 * Coil decoder that renders SVG assets with AndroidSVG into a bitmap of the requested size. An
 * SVG is recognised by its mime type or, when the server sends another one, by its content.
 */
class CustomCoilSvgDecoder(
    private val source: ImageSource,
    private val options: Options
) : Decoder {

    /**
     * runInterruptible lets a cancelled request interrupt the blocking parse and render.
     */
    override suspend fun decode(): DecodeResult = runInterruptible {
        val svg = source.source().use { SVG.getFromInputStream(it.inputStream()) }

        val viewBox = svg.documentViewBox
        // Intrinsic size comes from the view box, else from the document's width and height, which
        // may not be positive.
        val svgWidth = viewBox?.width() ?: svg.documentWidth
        val svgHeight = viewBox?.height() ?: svg.documentHeight

        val bitmapWidth: Int
        val bitmapHeight: Int
        if (svgWidth > 0 && svgHeight > 0) {
            val dstWidth = options.size.width.pxOr(svgWidth.toInt())
            val dstHeight = options.size.height.pxOr(svgHeight.toInt())
            // Scales the intrinsic size to the requested pixels as set by options.scale. A
            // dimension that is not in pixels keeps its intrinsic value.
            val multiplier = DecodeUtils.computeSizeMultiplier(
                svgWidth, svgHeight, dstWidth.toFloat(), dstHeight.toFloat(), options.scale
            )
            bitmapWidth = (multiplier * svgWidth).toInt()
            bitmapHeight = (multiplier * svgHeight).toInt()
            // Without a view box the drawing would not scale to the bitmap.
            if (viewBox == null) svg.setDocumentViewBox(0f, 0f, svgWidth, svgHeight)
        } else {
            // Without a usable intrinsic size, the requested pixels are used, or 512 for either
            // side.
            bitmapWidth = options.size.width.pxOr(DEFAULT_SIZE)
            bitmapHeight = options.size.height.pxOr(DEFAULT_SIZE)
        }
        // Percent sizes make the document fill whatever canvas it is rendered into.
        svg.setDocumentWidth("100%")
        svg.setDocumentHeight("100%")

        val bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
        svg.renderToCanvas(Canvas(bitmap))

        // An SVG can always be decoded again at a larger size.
        DecodeResult(BitmapDrawable(options.context.resources, bitmap), true)
    }

    private fun Dimension.pxOr(default: Int) = if (this is Dimension.Pixels) px else default

    class Factory : Decoder.Factory {

        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder? {
            if (result.mimeType != MIME_TYPE_SVG && !isSvg(result)) return null
            return CustomCoilSvgDecoder(result.source, options)
        }

        /**
         * Looks for an "<svg" tag in the first kilobyte, which must start with "<".
         */
        private fun isSvg(result: SourceResult): Boolean {
            val source = result.source.source()
            // Buffers ahead without consuming, so the decoder still reads the whole stream. Fewer
            // bytes may be available near the end.
            source.request(SVG_SNIFF_BYTES)
            val head = source.buffer.snapshot(minOf(source.buffer.size, SVG_SNIFF_BYTES).toInt())
            return head.startsWith(LEFT_ANGLE_BRACKET) && head.indexOf(SVG_TAG) != -1
        }
    }

    private companion object {
        const val MIME_TYPE_SVG = "image/svg+xml"
        const val DEFAULT_SIZE = 512
        const val SVG_SNIFF_BYTES = 1024L
        val LEFT_ANGLE_BRACKET = "<".encodeUtf8()
        val SVG_TAG = "<svg".encodeUtf8()
    }
}
