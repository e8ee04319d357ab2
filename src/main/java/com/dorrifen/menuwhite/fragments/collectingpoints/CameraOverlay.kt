/*
 * Draws a scanner viewfinder: a scrim over the whole view with a rounded-rectangle window cut out
 * and outlined. setViewFinder must run after layout, because it sizes the window from the view's
 * current width and height and then invalidates. Until it runs, boxRect stays null and draw paints
 * nothing beyond the base View.
 */
package com.dorrifen.menuwhite.fragments.collectingpoints

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager

class CameraOverlay : View {

    private val boxPaint: Paint
    private val scrimPaint: Paint
    private val eraserPaint: Paint
    /**
     * Null until setViewFinder runs, and draw skips the overlay while it is null; it is replaced,
     * not resized, on each call.
     */
    private var boxRect: RectF? = null
    private val boxCornerRadius: Float

    /**
     * All three constructors build the same paints and radius, so a change to one must be copied
     * to the others.
     */
    constructor(context: Context) : super(context) {
        boxPaint = Paint().apply {
            color = ResourceManager.getFontDefaultColor80(context)
            style = Paint.Style.STROKE
            strokeWidth = context.resources.getDimensionPixelOffset(R.dimen.margin_1).toFloat()
        }
        scrimPaint = Paint().apply {
            color = ResourceManager.getFontDefaultColor80(context)
        }
        eraserPaint = Paint().apply {
            // Uses the outline's stroke width so the stroke-mode erase pass in draw clears exactly
            // the band the outline will cover.
            strokeWidth = boxPaint.getStrokeWidth()
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        boxCornerRadius = context.resources.getDimensionPixelOffset(R.dimen.margin_20).toFloat()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        boxPaint = Paint().apply {
            color = ResourceManager.getFontDefaultColor80(context)
            style = Paint.Style.STROKE
            strokeWidth = context.resources.getDimensionPixelOffset(R.dimen.margin_1).toFloat()
        }
        scrimPaint = Paint().apply {
            color = ResourceManager.getFontDefaultColor80(context)
        }
        eraserPaint = Paint().apply {
            strokeWidth = boxPaint.getStrokeWidth()
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        boxCornerRadius = context.resources.getDimensionPixelOffset(R.dimen.margin_20).toFloat()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        boxPaint = Paint().apply {
            color = ResourceManager.getFontDefaultColor80(context)
            style = Paint.Style.STROKE
            strokeWidth = context.resources.getDimensionPixelOffset(R.dimen.margin_1).toFloat()
        }
        scrimPaint = Paint().apply {
            color = ResourceManager.getFontDefaultColor80(context)
        }
        eraserPaint = Paint().apply {
            strokeWidth = boxPaint.getStrokeWidth()
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        boxCornerRadius = context.resources.getDimensionPixelOffset(R.dimen.margin_20).toFloat()
    }

    /**
     * Helps the view determine the view finder rectangle dimensions.
     */
    fun setViewFinder(isBarcode: Boolean) {
        val width = width.toFloat()
        val height = height.toFloat()
        val boxHeight =
            width - context.resources.getDimensionPixelOffset(R.dimen.margin_27).toFloat() * 2
        // Example with a 1080x1920 view and margin_27 at 60 px: boxHeight is 1080 - 120 = 960 and
        // boxWidth is 480, so the box spans x 60..1020. For a barcode, barcodeHeight is 25 * 1920
        // / 100 / 2 = 240, so it spans y 720..1200.
        val barcodeOffset = if (isBarcode) BARCODE_HEIGHT else QRCODE_HEIGHT
        val cx = width / 2
        val cy = height / 2
        val boxWidth = boxHeight / 2
        val barcodeHeight = (barcodeOffset * height / 100) / 2
        boxRect = RectF(cx - boxWidth, cy - barcodeHeight, cx + boxWidth, cy + barcodeHeight)
        invalidate()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (boxRect == null) {
            // View finder hasn't been set-up, so not drawing anything
            return
        }
        canvas.drawRect(
            0F, 0F, canvas.width.toFloat(),
            canvas.height.toFloat(), scrimPaint
        )
        eraserPaint.style = Paint.Style.FILL
        // Fill-mode CLEAR punches the window through the scrim.
        canvas.drawRoundRect(boxRect!!, boxCornerRadius, boxCornerRadius, eraserPaint)
        eraserPaint.style = Paint.Style.STROKE
        // Stroke-mode CLEAR also erases the outer half of the edge band, so the outline is drawn
        // onto cleared pixels rather than blended over the scrim.
        canvas.drawRoundRect(boxRect!!, boxCornerRadius, boxCornerRadius, eraserPaint)
        canvas.drawRoundRect(boxRect!!, boxCornerRadius, boxCornerRadius, boxPaint)
    }

    companion object {
        /**
         * Percentages of the view height used for the window height: 25 for barcodes and 45 for QR
         * codes.
         */
        const val BARCODE_HEIGHT = 25
        const val QRCODE_HEIGHT = 45
    }
}
