/*
 * Builds the localized label for when an order will be ready. Advance orders get "at_time" with a
 * formatted time in the venue's timezone. All others get "in_about" with minutes, taken from the
 * delivery promise or relative time for delivery, or from the venue's pickup time.
 */
package com.dorrifen.menuwhite.utils;

import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.Date;

public class OrderTypeUtil {
    public static String getOrderTypeDescription(MenuCoreModule menuCoreModule, OrderType orderType, PickupTime pickupTime){
        boolean isFutureOrder = pickupTime != null && pickupTime.getDate() != null;
        Venue currentVenue = menuCoreModule.getCurrentVenue();
        DeliveryVenue currentDeliveryVenue = menuCoreModule.getCurrentDeliveryVenue();

        // Advance mode applies when the pickup has a date or the core module holds an advance
        // date. A dated ASAP pickup whose delivery venue has a promise is the exception.
        boolean shouldOrderInAdvance = isFutureOrder && pickupTime.isASAP() && VenueUtils.isPromiseAvailable(currentDeliveryVenue)
                ? false
                : isFutureOrder || menuCoreModule.getOrderingAdvanceDate() != null;

        String offset = "";
        if (shouldOrderInAdvance) {
            // The assignment inside the argument also sets offset to the venue's timezone offset.
            // With no pickup date, which means only an advance date is set, the current time is
            // shown.
            Date pickUpDate = pickupTime != null && pickupTime.getDate() != null
                    ? pickupTime.getDateWithTimezone(offset = currentVenue != null ? currentVenue.getTimezone().getOffset() : offset)
                    : new Date();

            return getOrderInAdvanceValue(DateUtils.dateToTimeString(pickUpDate));
        } else {
            int orderTypeTime = -1;
            if (orderType != null && orderType.getType() == OrderType.Type.DELIVERY && currentDeliveryVenue != null) {
                orderTypeTime = getInAboutMinute(currentDeliveryVenue);

            } else if (currentVenue != null) {
                orderTypeTime = currentVenue.getPickupTime();
            }
            // This is reached only in the dated ASAP-with-promise case, because otherwise a set
            // advance date would have taken the first branch. pickupTime is therefore non-null
            // here.
            if (menuCoreModule.getOrderingAdvanceDate() != null && pickupTime.getDate() != null) {
                offset = currentVenue != null ? currentVenue.getTimezone().getOffset() : offset;
                return getOrderInAdvanceValue(DateUtils.dateToTimeString(pickupTime.getDateWithTimezone(offset)));
            }

            return StringResourceManager.get().getString("in_about",
                    new StringResourceParameter("number_of_minutes", String.valueOf(orderTypeTime != -1 ? orderTypeTime : offset)));
        }
    }

    private static int getInAboutMinute(DeliveryVenue currentDeliveryVenue){
        // A delivery promise, when available, takes precedence over the venue's relative time.
        return VenueUtils.isPromiseAvailable(currentDeliveryVenue)
                ? (int) VenueUtils.getDeliveryPromiseInMinutes(currentDeliveryVenue)
                : currentDeliveryVenue.getRelativeTime();
    }

    private static String getOrderInAdvanceValue(String timeDete){
        return StringResourceManager.get().getString("at_time", new StringResourceParameter("time", timeDete));
    }
}
