package com.dorrifen.menuwhite.extensions

import android.animation.ValueAnimator
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat

private const val COLOR_TRANSITION_DURATION = 1000L

/**
 * Uses the system density, not the context's; e.g. 16 dp at density 2.75 gives 44 px, with
 * fractions truncated.
 */
fun getDpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Draws the theme's ripple over the view's content when it is pressed.
 */
fun View.addForegroundRipple() {
    val outValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    // Replaces any foreground the view already had.
    foreground = ContextCompat.getDrawable(context, outValue.resourceId)
}

/**
 * Tints the image back and forth between the two colours until the view leaves its window.
 */
fun ImageView.colorTransition(@ColorInt fromColor: Int, @ColorInt toColor: Int) {
    val animator = ValueAnimator.ofArgb(fromColor, toColor).apply {
        duration = COLOR_TRANSITION_DURATION
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { setColorFilter(it.animatedValue as Int) }
    }
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {}

        override fun onViewDetachedFromWindow(view: View) {
            animator.cancel()
            // The animation is cancelled on detach and does not restart when the view is attached
            // again.
            view.removeOnAttachStateChangeListener(this)
        }
    })
    animator.start()
}
