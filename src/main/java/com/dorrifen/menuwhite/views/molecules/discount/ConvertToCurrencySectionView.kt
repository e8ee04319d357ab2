/*
 * Shows a section row built from an inflated layout with two MenuTextView labels, an image preset
 * to the disclosure icon, and a divider. Callers fill the labels through the two setters. Each
 * constructor repeats the same inflate, lookup and styling steps, so the fields are filled before
 * any setter can run.
 */
package com.dorrifen.menuwhite.views.molecules.discount

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView

/**
 * The four fields have no initializer, so Kotlin requires every constructor to assign all of them.
 * A new constructor must repeat these lookups.
 */
class ConvertToCurrencySectionView : FrameLayout {
    private var divider: DividerView
    private var tvCreditsUsed: MenuTextView
    private var tvCreditsUsedValue: MenuTextView
    private var ivImage: MenuImageView

    constructor(context: Context) : super(context) {
        // Passing this with attachToRoot true adds the inflated children directly under this
        // FrameLayout, which is why findViewById on this finds them next.
        LayoutInflater.from(context)
            .inflate(R.layout.view_convert_to_currency_section, this, true)
        // Each cast throws if the layout lacks the id or holds a different view type, so layout
        // and casts must change together.
        divider = findViewById<View>(R.id.divider) as DividerView
        tvCreditsUsed = findViewById<View>(R.id.tvCreditsUsed) as MenuTextView
        tvCreditsUsedValue = findViewById<View>(R.id.tvCreditsUsedValue) as MenuTextView
        ivImage = findViewById<View>(R.id.ivImage) as MenuImageView
        ivImage.setImageDrawable(DrawablesUtil.iconDisclosure(context))

        // Styles are applied once here. The setters below only replace the text and do not reapply
        // a style.
        tvCreditsUsed.setTextViewStyle(12)
        tvCreditsUsedValue.setTextViewStyle(10)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_convert_to_currency_section, this, true)
        divider = findViewById<View>(R.id.divider) as DividerView
        tvCreditsUsed = findViewById<View>(R.id.tvCreditsUsed) as MenuTextView
        tvCreditsUsedValue = findViewById<View>(R.id.tvCreditsUsedValue) as MenuTextView
        ivImage = findViewById<View>(R.id.ivImage) as MenuImageView
        ivImage.setImageDrawable(DrawablesUtil.iconDisclosure(context))

        tvCreditsUsed.setTextViewStyle(12)
        tvCreditsUsedValue.setTextViewStyle(10)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater.from(context)
            .inflate(R.layout.view_convert_to_currency_section, this, true)
        divider = findViewById<View>(R.id.divider) as DividerView
        tvCreditsUsed = findViewById<View>(R.id.tvCreditsUsed) as MenuTextView
        tvCreditsUsedValue = findViewById<View>(R.id.tvCreditsUsedValue) as MenuTextView
        ivImage = findViewById<View>(R.id.ivImage) as MenuImageView
        ivImage.setImageDrawable(DrawablesUtil.iconDisclosure(context))

        tvCreditsUsed.setTextViewStyle(12)
        tvCreditsUsedValue.setTextViewStyle(10)
    }

    fun setTvCreditsUsedText(text: String) {
        tvCreditsUsed.text = text
    }

    fun setTvCreditsUsedValue(text: String) {
        tvCreditsUsedValue.text = text
    }
}
