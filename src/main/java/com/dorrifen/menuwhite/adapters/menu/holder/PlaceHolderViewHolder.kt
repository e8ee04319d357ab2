/*
 * Shows a skeleton image row for menu items. The two bind methods differ only in which skeleton
 * drawable they set, and both then apply the default background color and the skeleton color
 * animation through updateBackground.
 */
package com.dorrifen.menuwhite.adapters.menu.holder

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.extensions.colorTransition
import com.dorrifen.menuwhite.utils.ResourceManager

class PlaceHolderViewHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {

    init {
        imageView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    fun onBindItem() {
        imageView.setImageDrawable(ResourceManager.getSkeletonMenuItemPriceLevelDrawable(imageView.context))

        updateBackground()
    }

    fun onBindQuantityItem() {
        imageView.setImageDrawable(ResourceManager.getSkeletonMenuItemQuantityDrawable(imageView.context))

        updateBackground()
    }

    /**
     * Shared by both bind methods; the color transition runs between the skeleton default and
     * loading colors.
     */
    private fun updateBackground() {
        imageView.setBackgroundColor(ResourceManager.getBackgroundDefault(imageView.context))
        imageView.colorTransition(ResourceManager.getSkeletonDefaultColor(imageView.context), ResourceManager.getSkeletonLoadingColor(imageView.context))
    }

}
