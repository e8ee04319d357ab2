/*
 * Decides whether an item may be added to the cart. It returns an ItemValid code from an ordered
 * chain of checks on the venue's open state, advance ordering, the order type and the item's own
 * flags. The first check that matches decides the result, so reordering the checks changes the
 * outcome.
 */
package com.dorrifen.menuwhite.utils;

import com.dorrifen.sdk.models.ItemValid;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;

public class ItemUtils {

    public static ItemValid validForAddToCart(ItemInterface item, Venue currentVenue, OrderType orderType, boolean isCorsiaFutureOrder, boolean isVenueDeliveryAvailable, boolean isFoodspotOrderable, boolean isDineInAvailable) {
        // This runs before any item checks. A closed venue that takes advance orders, with no
        // advance date chosen yet, therefore accepts even a disabled or unavailable item.
        if (!currentVenue.isOpen() && currentVenue.isAvailableOrderingInAdvance()
                && MenuCoreModule.get().getOrderingAdvanceDate() == null) {
            return ItemValid.ITEM_ALLOWED;
        }

        if (!currentVenue.isOpen() && isCorsiaFutureOrder && !currentVenue.isAvailableOrderingInAdvance()) {
            return ItemValid.VENUE_IS_CLOSED;
        }

        // For a closed venue, only delivery and dine-in can be rejected here. Delivery still
        // passes when dine-in is available.
        if (!currentVenue.isOpen() && ((orderType.getType() == OrderType.Type.DELIVERY && !isVenueDeliveryAvailable && !isDineInAvailable)
                || (orderType.getType() == OrderType.Type.DINEIN && !isDineInAvailable))) {
            return ItemValid.VENUE_IS_CLOSED;
        }

        // An open venue that cannot take advance orders cannot fill a future order, which is
        // reported as closing soon rather than closed.
        if (currentVenue.isOpen() && isCorsiaFutureOrder && !currentVenue.isAvailableOrderingInAdvance()) {
            return ItemValid.VENUE_IS_CLOSING_SOON;
        }

        // Foodspot orders have their own branch. They test only isAvailable, not isDisabled, and
        // they never reach the checks below.
        if (orderType.getType() == OrderType.Type.FOODSPOT) {
            if (!item.isAvailable()) {
                return ItemValid.ITEM_DISABLED;
            }

            if (!isFoodspotOrderable || !(currentVenue.isOpen() || currentVenue.isWillOpen() ||  currentVenue.isAvailableOrderingInAdvance())) {
                return ItemValid.FOODSPOT_IS_CLOSED;
            }

            if (currentVenue.isOrderingDisabled()) return ItemValid.ORDERING_DISABLED;

            return ItemValid.ITEM_ALLOWED;
        }

        if (item.isDisabled() || !item.isAvailable()) {
            return ItemValid.ITEM_DISABLED;
        }

        if (currentVenue.isOrderingDisabled()) {
            return ItemValid.ORDERING_DISABLED;
        }

        return ItemValid.ITEM_ALLOWED;
    }
}
