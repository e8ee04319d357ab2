/*
 * Holds the customer's vehicles from the key vehicles; getVehicles returns the list on the nested
 * data object rather than this one.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Vehicle;

import java.util.List;

public class GetCustomerAccountVehicleResponse extends BaseResponse<GetCustomerAccountVehicleResponse> {
    @SerializedName("vehicles")
    private List<Vehicle> vehicles;

    public List<Vehicle> getVehicles() {
        return data.vehicles;
    }
}
