/*
 * Copies the shared MenuCoreModule state into an Android Bundle and back, so location, order
 * types, pickup and delivery times, foodspot and cart survive a saved instance state. saveData
 * writes each value only when it is non-null, and the cart only when it is non-empty. restoreData
 * reads each key only when it is present and the module's value is still unset, so restoring never
 * overwrites live state. The one exception is the singular point, which is always written and
 * always restored. The venue is saved only as an id and is returned by getRestoredVenueIdData
 * rather than restored into the module.
 */
package com.dorrifen.sdk.data.bundle;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.sdk.models.Foodspot;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.MLocation;

import java.util.ArrayList;

public class PersistenceHelper {

    private static final String CURRENT_LOCATION_LATITUDE = "current_location_latitude";
    private static final String CURRENT_LOCATION_LONGITUDE = "current_location_longitude";
    private static final String CURRENT_VENUE_ID = "current_venue_id";
    private static final String CURRENT_ORDER_TYPE = "current_order_type";
    private static final String CURRENT_ORDER_TYPE_IN_CART = "current_order_type_in_cart";
    private static final String CURRENT_SELECTED_PICKUP_TIME = "current_selected_pickup_time";
    private static final String CURRENT_SINGULAR_POINT = "current_singular_point";
    private static final String CURRENT_FOODSPOT = "current_foodspot";
    private static final String SELECTED_DELIVERY_TIME = "selected_delivery_time";
    private static final String CART_ITEMS = "cart_items";
    private static final String CURRENT_ORDER_TYPE_FROM_OVERLAY_ID = "current_order_type_from_overlay";

    /**
     * Read once, when the single instance is built. A different object returned later by
     * MenuCoreModule.get() is not seen by this helper.
     */
    private MenuCoreModule coreModule = MenuCoreModule.get();

    private static PersistenceHelper INSTANCE;

    /**
     * Creates the instance on the first call without synchronization, then always returns that
     * same object.
     */
    public static PersistenceHelper getInstance(){
        if(INSTANCE == null){
            INSTANCE = new PersistenceHelper();
        }
        return INSTANCE;
    }

    private PersistenceHelper() {
    }

    public void saveData(Bundle outState) {
        //Save the core module state into the bundle
        if (coreModule.getCurrentLocation() != null) {
            // Only latitude and longitude are stored. Restore builds a new Location from these two
            // values, so accuracy, time and other Location fields are lost.
            outState.putDouble(CURRENT_LOCATION_LATITUDE, coreModule.getCurrentLocation().getLatitude());
            outState.putDouble(CURRENT_LOCATION_LONGITUDE, coreModule.getCurrentLocation().getLongitude());
        }

        if (coreModule.getCurrentVenue() != null) {
            // Only the id is kept. getRestoredVenueIdData returns it, or -1 when no venue was
            // saved.
            outState.putInt(CURRENT_VENUE_ID, coreModule.getCurrentVenue().getId());
        }

        if (coreModule.getCurrentOrderType() != null) {
            outState.putParcelable(CURRENT_ORDER_TYPE, coreModule.getCurrentOrderType());
        }

        if (coreModule.getCurrentOrderTypeFromOverlay() != null) {
            // Stored as the type's integer id and turned back into a constant with
            // OrderType.Type.getTypeFromId on restore.
            outState.putInt(CURRENT_ORDER_TYPE_FROM_OVERLAY_ID, coreModule.getCurrentOrderTypeFromOverlay().getId());
        }

        if (coreModule.getCurrentOrderTypeInCart() != null) {
            outState.putParcelable(CURRENT_ORDER_TYPE_IN_CART, coreModule.getCurrentOrderTypeInCart());
        }

        if (coreModule.getPickupTimeSelected() != null) {
            outState.putParcelable(CURRENT_SELECTED_PICKUP_TIME, coreModule.getPickupTimeSelected());
        }

        // Written without a check, so restoreData always finds this key in bundles that saveData
        // produced.
        outState.putInt(CURRENT_SINGULAR_POINT, coreModule.getCurrentSingularPoint());

        if (coreModule.getCurrentFoodspot() != null) {
            outState.putParcelable(CURRENT_FOODSPOT, coreModule.getCurrentFoodspot());
        }

        if (coreModule.getSelectedDeliveryTime() != null) {
            outState.putParcelable(SELECTED_DELIVERY_TIME, coreModule.getSelectedDeliveryTime());
        }

        // A null or empty cart is skipped, so restore then leaves the module's cart untouched.
        if (!CollectionUtils.isEmpty(coreModule.getCart())) {
            outState.putParcelableArrayList(CART_ITEMS, coreModule.getCart());
        }
    }

