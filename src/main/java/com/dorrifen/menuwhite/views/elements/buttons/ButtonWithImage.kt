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
 * A menu button custom view with an embedded image view
 */
class ButtonWithImage : LinearLayout {

    private lateinit var buttonHolder: LinearLayout
    private lateinit var buttonText: MenuTextView
    private lateinit var buttonImage: MenuImageView

    constructor(context: Context) : super(context) {
        // Uses the same layout as ButtonFAB, so it depends on the same three view ids being
        // present.
        LayoutInflater.from(context).inflate(R.layout.view_button_with_image, this, true)
        buttonHolder = findViewById(R.id.button_holder)
        buttonText = findViewById(R.id.button_text)
        buttonImage = findViewById(R.id.button_image)
        buttonText.maxLines = 2
        // The default text colour is light to contrast with the accent background set below;
        // changing one without the other can make the label hard to read.
        buttonText.setTextColor(ResourceManager.getLightFontColor(context))
        buttonText.ellipsize = TextUtils.TruncateAt.END
        // The default background uses the accent colour, and an outline colour of 0 leaves the
        // stroke transparent.
        buttonHolder.background = getBackgroundDrawable(ResourceManager.getAccentDefault(context), 0)
    }

    /**
     * These three constructors must stay in step with each other; unlike ButtonFAB, they never set
     * a text style, so the label keeps whatever style the layout gives it.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.view_button_with_image, this, true)
        buttonHolder = findViewById(R.id.button_holder)
        buttonText = findViewById(R.id.button_text)
        buttonImage = findViewById(R.id.button_image)
        buttonText.maxLines = 2
        buttonText.setTextColor(ResourceManager.getLightFontColor(context))
        buttonText.ellipsize = TextUtils.TruncateAt.END
        buttonHolder.background = getBackgroundDrawable(ResourceManager.getAccentDefault(context), 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_button_with_image, this, true)
        buttonHolder = findViewById(R.id.button_holder)
        buttonText = findViewById(R.id.button_text)
        buttonImage = findViewById(R.id.button_image)
        buttonText.maxLines = 2
        buttonText.setTextColor(ResourceManager.getLightFontColor(context))
        buttonText.ellipsize = TextUtils.TruncateAt.END
        buttonHolder.background = getBackgroundDrawable(ResourceManager.getAccentDefault(context), 0)
    }

    /**
     * A fresh drawable on each call keeps colour changes local to this button.
     */
    private fun getBackgroundDrawable(backgroundColor: Int, outlineColor: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // A 40dp radius gives pill-shaped ends for buttons up to 80dp tall.
        drawable.cornerRadius = Utils.convertDpToPx(context, 40f)
        drawable.setColor(backgroundColor)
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
        // Rebuilds the whole background, so the corner radius and stroke width are restored along
        // with the new colours.
        buttonHolder.background = getBackgroundDrawable(backgroundColor, outlineColor)
    }

    /**
     * The method to set the text style inside this button
     * @param style The text style to set
     *
     * @see MenuTextView#setTextViewStyle(int)
     *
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
        // Making the image visible first ensures it shows up even if the layout hides it by
        // default.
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
        // The arguments are dimension resource ids that are resolved to pixels here; an id that is
        // not a dimension throws when it is looked up.
        buttonHolder.setPadding(
                resources.getDimensionPixelSize(dimLeft),
                resources.getDimensionPixelSize(dimTop),
                resources.getDimensionPixelSize(dimRight),
                resources.getDimensionPixelSize(dimBottom))
    }
}
