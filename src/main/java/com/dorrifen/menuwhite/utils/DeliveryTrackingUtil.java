/*
 * Decides whether an order shows driver tracking and builds the tracking page URL for it.
 * shouldShowTracking requires a delivery order with tracking enabled, a non-empty uuid and an
 * active delivery status. getUrl then picks the newer or the legacy URL format by the venue's
 * dispatch flag, both keyed by that uuid and a fixed environment name.
 */
package com.dorrifen.menuwhite.utils;

import android.text.TextUtils;

import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderType;

public class DeliveryTrackingUtil {

    /**
     * Checks run left to right, so the additional info is null-checked before its flag and uuid
     * are read.
     */
    public static boolean shouldShowTracking(Order order) {
        return getSupportedEnvironment() != null &&
                order.getOrderType() == OrderType.Type.DELIVERY &&
                order.getOrderAdditionalInfo() != null &&
                order.getOrderAdditionalInfo().isDriverTrackingEnabled() &&
                !TextUtils.isEmpty(order.getOrderAdditionalInfo().getUuid()) &&
                order.getStatus().isActiveDeliveryOrderStatus();
    }

    public static String getUrl(Order order, String language) {
        // A missing venue info falls to the legacy format, which also carries the language.
        if(order.getVenueInfo() != null && !order.getVenueInfo().isDispatchLegacy()) {
           return getUrlV2(order);
        } else {
            return getLegacyUrl(order, language);
        }
    }

    private static String getLegacyUrl(Order order, String language) {
        return String.format("https://ecs-service-dispatch-core-%1$s.vendor.example/app/driver-tracking/%2$s?language=%3$s&order_details=false",
                getSupportedEnvironment(), order.getOrderAdditionalInfo().getUuid(), language);
    }

    private static String getUrlV2(Order order) {
        return String.format("https://delivery-tracking-%1$s.vendor.example/driver-tracking/%2$s",
                getSupportedEnvironment(), order.getOrderAdditionalInfo().getUuid());
    }

    /**
     * Returns a constant, so the environment check in shouldShowTracking is always met.
     */
    private static String getSupportedEnvironment() {
        return "prodapac1";
    }
}