    public void restoreData(Bundle savedInstanceState) {
        // This check uses containsKey, so a location is set only when one was saved.
        if (coreModule.getCurrentLocation() == null && savedInstanceState.containsKey(CURRENT_LOCATION_LATITUDE)
                && savedInstanceState.containsKey(CURRENT_LOCATION_LONGITUDE)) {
            double lt = savedInstanceState.getDouble(CURRENT_LOCATION_LATITUDE);
            double lg = savedInstanceState.getDouble(CURRENT_LOCATION_LONGITUDE);
            Location location = new Location("");
            location.setLatitude(lt);
            location.setLongitude(lg);
            coreModule.setMLocation(new MLocation(location, null));
        }

        if (coreModule.getCurrentOrderType() == null && savedInstanceState.containsKey(CURRENT_ORDER_TYPE)) {
            OrderType orderType = savedInstanceState.getParcelable(CURRENT_ORDER_TYPE);
            coreModule.setCurrentOrderType(orderType);
        }

        if (coreModule.getCurrentOrderTypeFromOverlay() == null && savedInstanceState.containsKey(CURRENT_ORDER_TYPE_FROM_OVERLAY_ID)) {
            // getInt falls back to -1 only if the stored value is not an int, since the key is
            // already known to exist.
            int orderTypeId = savedInstanceState.getInt(CURRENT_ORDER_TYPE_FROM_OVERLAY_ID, -1);
            OrderType.Type type = OrderType.Type.getTypeFromId(orderTypeId);
            coreModule.setCurrentOrderTypeFromOverlay(type);
        }

        if (coreModule.getCurrentOrderTypeInCart() == null && savedInstanceState.containsKey(CURRENT_ORDER_TYPE_IN_CART)) {
            OrderType orderType = savedInstanceState.getParcelable(CURRENT_ORDER_TYPE_IN_CART);
            coreModule.updateCurrentOrderTypeInCart(orderType);
        }

        if (coreModule.getPickupTimeSelected() == null && savedInstanceState.containsKey(CURRENT_SELECTED_PICKUP_TIME)) {
            PickupTime pickupTime = savedInstanceState.getParcelable(CURRENT_SELECTED_PICKUP_TIME);
            coreModule.setPickupTimeSelected(pickupTime);
        }

        // Restored even when the module already holds a value, unlike every other field here.
        if (savedInstanceState.containsKey(CURRENT_SINGULAR_POINT)) {
            int singularPoint = savedInstanceState.getInt(CURRENT_SINGULAR_POINT);
            coreModule.setCurrentSingularPoint(singularPoint);
        }

        if (coreModule.getCurrentFoodspot() == null && savedInstanceState.containsKey(CURRENT_FOODSPOT)) {
            Foodspot foodspot = savedInstanceState.getParcelable(CURRENT_FOODSPOT);
            coreModule.setCurrentFoodspot(foodspot);
        }

        if (coreModule.getSelectedDeliveryTime() == null && savedInstanceState.containsKey(SELECTED_DELIVERY_TIME)) {
            PickupTime pickupTime = savedInstanceState.getParcelable(SELECTED_DELIVERY_TIME);
            // Delivery time uses the same PickupTime type as pickup time but has its own key and
            // setter.
            coreModule.setDeliveryTimeSelected(pickupTime);
        }

        if (CollectionUtils.isEmpty(coreModule.getCart()) && savedInstanceState.containsKey(CART_ITEMS)) {
            ArrayList cartItems = savedInstanceState.getParcelableArrayList(CART_ITEMS);

            // Appends the saved items to the list object that getCart returns instead of replacing
            // it. This runs only when that list is empty, so items are not doubled.
            coreModule.getCart().addAll(cartItems);
        }
    }

    /**
     * restoreData never touches the venue. This returns the id saveData stored, or -1 when none
     * was saved.
     */
    public int getRestoredVenueIdData(Bundle savedInstanceState) {
        return savedInstanceState.getInt(CURRENT_VENUE_ID, -1);
    }
}
