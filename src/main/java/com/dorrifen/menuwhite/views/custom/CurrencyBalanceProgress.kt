/*
 * Draws a square ring gauge: two thin background circles fill the band under a thick rounded arc,
 * which grows clockwise from the top in proportion to progress over maxProgress. onMeasure fixes
 * the size and radii. On every attach, refresh converts the public dp width to pixels and pushes
 * widths and colors into the three paints, and onDraw paints from that state. The arc follows
 * currentAnimatedProgress, which the shared ValueAnimator moves toward progress. setProgress and
 * attach start the animator through sweep, and detach snaps the value to the target.
 */
package com.dorrifen.menuwhite.views.custom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dorrifen.menuwhite.utils.ResourceManager

class CurrencyBalanceProgress : View {
    /**
     * Side of the square in pixels, taken from the width spec; every circle and the arc are
     * centered at half of it.
     */
    private var mSize = 0


    // view width = strokeWidth + radius * 2
    private var mRadius = 0.0f
    /**
     * Each background ring gets half the foreground stroke. With a 300 px view and a 24 px stroke,
     * the outer ring (radius 144, width 12) covers 138 to 150 and the inner one (radius 132)
     * covers 126 to 138, exactly the 126 to 150 band of the arc at radius 138.
     */
    private var mRadiusInner = 0.0f
    private var mRadiusOuter = 0.0f
    private var progress = 0
    /**
     * Value drawn right now, in progress units; it holds fractions while the animator runs.
     */
    private var currentAnimatedProgress = 0.0f
    /**
     * Divisor of the sweep angle, so it must be nonzero before a draw for the arc to get a finite
     * sweep.
     */
    private var maxProgress = 0
    private var animationDuration = 0
    private val mProgressAnimator = ValueAnimator()
    /**
     * Width in dp, read only by refresh, so a change shows after the next attach; the companion's
     * width constants are values for it.
     */
    var progressWidth : Float = 0.0f
    // progressWidth converted to pixels by refresh
    private var progressWidthPx = 0.0f

    private var progressColor = ResourceManager.getAccentDefault(context)
    /**
     * Holds 0 from construction until refresh sets it to half of progressWidthPx.
     */
    private var progressBackgroundWidth = progressWidth/2
    private var progressBackgroundInnerColor = ResourceManager.getLineDark15(context)
    private var progressBackgroundOuterColor = ResourceManager.getLineDefault6(context)

