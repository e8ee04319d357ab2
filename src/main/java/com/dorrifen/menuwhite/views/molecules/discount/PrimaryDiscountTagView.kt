/*
 * Shows a discount tag's name inside a pill-shaped outlined background. All three constructors
 * call init, which inflates the layout and builds a pre-draw listener that recreates the
 * background from the current height. The listener is registered in onAttachedToWindow and removed
 * in onDetachedFromWindow, so it runs only while the view is attached.
 */
package com.dorrifen.menuwhite.views.molecules.discount

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.sdk.models.DiscountTag

class PrimaryDiscountTagView : FrameLayout
{
    private lateinit var tagText: MenuTextView
    private lateinit var tagPreDrawListener: ViewTreeObserver.OnPreDrawListener

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // With this as root, inflate attaches the layout to this view and returns this view, so
        // view below is the tag itself.
        val view = inflate(context, R.layout.primary_discout_tag, this)

        tagPreDrawListener = ViewTreeObserver.OnPreDrawListener {
            // Height is read at draw time, so the radius follows resizing. A 40px-high tag gets a
            // 20px radius, and a height of 0 gives a radius of 0.
            val shapeDrawable = GradientDrawable()
            shapeDrawable.shape = GradientDrawable.RECTANGLE
            /*
            * height/2 gives fully rounded ends
            * */
            shapeDrawable.cornerRadius = view.height.toFloat() / 2
            shapeDrawable.setColor(ResourceManager.getBackgroundDefault(context))
            // Returning true lets each frame draw; while attached, the shape is rebuilt before
            // every draw.
            shapeDrawable.setStroke(resources.getDimensionPixelSize(R.dimen.margin_1), ResourceManager.getLineDefault(context))

            view.background = shapeDrawable

            true
        }

        tagText = view.findViewById(R.id.tag_text)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(tagPreDrawListener)
    }

    override fun onDetachedFromWindow() {
        // The same listener instance that was added is removed, and this happens before super
        // runs.
        viewTreeObserver.removeOnPreDrawListener(tagPreDrawListener)
        super.onDetachedFromWindow()
    }

    fun setPrimaryTag(tag: DiscountTag)
    {
        tagText.text = tag.name
        tagText.setTextViewStyle(27)
    }
}
