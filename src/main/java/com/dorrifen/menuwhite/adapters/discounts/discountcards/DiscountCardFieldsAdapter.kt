/*
 * Lists the editable fields of a discount card and tracks which field input last took focus.
 * Setting discountCardFields stores clone() of the given list and rebinds every row. Each
 * DiscountCardFieldView then writes typed text into the stored elements, and callers read them
 * back through the getter.
 */
package com.dorrifen.menuwhite.adapters.discounts.discountcards

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView
import com.dorrifen.sdk.models.discountcards.DiscountCardField
import com.dorrifen.sdk.models.discountcards.clone

class DiscountCardFieldsAdapter(
    private val onFieldFocusedListener: (inputView: DefaultInputView) -> Unit
) : RecyclerView.Adapter<DiscountCardFieldView>() {

    var discountCardFields = listOf<DiscountCardField>()
        set(value) {
            field = value.clone()
            notifyDataSetChanged()
        }
    var focusedInputView: DefaultInputView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscountCardFieldView {
        return DiscountCardFieldView(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_discount_card_field, parent, false)) {
            // Recorded before forwarding, so the listener can already read focusedInputView; it
            // keeps the last focused view even after focus moves away.
            focusedInputView =it
            onFieldFocusedListener(it)
        }
    }

    override fun onBindViewHolder(holder: DiscountCardFieldView, position: Int) {
        holder.bind(discountCardFields[position], position == itemCount - 1)
    }

    override fun getItemCount(): Int = discountCardFields.size
}