    // used to draw foreground arc
    private val mForegroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // used to draw background inner circle
    private val mBackgroundInnerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    // used to draw background outer circle
    private val mBackgroundOuterPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    constructor(context: Context) : super(context) {
        init()
        setAnimators()
    }

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        init()
        setAnimators()
    }

    /**
     * Resetting to 0 before refresh makes each attach replay the fill from empty whenever progress
     * is nonzero.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        currentAnimatedProgress = 0F
        refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawOutlineArc(canvas)
    }

    private fun drawOutlineArc(canvas: Canvas) {
        canvas.drawCircle(mSize / 2.0f, mSize / 2.0f, mRadiusOuter, mBackgroundOuterPaint)
        canvas.drawCircle(mSize / 2.0f, mSize / 2.0f, mRadiusInner, mBackgroundInnerPaint)

        // Inset of the arc's bounds, equal to half the stroke; 300 px with a 24 px stroke gives
        // 12, an oval from 12 to 288.
        val diameter = (mSize/2).toFloat() - mRadius
        val oval = RectF(diameter, diameter, mSize.toFloat() - diameter, mSize.toFloat() - diameter)
        mForegroundPaint.strokeCap = Paint.Cap.ROUND
        // Starts at 12 o'clock (-90 degrees) and sweeps clockwise; progress 50 of 200 gives 90
        // degrees, a quarter ring.
        canvas.drawArc(oval, -90f, currentAnimatedProgress * DEGREES / maxProgress, false, mForegroundPaint)
    }

    /**
     * Only the width spec counts and the height is forced to match; the radii use whatever pixel
     * widths refresh last stored.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        mSize = View.MeasureSpec.getSize(widthMeasureSpec)
        mRadius = (mSize - progressWidthPx) / 2
        mRadiusInner = (mSize - progressBackgroundWidth*3) / 2
        mRadiusOuter = (mSize - progressBackgroundWidth) / 2
        setMeasuredDimension(mSize, mSize)
    }

    private fun init() {
        mForegroundPaint.isAntiAlias = true
        mBackgroundOuterPaint.isAntiAlias = true
        mBackgroundInnerPaint.isAntiAlias = true
        mForegroundPaint.style = Paint.Style.STROKE
        mBackgroundOuterPaint.style = Paint.Style.STROKE
        mBackgroundInnerPaint.style = Paint.Style.STROKE
        mBackgroundOuterPaint.color = progressBackgroundOuterColor
        mBackgroundInnerPaint.color = progressBackgroundInnerColor
        mForegroundPaint.color = progressColor
    }

    /**
     * Runs once per constructor; on every frame the listener stores the animated value and
     * requests a redraw, which is the only way the arc advances.
     */
    private fun setAnimators() {
        mProgressAnimator.setFloatValues(0f, this.progress.toFloat())
        mProgressAnimator.addUpdateListener { animation: ValueAnimator ->
            currentAnimatedProgress = animation.animatedValue.toString().toFloat()
            invalidate()
        }
    }

    private fun refresh() {
        val r = context.resources.displayMetrics
        // Converts progressWidth from dp to pixels into a separate value; a width of 8 on density
        // 3 gives 24 on every attach.
        progressWidthPx = progressWidth * r.density
        progressBackgroundWidth = progressWidthPx/2

        mBackgroundOuterPaint.strokeWidth = progressBackgroundWidth
        mBackgroundInnerPaint.strokeWidth = progressBackgroundWidth
        mForegroundPaint.strokeWidth = progressWidthPx

        mBackgroundOuterPaint.color = progressBackgroundOuterColor
        mBackgroundInnerPaint.color = progressBackgroundInnerColor
        mForegroundPaint.color = progressColor

        mBackgroundOuterPaint.strokeWidth = progressBackgroundWidth
        mBackgroundInnerPaint.strokeWidth = progressBackgroundWidth
        mForegroundPaint.strokeWidth = progressWidthPx

        // view width = strokeWidth + radius * 2
        mRadius = (mSize - progressWidthPx) / 2

        // Right after onAttachedToWindow this compares against 0, so a progress of 0 just redraws
        // while any other value animates up from 0.
        if (progress != currentAnimatedProgress.toInt()) {
            sweep()
        } else {
            currentAnimatedProgress = progress.toFloat()
            invalidate()
        }
    }
    private fun stopAnimation() {
        // Snapping to the target before cancelling leaves the full value in place, so a view
        // detached mid-animation draws the final arc.
        currentAnimatedProgress = progress.toFloat()
        if (mProgressAnimator.isRunning) {
            mProgressAnimator.cancel()
        }
        invalidate()
    }

    /**
     * Animates from the value currently drawn, so a new target set mid-animation continues from
     * where the arc stands.
     */
    fun sweep() {
        // start from 0
        if (currentAnimatedProgress.toInt() == progress) {
            // Equality is tested after truncation: drawn 40.7 with a target of 40 counts as
            // reached, so the fill replays from 0 rather than standing still.
            currentAnimatedProgress = 0f
        }
        mProgressAnimator.setFloatValues(currentAnimatedProgress, progress.toFloat())
        mProgressAnimator.duration = animationDuration.toLong()
        mProgressAnimator.start()
    }

    /**
     * Both values are stored before sweep reads them; calling again with the same values replays
     * the animation from 0.
     */
    fun setProgress(progress: Int, maxProgress: Int) {
        this.progress = progress
        this.maxProgress = maxProgress
        sweep()
    }

    companion object {
        /**
         * Candidate dp values for progressWidth.
         */
        const val BIG_PROGRESS_WIDTH = 32F
        const val SMALL_PROGRESS_WIDTH = 8F
        private const val DEGREES = 360
    }
}
