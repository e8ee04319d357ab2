/*
 * Shows discount cards as DiscountCardSummaryView rows and tells each row whether it is the last
 * one, so its divider can differ.
 */
package com.dorrifen.menuwhite.adapters.ordersummary

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.sdk.models.discountcards.DiscountCardType

class DiscountCardsSummaryAdapter : RecyclerView.Adapter<DiscountCardSummaryView>() {

    var discountCards: List<DiscountCardType> = listOf()
        set(value) {
            // Only assigning a new list triggers a full refresh. Changing items inside the current
            // list sends no change events.
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscountCardSummaryView {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_item_discount_card_summary, parent, false)
        return DiscountCardSummaryView(itemView)
    }

    override fun onBindViewHolder(holder: DiscountCardSummaryView, position: Int) {
        // With three cards, only position 2 is bound with lastItem true.
        holder.bind(discountCards[position], position == discountCards.size - 1)
    }

    override fun getItemCount() = discountCards.size
}
