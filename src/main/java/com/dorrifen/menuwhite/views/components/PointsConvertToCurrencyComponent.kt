/*
 * Builds a points summary card. Each constructor inflates the same layout into this LinearLayout,
 * looks up the child views, applies fixed text styles, gives the points block a rounded bordered
 * background and sets the progress stroke width. Callers then fill the card through the setters.
 * The setters only write text or forward values to the child views and keep no state of their own.
 * The three constructors repeat identical setup, so any change to binding or styling must be made
 * in all of them.
 */
package com.dorrifen.menuwhite.views.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.custom.CurrencyBalanceProgress
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView

class PointsConvertToCurrencyComponent : LinearLayout {

  constructor(context: Context) : super(context) {
    // attachToRoot is true, so the layout's views become children of this component and the
    // findViewById calls below can find them. Every lookup must come after this call.
    LayoutInflater.from(context).inflate(R.layout.view_points_convert_to_currency_component, this, true)

    tvTitle = findViewById(R.id.tvTitle)
    tvTitle.setTextViewStyle(1)
    progress = findViewById(R.id.progress)
    tvPoints = findViewById(R.id.tvPoints)
    tvPoints.setTextViewStyle(19)
    tvOutOfPoints = findViewById(R.id.tvOutOfPoints)
    tvOutOfPoints.setTextViewStyle(21)
    tvDescription = findViewById(R.id.tvDescription)
    tvDescription.setTextViewStyle(7)
    tvCredit = findViewById(R.id.tvCredit)
    tvCredit.setTextViewStyle(0)
    tvCreditBalance = findViewById(R.id.tvCreditBalance)
    tvCreditBalance.setTextViewStyle(6)
    clPoints = findViewById(R.id.clPoints)
    // This reads the getter below, which builds a new drawable on each access, so this view gets
    // its own instance.
    clPoints.background = drawableBackground
    // Same value as in the other two constructors; keep them in step.
    progress.progressWidth = 32f
  }

  /**
   * This is the constructor used when inflating from XML. Its setup repeats the one-argument
   * constructor line for line.
   */
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    LayoutInflater.from(context).inflate(R.layout.view_points_convert_to_currency_component, this, true)

    tvTitle = findViewById(R.id.tvTitle)
    tvTitle.setTextViewStyle(1)
    progress = findViewById(R.id.progress)
    tvPoints = findViewById(R.id.tvPoints)
    tvPoints.setTextViewStyle(19)
    tvOutOfPoints = findViewById(R.id.tvOutOfPoints)
    tvOutOfPoints.setTextViewStyle(21)
    tvDescription = findViewById(R.id.tvDescription)
    tvDescription.setTextViewStyle(7)
    tvCredit = findViewById(R.id.tvCredit)
    tvCredit.setTextViewStyle(0)
    tvCreditBalance = findViewById(R.id.tvCreditBalance)
    tvCreditBalance.setTextViewStyle(6)
    clPoints = findViewById(R.id.clPoints)
    clPoints.background = drawableBackground
    progress.progressWidth = 32f
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    LayoutInflater.from(context).inflate(R.layout.view_points_convert_to_currency_component, this, true)

    tvTitle = findViewById(R.id.tvTitle)
    tvTitle.setTextViewStyle(1)
    progress = findViewById(R.id.progress)
    tvPoints = findViewById(R.id.tvPoints)
    tvPoints.setTextViewStyle(19)
    tvOutOfPoints = findViewById(R.id.tvOutOfPoints)
    tvOutOfPoints.setTextViewStyle(21)
    tvDescription = findViewById(R.id.tvDescription)
    tvDescription.setTextViewStyle(7)
    tvCredit = findViewById(R.id.tvCredit)
    tvCredit.setTextViewStyle(0)
    tvCreditBalance = findViewById(R.id.tvCreditBalance)
    tvCreditBalance.setTextViewStyle(6)
    clPoints = findViewById(R.id.clPoints)
    clPoints.background = drawableBackground
    progress.progressWidth = 32f
  }

  /**
   * These are lateinit because they are assigned only in the constructor bodies. Being public
   * vars, callers can also read them or replace them.
   */
  lateinit var tvTitle: MenuTextView
  lateinit var progress: CurrencyBalanceProgress
  lateinit var tvPoints: MenuTextView
  lateinit var tvOutOfPoints: MenuTextView
  lateinit var tvDescription: MenuTextView
  lateinit var tvCredit: MenuTextView
  lateinit var tvCreditBalance: MenuTextView
  lateinit var clPoints: ConstraintLayout

  /**
   * There is no backing field, so each read allocates a new GradientDrawable. Its dimensions come
   * from resources and its colors from ResourceManager, all resolved against this view's context.
   */
  private val drawableBackground: GradientDrawable
    get() {
      val drawable = GradientDrawable()
      // getDimensionPixelSize rounds the dimension to whole pixels. The float conversion is there
      // only because cornerRadius takes a Float.
      drawable.cornerRadius = context.resources.getDimensionPixelSize(R.dimen.corner_radius).toFloat()
      drawable.setColor(ResourceManager.getBackgroundDefault(context))
      drawable.setStroke(
        context.resources.getDimensionPixelSize(R.dimen.stroke_height),
        ResourceManager.getLineDefault(context)
      )
      return drawable
    }

  fun setTitle(title: String) {
    tvTitle.text = title
  }

  /**
   * The bar receives both values, but the label shows only the raw progress. For example,
   * setProgress(40, 100) draws 40 of 100 and prints "40", so the maximum must be shown through
   * setOutOfPoints.
   */
  fun setProgress(progress: Int, maxProgress: Int) {
    this.progress.setProgress(progress, maxProgress)
    tvPoints.text = progress.toString()
  }

  fun setDescription(description: String) {
    tvDescription.text = description
  }

  fun setCredit(credit: String) {
    tvCredit.text = credit
  }

  fun setCreditBalanceText(text: String) {
    tvCreditBalance.text = text
  }

  /**
   * This is free text; nothing ties it to the maxProgress passed to setProgress.
   */
  fun setOutOfPoints(text: String) {
    tvOutOfPoints.text = text
  }
}
