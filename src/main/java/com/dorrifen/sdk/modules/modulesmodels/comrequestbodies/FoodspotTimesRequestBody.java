/*
 * Request body asking for a foodspot's available times, keyed by foodspot_id, with an optional
 * in_advance_date.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class FoodspotTimesRequestBody extends RequestBody {

    @SerializedName("foodspot_id")
    private long foodspotId;
    @SerializedName("in_advance_date")
    private String inAdvanceDate;

    /**
     * Leaves inAdvanceDate null; set it through the setter when it is needed.
     */
    public FoodspotTimesRequestBody(final long foodspotId) {
        this.foodspotId = foodspotId;
    }

    public String getInAdvanceDate() {
        return inAdvanceDate;
    }

    public void setInAdvanceDate(String inAdvanceDate) {
        this.inAdvanceDate = inAdvanceDate;
    }
}
