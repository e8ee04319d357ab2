/*
 * Shows discount action buttons and turns a tap on one into a navigation call on the coordinator.
 * Each row's ButtonFAB is filled from a DiscountButton's title and icon. The tap handler is
 * attached once per holder; it looks up the row's item in list by adapter position and dispatches
 * on its buttonType.
 */
package com.dorrifen.menuwhite.adapters.discounts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.coordinators.BaseCoordinator
import com.dorrifen.menuwhite.models.loyalty.DiscountButton
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.views.elements.buttons.ButtonFAB

/**
 * isOrderingFlow is mutable and is read at tap time, so changing it affects the next tap without
 * rebinding.
 */
class DiscountButtonsAdapter(val list: ArrayList<DiscountButton>,
                             val coordinator: BaseCoordinator, var isOrderingFlow: Boolean)
 : RecyclerView.Adapter<DiscountButtonsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_discount_button, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val button: ButtonFAB

        init {

            button = itemView.findViewById(R.id.button)

            // Attached in init rather than bind, so the item is looked up when the row is tapped;
            // a buttonType matching none of the three constants does nothing.
            itemView.setOnClickListener {
                val buttonDto = list[adapterPosition]
                when (buttonDto.buttonType) {
                    DiscountButton.BUTTON_USE_CREDIT -> {
                        coordinator.goToUseCredit(isOrderingFlow)
                    }
                    DiscountButton.BUTTON_COLLECT_POINTS -> {
                        coordinator.onStartLoyaltyCardOverlay()
                    }
                    DiscountButton.BUTTON_ENTER_PROMO_CODE -> {
                        coordinator.goToEnterPromoCode(isOrderingFlow)
                    }
                }
            }
        }

        /**
         * The parameter shadows the field, so this.button is the view and button is the data item.
         */
        fun bind(button: DiscountButton) {
            this.button.setButtonText(button.title)
            val imageDrawable = ResourceManager.getDrawableResource(this.button.context, button.icon)
            this.button.setButtonImage(imageDrawable)
        }


    }
}
