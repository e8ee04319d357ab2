/*
 * Builds display strings for a foodspot's name and address from an Order, a Receipt or a Foodspot.
 * The Order and Receipt overloads take the delivery address (for a Receipt,
 * getDeliveryAdditionalInfo) and pass it to a private overload that turns any null along the way
 * into an empty string.
 */
package com.dorrifen.menuwhite.utils;

import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.Foodspot;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.receipt.Receipt;

public class FoodspotUtil {

    /**
     * The order itself must be non-null; only its delivery address and that address's foodspot may
     * be null.
     */
    public static String getFoodspotName(Order order) {
        DeliveryAddress address = order.getDeliveryAddress();
        return getFoodspotName(address);
    }

    public static String getFoodspotName(Receipt receipt) {
        DeliveryAddress address = receipt.getDeliveryAdditionalInfo();
        return getFoodspotName(address);
    }

    private static String getFoodspotName(DeliveryAddress address) {
        Foodspot currentFoodspot = address != null ? address.getFoodspot() : null;
        // A missing address or foodspot gives "" rather than null.
        return currentFoodspot != null ? currentFoodspot.getName() : "";
    }

    public static String getFoodspotAddress(Order order) {
        DeliveryAddress address = order.getDeliveryAddress();
        return getFoodspotAddress(address);
    }

    public static String getFoodspotAddress(Receipt receipt) {
        DeliveryAddress address = receipt.getDeliveryAdditionalInfo();
        return getFoodspotAddress(address);
    }

    /**
     * The foodspot itself must be non-null, but each missing part becomes "" and the commas stay.
     * An address of "Main St" with no city or country gives "Main St, , ".
     */
    public static String getFoodspotAddress(Foodspot foodspot) {
        return String.format("%s, %s, %s", foodspot.getAddress() != null ? foodspot.getAddress() : "",
                foodspot.getCity() != null ? foodspot.getCity() : "",
                foodspot.getCountry() != null && foodspot.getCountry().getName() != null ? foodspot.getCountry().getName() : "");
    }

    private static String getFoodspotAddress(DeliveryAddress address) {
        String cityName = address != null && address.getPlace() != null ? address.getPlace() : "";
        String countryCode = address != null && address.getCountry() != null ? address.getCountry() : "";
        String street = address != null && address.getFormattedAddress() != null ? address.getFormattedAddress() : "";
        // trim only removes whitespace at the ends, so an all-null address gives ", ," rather than
        // "".
        return String.format("%s, %s, %s", street, cityName, countryCode).trim();
    }
}
