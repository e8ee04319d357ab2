/*
 * Holds one discount card row in the order summary list. Views and accessibility descriptions do
 * not depend on the card, so init sets them once per holder. bind then fills the title from the
 * card's first filtered field value and the description from its name. It also picks the divider
 * style by whether the row is last.
 */
package com.dorrifen.menuwhite.adapters.ordersummary

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView
import com.dorrifen.sdk.models.discountcards.DiscountCardType

class DiscountCardSummaryView(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val cardView: SimpleItemView

    init {
        cardView = itemView.findViewById(R.id.card_type)
        itemView.setContentDescription(
            AccessibilityHandler.get().callback.discountCardsListCardCell
        )
        // Long card names are cut to two lines and end with an ellipsis.
        cardView.setDescriptionMaxLines(2)
        cardView.setDescriptionEllipsize(TextUtils.TruncateAt.END)
        cardView.setTitleContentDescription(AccessibilityHandler.get().callback.discountCardsListCardTitle)
        cardView.setDescriptionContentDescription(AccessibilityHandler.get().callback.discountCardsListCardDescription)
    }

    fun bind(discountCard: DiscountCardType, lastItem: Boolean) {
        cardView.setTitle(discountCard.getFirstFilteredFieldValue())
        cardView.setDescription(discountCard.name)
        // The last item uses a different divider style than the others
        cardView.setDividerStyle(if (lastItem) 2 else 1)
    }
}
