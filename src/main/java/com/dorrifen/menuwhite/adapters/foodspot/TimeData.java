package com.dorrifen.menuwhite.adapters.foodspot;

import com.dorrifen.sdk.models.FoodspotTime;

/**
 * Holds the {@link FoodspotTime}
 * shown by a time row.
 */
class TimeData {

    // Time
    private FoodspotTime time;

    /**
     * The time may be any FoodspotTime; a null one causes a failure when its row is bound.
     */
    public TimeData(FoodspotTime time) {
        this.time = time;
    }

    public FoodspotTime getTime() {
        return time;
    }
}
