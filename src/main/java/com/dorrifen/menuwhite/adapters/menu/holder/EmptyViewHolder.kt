/*
 * Creates a blank full-width row whose height is twice the margin_48 dimension, used as empty
 * space in the list; it has no bind step.
 */
package com.dorrifen.menuwhite.adapters.menu.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R

/**
 * ViewHolder rendering an "Empty content"
 */
class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        itemView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            itemView.resources.getDimensionPixelSize(R.dimen.margin_48) * 2)
    }
}
