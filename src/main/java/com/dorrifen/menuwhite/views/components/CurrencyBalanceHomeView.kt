/*
 * Builds a home-screen card showing a currency balance. The constructor inflates its layout into
 * this view, binds and styles the children, and applies a rounded, stroked background. Setters
 * then fill in text and progress, and a click listener can be attached. Every setter writes to a
 * lateinit field that the constructor assigns, so they can only be used after construction.
 */
package com.dorrifen.menuwhite.views.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.custom.CurrencyBalanceProgress
import com.dorrifen.menuwhite.views.elements.buttons.ButtonRounded
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView

class CurrencyBalanceHomeView : LinearLayout {

    private lateinit var balanceViewContainer: ConstraintLayout
    private lateinit var tvTitle: MenuTextView
    private lateinit var tvDescription: MenuTextView
    private lateinit var tvBalance: MenuTextView
    private lateinit var progressBar: CurrencyBalanceProgress
    private lateinit var btnKnowMore: ButtonRounded

    /**
     * The only constructor takes a Context, so this view is created in code. Inflating with
     * attachToRoot true makes the children findable right away.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.view_currency_balance_home, this, true)

        balanceViewContainer = findViewById(R.id.balanceViewContainer)
        balanceViewContainer.background = getDrawableBackground()

        tvTitle = findViewById(R.id.tvTitle)
        tvTitle.setTextViewStyle(1)

        tvDescription = findViewById(R.id.tvDescription)
        tvDescription.setTextViewStyle(21)

        tvBalance = findViewById(R.id.tvBalance)
        tvBalance.setTextViewStyle(23)

        // No styling is applied to this view here; setProgress sets its stroke width on every call
        // instead.
        progressBar = findViewById(R.id.progressBar)

        btnKnowMore = findViewById(R.id.btnKnowMore)
        btnKnowMore.setButtonBackgroundColor(0, ResourceManager.getLineDefault(context))
        btnKnowMore.setButtonTextColor(ResourceManager.getFontDefaultColor(context))
        btnKnowMore.setButtonTextStyle(10)
    }

    fun setTitle(title: String) {
        tvTitle.setText(title)
    }

    fun setBalance(balance: String) {
        tvBalance.setText(balance)
    }

    fun setDescription(description: String) {
        tvDescription.setText(description)
    }

    fun setBtnKnowMoreText(text: String) {
        btnKnowMore.setButtonText(text)
    }

    /**
     * Produces the same rounded, stroked background as the reward card, creating a new drawable
     * each call from whole-pixel dimension resources.
     */
    private fun getDrawableBackground(): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = context.resources.getDimensionPixelSize(R.dimen.corner_radius).toFloat()
        drawable.setColor(ResourceManager.getBackgroundDefault(context))
        drawable.setStroke(context.resources.getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(context))
        return drawable
    }

    /**
     * maxProgress is narrowed with toInt(), which keeps only the low 32 bits. For example,
     * 5_000_000_000L becomes 705032704, so values outside the Int range arrive changed.
     */
    fun setProgress(progress: Int, maxProgress: Long) {
        progressBar.progressWidth = 8f
        progressBar.setProgress(progress, maxProgress.toInt())
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        // Only the background container is made clickable, not this LinearLayout.
        balanceViewContainer.setOnClickListener(clickListener)
    }

}
