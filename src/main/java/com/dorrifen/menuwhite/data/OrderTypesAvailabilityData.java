/*
 * Holds availability flags for dine-in, takeout, delivery and foodspot, plus a root-layout
 * visibility flag. Every flag starts false and can only be switched on: each setter takes no
 * argument, sets true, and nothing clears a flag. Recomputing availability therefore needs a fresh
 * instance.
 */
package com.dorrifen.menuwhite.data;

public class OrderTypesAvailabilityData {

    private boolean dineInAvailable;
    private boolean takeoutAvailable;
    private boolean deliveryAvailable;
    private boolean foodspotAvailable;
    private boolean isRootLayoutVisible;

    /**
     * Starts with nothing available and the root layout hidden. The explicit false assignments
     * match the boolean defaults.
     */
    public OrderTypesAvailabilityData() {
        this.dineInAvailable = false;
        this.takeoutAvailable = false;
        this.deliveryAvailable = false;
        this.foodspotAvailable = false;
        isRootLayoutVisible = false;
    }

    public void setDineInAvailable() {
        dineInAvailable = true;
    }

    public void setTakeoutAvailable() {
        takeoutAvailable = true;
    }

    public void setDeliveryAvailable() {
        deliveryAvailable = true;
    }

    public void setFoodspotAvailable() {
        foodspotAvailable = true;
    }

    public void setRootLayoutVisible() {
        isRootLayoutVisible = true;
    }

    public boolean isDineInAvailable() {
        return dineInAvailable;
    }

    public boolean isTakeoutAvailable() {
        return takeoutAvailable;
    }

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    public boolean isFoodspotAvailable() {
        return foodspotAvailable;
    }

    public boolean isRootLayoutVisible() {
        return isRootLayoutVisible;
    }
}
