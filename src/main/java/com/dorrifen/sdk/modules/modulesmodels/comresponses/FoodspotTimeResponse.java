/*
 * Holds the list from the key available_foodspot_times; getFoodspotTimes returns the nested data
 * object's list, not this object's field, so data must be set.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.FoodspotTime;

import java.util.List;

public class FoodspotTimeResponse extends BaseResponse<FoodspotTimeResponse> {
    @SerializedName("available_foodspot_times")
    private List<FoodspotTime> times;

    public List<FoodspotTime> getFoodspotTimes() {
        return data.times;
    }
}
