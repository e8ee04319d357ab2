/*
 * Backs the list of discount card types to choose from. Setting discountCardTypes keeps the given
 * list and redraws every row, and each row passes taps to typeClickListener.
 */
package com.dorrifen.menuwhite.adapters.discounts.discountcards

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.sdk.models.discountcards.DiscountCardType

class DiscountCardTypesAdapter(private val typeClickListener: (discountCardType: DiscountCardType) -> Unit) : RecyclerView.Adapter<DiscountCardTypeView>() {

    var discountCardTypes = listOf<DiscountCardType>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscountCardTypeView {
        return DiscountCardTypeView(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_discount_card, parent, false),
            typeClickListener)
    }

    override fun getItemCount(): Int = discountCardTypes.size

    override fun onBindViewHolder(holder: DiscountCardTypeView, position: Int) {
        // Flags the final position so that row gets its own divider style; an empty list binds no
        // rows.
        holder.bind(discountCardTypes[position], position == discountCardTypes.size - 1)
    }

}
