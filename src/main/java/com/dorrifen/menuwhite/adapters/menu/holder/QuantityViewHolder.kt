/*
 * Binds a QuantityView counter row inside a RecyclerView list. The constructor sets the full-width
 * layout and background once. onBind then copies a QuantityData's count, update flag, divider
 * style, accessibility descriptions and bottom margin onto the view, and sends counter changes to
 * the caller's callback.
 */
package com.dorrifen.menuwhite.adapters.menu.holder

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.adapters.data.QuantityData
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.molecules.counterview.QuantityView

class QuantityViewHolder(private val quantityView: QuantityView) : RecyclerView.ViewHolder(quantityView) {

    init {
        // RecyclerView.LayoutParams are set here so onBind can cast them back later and change
        // only the bottom margin.
        quantityView.layoutParams = (RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        quantityView.setBackgroundColor(ResourceManager.getBackgroundDefault(itemView.context))
    }

    fun onBind(data: QuantityData?, callback: (Int) -> Unit) {
        // With null data no view state changes, so the row keeps whatever a previous bind left on
        // it. The listener below is still replaced.
        if (data != null) {
            quantityView.setItemUpdate(data.isUpdate)
            quantityView.counter = data.quantity
            quantityView.setDividerStyle(data.dividerViewStyle)
            quantityView.setCounterTitleContentDescription(data.titleContentDescription)
            quantityView.setPlusButtonContentDescription(data.plusButtonContentDescription)
            quantityView.setMinusButtonContentDescription(data.minusButtonContentDescription)
            (quantityView.layoutParams as RecyclerView.LayoutParams).bottomMargin = if (data.shouldAddMarginBottom) itemView.resources.getDimensionPixelSize(R.dimen.margin_8) else 0
        }
        // The listener is set again on every bind and replaces the previous one, so a recycled
        // view reports only to the newest callback.
        quantityView.setQuantityCounterListner { newQuantity ->
            callback(newQuantity)
        }
    }

    fun hideView(){
        // GONE removes the row from layout as well as from sight.
        quantityView.visibility = View.GONE
    }
}
