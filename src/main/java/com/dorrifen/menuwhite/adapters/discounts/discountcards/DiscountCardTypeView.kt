/*
 * Shows one discount card type as a row, with its name as the title and its description below, and
 * reports a tap on the row with that type.
 */
package com.dorrifen.menuwhite.adapters.discounts.discountcards

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView
import com.dorrifen.sdk.models.discountcards.DiscountCardType

class DiscountCardTypeView(itemView: View, private val typeClickListener: (discountCardType: DiscountCardType) -> Unit): RecyclerView.ViewHolder(itemView) {
    private val cardType: SimpleItemView = itemView.findViewById<SimpleItemView>(R.id.card_type)

    init {

        // The accessibility labels and the two-line ellipsized description are set once per
        // holder, because they do not depend on the bound type.
        itemView.contentDescription = AccessibilityHandler.get().getCallback().discountCardTypeCell

        cardType.setDescriptionMaxLines(2)
        cardType.setDescriptionEllipsize(TextUtils.TruncateAt.END)

        cardType.setTitleContentDescription(AccessibilityHandler.get().getCallback().discountCardTypesTitleLabel)
        cardType.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().discountCardTypesDescriptionLabel)

    }

    fun bind(type: DiscountCardType, lastItem: Boolean) {
        with(cardType) {
            title = type.name
            description = type.description
            // The last row gets divider style 2 and every other row gets 1.
            setDividerStyle(if (lastItem) 2 else 1)
        }
        // Replaced on every bind, so a recycled row reports the type it currently shows.
        itemView.setOnClickListener {
            typeClickListener(type)
        }
    }
}
