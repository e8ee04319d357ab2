/*
 * Shows a comment row in the menu list: creation fixes full width, wrap-content height, the Poop
 * background, an icon, a top margin and divider style 2, and onBind fills title, description and
 * accessibility labels from CommentData and wires the click callback.
 */
package com.dorrifen.menuwhite.adapters.menu.holder

import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.adapters.data.CommentData
import com.dorrifen.menuwhite.utils.DrawablesUtil
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.molecules.selectviews.IconSelectView
import com.dorrifen.sdk.brandresources.BrandResourceManager

/**
 * ViewHolder that renders [CommentData]
 */
class CommentViewHolder(private val commentView: IconSelectView) : RecyclerView.ViewHolder(commentView) {

    init {
        commentView.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        commentView.background = ResourceManager.getBackgroundPoopDrawable(itemView.context)

        commentView.setIconDrawable(BrandResourceManager.get().getAsset(itemView.context, "comment"), DrawablesUtil.iconComment(itemView.context))
        (commentView.layoutParams as RecyclerView.LayoutParams).topMargin = itemView.resources.getDimensionPixelSize(R.dimen.margin_8)
        commentView.setDividerStyle(2)
    }

    fun onBind(data: CommentData?, callback: () -> Unit) {
        if (data != null) {
            commentView.setTitle(data.title)
            commentView.setDescriptionText(data.description)

            commentView.contentDescription = data.contentDescription
            commentView.setTitleContentDescription(data.titleContentDescription)
            commentView.setDescriptionContentDescription(data.descriptionContentDescription)
        }

        // This is set even when data is null and is replaced on every bind, so a recycled row
        // calls the callback from its latest binding.
        commentView.setOnClickListener { callback() }
    }
}
