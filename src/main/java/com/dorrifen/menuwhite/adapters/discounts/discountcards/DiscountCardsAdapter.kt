/*
 * Backs the list of saved discount cards, each held as a DiscountCardType. Setting discountCards
 * keeps the given list and redraws every row, and taps go to cardClickListener.
 */
package com.dorrifen.menuwhite.adapters.discounts.discountcards

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.sdk.models.discountcards.DiscountCardType

class DiscountCardsAdapter(private val cardClickListener: (discountCard: DiscountCardType) -> Unit) : RecyclerView.Adapter<DiscountCardView>() {

    var discountCards = listOf<DiscountCardType>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscountCardView {
        // Inflates the same view_item_discount_card layout as DiscountCardTypesAdapter, since
        // DiscountCardView looks up the same card_type view.
        return DiscountCardView(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_discount_card, parent, false),
                cardClickListener)
    }

    override fun getItemCount(): Int = discountCards.size

    override fun onBindViewHolder(holder: DiscountCardView, position: Int) {
        // Only the final position is bound with lastItem true.
        holder.bind(discountCards[position], position == discountCards.size - 1)
    }
}
