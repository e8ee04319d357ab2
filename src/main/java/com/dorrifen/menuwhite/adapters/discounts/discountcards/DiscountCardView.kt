/*
 * Shows one saved discount card as a row and reports a tap on it with its DiscountCardType. Unlike
 * the type row, the title here comes from getFirstFilteredFieldValue() and the type name is shown
 * as the description.
 */
package com.dorrifen.menuwhite.adapters.discounts.discountcards

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView
import com.dorrifen.sdk.models.discountcards.DiscountCardType

class DiscountCardView(itemView: View, private val cardClickListener: (discountCard: DiscountCardType) -> Unit): RecyclerView.ViewHolder(itemView) {
    private val cardView: SimpleItemView = itemView.findViewById<SimpleItemView>(R.id.card_type)

    init {

        // The labels and description limits are set once per holder because they do not depend on
        // the bound card.
        itemView.contentDescription = AccessibilityHandler.get().getCallback().discountCardsListCardCell

        cardView.setDescriptionMaxLines(2)
        cardView.setDescriptionEllipsize(TextUtils.TruncateAt.END)

        cardView.setTitleContentDescription(AccessibilityHandler.get().getCallback().discountCardsListCardTitle)
        cardView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().discountCardsListCardDescription)

    }

    fun bind(discountCard: DiscountCardType, lastItem: Boolean) {
        cardView.setTitle(discountCard.getFirstFilteredFieldValue())
        cardView.description = discountCard.name
        cardView.setDividerStyle(if (lastItem) 2 else 1)
        // Reassigned on each bind, so a recycled row reports the card it now shows.
        itemView.setOnClickListener {
            cardClickListener(discountCard)
        }
    }
}
