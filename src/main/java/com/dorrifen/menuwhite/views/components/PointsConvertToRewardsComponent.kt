/*
 * Builds a rewards card. Each constructor inflates the layout into this ConstraintLayout, binds
 * the child views, applies fixed text styles, gives the inner container a white rounded bordered
 * background and colors the progress indicator through initProgress. The setters then write
 * caller-supplied text, an image address or a progress value straight into the bound views. Points
 * arrive as text and progress as a separate number, so the component does not keep the two
 * consistent. All three constructors repeat the same sequence and must be changed together.
 */
package com.dorrifen.menuwhite.views.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.progressindicator.LinearProgressIndicator
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView

class PointsConvertToRewardsComponent : ConstraintLayout {

  constructor(context: Context) : super(context) {
    LayoutInflater.from(context).inflate(R.layout.view_points_convert_to_rewards_component, this, true)

    tvGreetingMessage = findViewById(R.id.tvGreetingMessage)
    tvGreetingMessage.setTextViewStyle(1)
    clContainer = findViewById(R.id.clContainer)
    // cardBackground is recomputed on each read, so this container gets a new drawable, not a
    // shared one.
    clContainer.background = cardBackground
    ivRewardImage = findViewById(R.id.ivRewardImage)
    tvPoints = findViewById(R.id.tvPoints)
    tvPoints.setTextViewStyle(23)
    tvOutOfPoints = findViewById(R.id.tvOutOfPoints)
    tvOutOfPoints.setTextViewStyle(7)
    progressBar = findViewById(R.id.progress)
    tvDescription = findViewById(R.id.tvDescription)
    tvDescription.setTextViewStyle(7)
    // This must run after progressBar is bound above; otherwise the lateinit read inside
    // initProgress throws UninitializedPropertyAccessException.
    initProgress()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    LayoutInflater.from(context).inflate(R.layout.view_points_convert_to_rewards_component, this, true)

    tvGreetingMessage = findViewById(R.id.tvGreetingMessage)
    tvGreetingMessage.setTextViewStyle(1)
    clContainer = findViewById(R.id.clContainer)
    clContainer.background = cardBackground
    ivRewardImage = findViewById(R.id.ivRewardImage)
    tvPoints = findViewById(R.id.tvPoints)
    tvPoints.setTextViewStyle(23)
    tvOutOfPoints = findViewById(R.id.tvOutOfPoints)
    tvOutOfPoints.setTextViewStyle(7)
    progressBar = findViewById(R.id.progress)
    tvDescription = findViewById(R.id.tvDescription)
    tvDescription.setTextViewStyle(7)
    initProgress()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    LayoutInflater.from(context).inflate(R.layout.view_points_convert_to_rewards_component, this, true)

    tvGreetingMessage = findViewById(R.id.tvGreetingMessage)
    tvGreetingMessage.setTextViewStyle(1)
    clContainer = findViewById(R.id.clContainer)
    clContainer.background = cardBackground
    ivRewardImage = findViewById(R.id.ivRewardImage)
    tvPoints = findViewById(R.id.tvPoints)
    tvPoints.setTextViewStyle(23)
    tvOutOfPoints = findViewById(R.id.tvOutOfPoints)
    tvOutOfPoints.setTextViewStyle(7)
    progressBar = findViewById(R.id.progress)
    tvDescription = findViewById(R.id.tvDescription)
    tvDescription.setTextViewStyle(7)
    initProgress()
  }

  /**
   * These are assigned only in the constructors. They are public vars, so outside code can reach
   * or replace the child views directly.
   */
  lateinit var tvGreetingMessage: MenuTextView
  lateinit var clContainer: ConstraintLayout
  lateinit var ivRewardImage: MenuNetworkImageView
  lateinit var tvPoints: MenuTextView
  lateinit var tvOutOfPoints: MenuTextView
  lateinit var progressBar: LinearProgressIndicator
  lateinit var tvDescription: MenuTextView

  /**
   * Unlike the currency card, the fill is fixed to white rather than taken from ResourceManager.
   * The corner radius uses margin_8 through getDimensionPixelOffset, which truncates to whole
   * pixels instead of rounding.
   */
  private val cardBackground: Drawable
    get() {
      val background = GradientDrawable()
      // cornerRadius only takes effect on a rectangle shape, which is why it is set explicitly
      // here.
      background.shape = GradientDrawable.RECTANGLE
      background.setColor(Color.WHITE)
      background.setStroke(context.resources.getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(context))
      background.cornerRadius = resources.getDimensionPixelOffset(R.dimen.margin_8).toFloat()
      return background
    }

  fun setGreetingMessage(message: String) {
    tvGreetingMessage.text = message
  }

  /**
   * The second argument is fixed to true for every image set through this method.
   */
  fun setImage(imageUrl: String) {
    ivRewardImage.setImageUrl(imageUrl, true)
  }

  fun setPoints(points: String) {
    tvPoints.text = points
  }

  fun setOutOfPoints(outOfPointsText: String) {
    tvOutOfPoints.text = outOfPointsText
  }

  /**
   * The value is measured against whatever maximum the indicator already has, since this class
   * never sets one. For example, 50 shows half-full only if that maximum is 100, and ProgressBar
   * clamps values outside its range.
   */
  fun setProgress(progress: Int) {
    progressBar.progress = progress
  }

  fun setDescription(text: String) {
    tvDescription.text = text
  }

  private fun initProgress() {
    // Both colors are resolved once, at construction, using this view's context. Nothing here
    // reapplies them later.
    progressBar.setIndicatorColor(ResourceManager.getAccentDefault(context))
    progressBar.trackColor = ResourceManager.getLineDark10(context)
  }
}
