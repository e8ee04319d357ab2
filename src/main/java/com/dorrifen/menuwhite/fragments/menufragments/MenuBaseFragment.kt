/*
 * Base for menu list fragments, sharing one click handler. Each click is logged to analytics
 * first, then an Item or MenuComboMeal is routed to the order coordinator with the result launcher
 * that the subclass supplies. Whether an Item takes the combo path depends on shared coreModule
 * state: serving time, whether it can be added to the cart and, for delivery orders, whether the
 * venue delivers now. Other ItemInterface types are logged but not routed.
 */
package com.dorrifen.menuwhite.fragments.menufragments

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.dorrifen.menuwhite.common.OnMenuItemClick
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.repositories.mapping.MenuController
import com.dorrifen.menuwhite.utils.ItemUtils
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.models.ItemValid
import com.dorrifen.sdk.models.OrderType
import com.dorrifen.sdk.models.items.Item
import com.dorrifen.sdk.models.items.ItemInterface
import com.dorrifen.sdk.models.items.MenuComboMeal

abstract class MenuBaseFragment : BaseFragment() {

    protected var onItemClick: OnMenuItemClick<ItemInterface> = object : OnMenuItemClick<ItemInterface> {
        override fun onItemClick(item: ItemInterface, position: Int) {
            logOnItemClicked(item, position)
            if (item is Item) {
                // The combo path needs all three checks, and isDeliveryNow() only blocks it when
                // it returns false. A pickup order returns null and passes, while a delivery order
                // whose venue has isDeliverNowOrWillDeliver false goes to onMenuItemSelected.
                if (item.isInCombo && isValid(item) && (isDeliveryNow() == null || isDeliveryNow() != false)) {
                    orderCoordinator.onMenuItemWithComboMealSelected(item, getResultLauncher())
                } else {
                    orderCoordinator.onMenuItemSelected(item, getResultLauncher())
                }
            } else if (item is MenuComboMeal) {
                coreModule.selectedMenuComboCluster = item
                // The full combo is kept in coreModule, and the coordinator gets a copy with an
                // empty mainComboItems list.
                orderCoordinator.onMenuItemWithComboMealSelected(item.copy(mainComboItems = arrayListOf()), getResultLauncher())
            }
        }
    }

    protected abstract fun getResultLauncher(): ActivityResultLauncher<Intent>

    private fun isValid(item: Item): Boolean {
        // && short-circuits, so validForAddToCart is not evaluated for an item outside its serving
        // time.
        return MenuController(coreModule).isAvailableByServingTime(item)
                && ItemUtils.validForAddToCart(
                item,
                coreModule.currentVenue,
                coreModule.currentOrderType,
                coreModule.isCurrentVenueClosingSoon,
                coreModule.deliveryVenue?.isDeliverLater == true,
                coreModule.isFoodspotOpen,
                coreModule.orderingAdvanceDate != null
        ) == ItemValid.ITEM_ALLOWED
    }

    private fun isDeliveryNow(): Boolean? {
        // Returns null when there is no delivery venue or the order type is not DELIVERY;
        // otherwise it returns the venue's own flag, which may also be null.
        return if (null != coreModule.deliveryVenue && coreModule.currentOrderType?.type == OrderType.Type.DELIVERY) {
            coreModule.deliveryVenue?.isDeliverNowOrWillDeliver
        } else {
            null
        }
    }

    private fun logOnItemClicked(item: ItemInterface, positionInList: Int) {
        val isMenuComboItem = item is MenuComboMeal
        val linkValue = if (isMenuComboItem) {
            LinkLocations.MENU_COMBO_LIST_ITEM.value(context)
        } else LinkLocations.MENU_ITEM_LIST_ITEM.value(context)
        EventData.Builder(
            if (isMenuComboItem) {
                com.dorrifen.menuwhite.models.analytics.type.OrderType.SELECT_COMBO
            } else {
                com.dorrifen.menuwhite.models.analytics.type.OrderType.SELECT_ITEM
            }
        )
            .addCustomAttribute(Attributes.LINK_LOCATION.value(context), linkValue)
            .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), getString(screenName))
            .addCustomAttributes(Utils.getAnalyticsAttributesForItem(context, item))
            .also { if (item is Item) {
                // Only Item clicks get a position, logged one lower than the adapter position, so
                // position 3 is logged as "2".
                it.addCustomAttribute(Attributes.POSITION_IN_LIST.value(context), (positionInList.minus(
                    1
                )).toString())
            } }
            .build()
            .let { analyticsCallback.logEventData(it) }
    }
}
