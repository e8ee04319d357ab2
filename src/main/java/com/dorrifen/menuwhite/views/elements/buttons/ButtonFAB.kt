package com.dorrifen.menuwhite.views.elements.buttons

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView

/**
 * A button with text and image
 */
class ButtonFAB : LinearLayout {

    private lateinit var buttonHolder: LinearLayout
    private lateinit var buttonText: MenuTextView
    private lateinit var buttonImage: MenuImageView

    constructor(context: Context) : super(context) {
        // Inflating with attachToRoot true makes this view the parent of the layout, so the
        // lookups below must run after it; the layout must define button_holder, button_text and
        // button_image, or the lateinit fields stay unset.
        LayoutInflater.from(context).inflate(R.layout.view_button_with_image, this, true)
        buttonHolder = findViewById(R.id.button_holder)
        buttonText = findViewById(R.id.button_text)
        buttonImage = findViewById(R.id.button_image)
        // Long labels wrap to at most two lines and then end in an ellipsis instead of growing the
        // button taller.
        buttonText.maxLines = 2
        buttonText.ellipsize = TextUtils.TruncateAt.END
        // Style 20 is applied here before any caller can override it through setButtonTextStyle.
        buttonText.setTextViewStyle(20)
        // An outline colour of 0 is fully transparent, so the default button shows no visible
        // stroke even though the stroke width is still set.
        buttonHolder.background = getBackgroundDrawable(ResourceManager.getButtonDefault(context), 0)
    }

    /**
     * All three constructors repeat the same setup; a change to one must be made in the others
     * too, or views built from XML and from code will look different.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_button_with_image, this, true)
        buttonHolder = findViewById(R.id.button_holder)
        buttonText = findViewById(R.id.button_text)
        buttonImage = findViewById(R.id.button_image)
        buttonText.maxLines = 2
        buttonText.ellipsize = TextUtils.TruncateAt.END
        buttonText.setTextViewStyle(20)
        buttonHolder.background = getBackgroundDrawable(ResourceManager.getButtonDefault(context), 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_button_with_image, this, true)
        buttonHolder = findViewById(R.id.button_holder)
        buttonText = findViewById(R.id.button_text)
        buttonImage = findViewById(R.id.button_image)
        buttonText.maxLines = 2
        buttonText.ellipsize = TextUtils.TruncateAt.END
        buttonText.setTextViewStyle(20)
        buttonHolder.background = getBackgroundDrawable(ResourceManager.getButtonDefault(context), 0)
    }

    /**
     * A new drawable is built on every call, so changing colours never alters a drawable shared
     * with another view.
     */
    private fun getBackgroundDrawable(backgroundColor: Int, outlineColor: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // A 40dp radius rounds the ends into a pill shape for any button up to 80dp tall;
        // convertDpToPx scales it for screen density.
        drawable.cornerRadius = Utils.convertDpToPx(context, 40f)
        drawable.setColor(backgroundColor)
        // The stroke width comes from a dimension resource, so it is measured in whole pixels.
        drawable.setStroke(resources.getDimensionPixelSize(R.dimen.stroke_height), outlineColor)
        return drawable
    }

    /**
     * The method to set the text to display inside this button
     *
     * @param text The text to show on this button
     */
    fun setButtonText(text: String?) {
        buttonText.text = text
    }

    /**
     * The method to change the color of the text inside this button
     *
     * @param textColor The new color of the text to show on this button
     */
    fun setButtonTextColor(textColor: Int) {
        buttonText.setTextColor(textColor)
    }

    /**
     * The method to change the color of the background and
     * outline color of the background inside this button
     *
     * @param backgroundColor The new color of the background to set on this button
     * @param outlineColor The new color of the outline of the background to set on this button
     */
    fun setButtonBackgroundColor(backgroundColor: Int, outlineColor: Int) {
        // This replaces any drawable set earlier through setButtonBackground.
        buttonHolder.background = getBackgroundDrawable(backgroundColor, outlineColor)
    }

    /**
     * The method to set the text style inside this button
     * @param style The text style to set
     */
    fun setButtonTextStyle(@MenuTextView.TextViewStyle style: Int) {
        buttonText.setTextViewStyle(style)
    }

    /**
     * The method to set the image to display inside this button
     *
     * @param resId the drawable resource id
     */
    fun setButtonImage(resId: Int) {
        // The image is made visible before it is set, so a hidden image view shows up the first
        // time an image is given; no method here hides it again.
        buttonImage.visibility = View.VISIBLE
        buttonImage.setImageResource(resId)
    }

    /**
     * The method to set the image to display inside this button
     *
     * @param drawable The drawable imageView to set
     */
    fun setButtonImage(drawable: Drawable) {
        buttonImage.visibility = View.VISIBLE
        buttonImage.setImageDrawable(drawable)
    }

    /**
     * The method to set the paddings of the button
     *
     * @param dimLeft The dimension resource id of left padding
     * @param dimTop The dimension resource id of top padding
     * @param dimRight The dimension resource id of right padding
     * @param dimBottom The dimension resource id of bottom padding
     */
    fun setPaddings(dimLeft: Int, dimTop: Int, dimRight: Int, dimBottom: Int) {
        // Each argument is a dimension resource id, not a pixel value; passing a raw number throws
        // if no resource has that id.
        buttonHolder.setPadding(
                resources.getDimensionPixelSize(dimLeft),
                resources.getDimensionPixelSize(dimTop),
                resources.getDimensionPixelSize(dimRight),
                resources.getDimensionPixelSize(dimBottom))
    }

    /**
     * The method to change the background drawable of this button
     *
     * @param drawable The drawable background to set on the button
     */
    fun setButtonBackground(drawable: Drawable){
        // The drawable is used as given, so the pill shape and stroke from getBackgroundDrawable
        // are lost until setButtonBackgroundColor is called.
        buttonHolder.background = drawable
    }

}
