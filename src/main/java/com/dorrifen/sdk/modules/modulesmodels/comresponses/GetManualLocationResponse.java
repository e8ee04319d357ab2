/*
 * Holds manual location inputs from the key manual_location_inputs; getManualLocations reads the
 * package-private list from the nested data object, so data must be set.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.ManualLocation;

import java.util.List;

public class GetManualLocationResponse extends BaseResponse<GetManualLocationResponse> {

    @SerializedName("manual_location_inputs")
    List<ManualLocation> manualLocationsInputs;

    public List<ManualLocation> getManualLocations() {
        return data.manualLocationsInputs;
    }
}
