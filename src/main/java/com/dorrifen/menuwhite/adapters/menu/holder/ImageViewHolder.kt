/*
 * Shows a network image row whose height is fixed at creation to two thirds of the screen width,
 * with a rectangle shape and the hero overlay; onBind only loads the URL.
 */
package com.dorrifen.menuwhite.adapters.menu.holder

import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.adapters.data.ImageData
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView

/**
 * ViewHolder rendering an Image
 */
class ImageViewHolder(private val imageView: MenuNetworkImageView) : RecyclerView.ViewHolder(imageView) {
    init {
        val screenWidth = Utils.getScreenWidth()
        // The math is integer, so a 1080 px wide screen gives 1080 * 2 / 3 = 720 px.
        imageView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, screenWidth * 2 / 3)
        imageView.setRectangleShapeImage()
        imageView.useHeroOverlay()
    }
    fun onBind(data: ImageData?) {
        if (data != null) {
            imageView.setImageUrl(data.imageUrl, false)
        }
    }
}
