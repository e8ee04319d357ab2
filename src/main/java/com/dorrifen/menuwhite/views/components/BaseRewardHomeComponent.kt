/*
 * Builds a home-screen reward card by inflating its layout into itself, binding and styling the
 * child views once in the constructor, then exposing setters that write title, description, image
 * URL, button text, progress and click handling straight into them. Every setter relies on
 * lateinit fields assigned during construction. Colours are read from ResourceManager only while
 * the view is being built.
 */
package com.dorrifen.menuwhite.views.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.progressindicator.LinearProgressIndicator
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.elements.buttons.ButtonRounded
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView

class BaseRewardHomeComponent : LinearLayout {

    /**
     * The inner container, not this LinearLayout, receives both the click listener and the
     * generated background.
     */
    private lateinit var container: ConstraintLayout
    private lateinit var ivReward: MenuNetworkImageView
    private lateinit var tvTitle: MenuTextView
    private lateinit var tvDescription: MenuTextView
    private lateinit var progressBar: LinearProgressIndicator
    private lateinit var btnKnowMore: ButtonRounded

    /**
     * Inflating with attachToRoot true places the layout's children inside this view, so
     * findViewById can resolve them immediately afterwards. The only constructor takes a Context,
     * so the view is created in code.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_base_reward_home, this, true)
        tvTitle = findViewById(R.id.tvTitle)
        tvTitle.setTextViewStyle(1)

        ivReward = findViewById(R.id.ivReward)

        tvDescription = findViewById(R.id.tvDescription)
        tvDescription.setTextViewStyle(21)

        btnKnowMore = findViewById(R.id.btnKnowMore)
        btnKnowMore.setButtonBackgroundColor(0, ResourceManager.getLineDefault(context))
        btnKnowMore.setButtonTextColor(ResourceManager.getFontDefaultColor(context))
        btnKnowMore.setButtonTextStyle(10)

        container = findViewById(R.id.container)
        container.background = getDrawableBackground()

        progressBar = findViewById(R.id.progress)
        // This call must come after progressBar is assigned on the line above, because
        // initProgress reads that field.
        initProgress()
    }

    fun setTitle(title: String) {
        tvTitle.setText(title)
    }

    fun setDescription(description: String) {
        tvDescription.setText(description)
    }

    fun setRewardImage(imageUrl: String) {
        // The true flag is passed unchanged to MenuNetworkImageView.setImageUrl, where its meaning
        // is defined.
        ivReward.setImageUrl(imageUrl, true)
    }

    /**
     * Each call creates a new GradientDrawable. Dimensions are read as whole pixels, and the
     * radius is converted to a float because cornerRadius takes a float.
     */
    private fun getDrawableBackground(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = context.resources.getDimensionPixelSize(R.dimen.corner_radius).toFloat()
        drawable.setColor(ResourceManager.getBackgroundDefault(context))
        drawable.setStroke(context.resources.getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(context))
        return drawable
    }

    fun setProgress(progress: Int) {
        // The value is measured against the indicator's max, which this class never changes.
        progressBar.progress = progress
    }

    fun setProgressVisibility(visible: Int) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE and passes the value on without checking
        // it.
        progressBar.visibility = visible
    }

    fun setClickListener(onClickListener: View.OnClickListener) {
        container.setOnClickListener(onClickListener)
    }

    fun setButtonText(text: String) {
        btnKnowMore.setButtonText(text)
    }

    private fun initProgress() {
        progressBar.setIndicatorColor(ResourceManager.getAccentDefault(context))
        progressBar.setTrackColor(ResourceManager.getLineDark10(context))
    }

}
