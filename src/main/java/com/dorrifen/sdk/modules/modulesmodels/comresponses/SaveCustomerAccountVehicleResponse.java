/*
 * Returns the Vehicle bound to the "vehicle" key, read from the inherited data object; the class
 * relies on the default constructor.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Vehicle;

public class SaveCustomerAccountVehicleResponse extends BaseResponse<SaveCustomerAccountVehicleResponse>{

    @SerializedName("vehicle")
    private Vehicle vehicle;

    public Vehicle getVehicle() {
        return data.vehicle;
    }

}
