/*
 * Shows a disclaimer paragraph row: the constructor sets a default size, the Poop background, a
 * top margin and divider style 2, and onBind rebuilds the layout params from DisclaimerData so a
 * hidden disclaimer collapses to zero height and margin while keeping its place in the adapter.
 */
package com.dorrifen.menuwhite.adapters.menu.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.adapters.data.DisclaimerData
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView

/**
 * ViewHolder that renders [ParagraphView] from [DisclaimerData]
 */
class DisclaimerViewHolder(
    private val paragraphView: ParagraphView
) : RecyclerView.ViewHolder(paragraphView) {

    init {
        paragraphView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        paragraphView.background =
            ResourceManager.getBackgroundPoopDrawable(itemView.context)
        (paragraphView.layoutParams as RecyclerView.LayoutParams).topMargin =
            itemView.resources.getDimensionPixelSize(R.dimen.margin_8)
        paragraphView.setDividerStyle(2)
    }

    fun onBind(data: DisclaimerData?) {
        // Null data leaves the previous binding on screen.
        if (data != null) {
            // Hidden rows get height 0 and no margin rather than GONE, so the adapter item count
            // stays the same.
            val height = if (data.isVisible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            val margin =
                if (data.isVisible) itemView.resources.getDimensionPixelSize(R.dimen.margin_8) else 0
            // The new params replace the ones from init, so the margin has to be set again right
            // after.
            paragraphView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                height
            )
            (paragraphView.layoutParams as RecyclerView.LayoutParams).topMargin = margin
            paragraphView.setTitle(data.title)
            paragraphView.contentDescription = data.contentDescription
            paragraphView.setTitleContentDescription(data.titleContentDescription)
        }
    }
}
