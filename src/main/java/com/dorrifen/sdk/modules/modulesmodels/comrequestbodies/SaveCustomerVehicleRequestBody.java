/*
 * Gson-mapped body for a vehicle's brand and model, color and plate number. All three values are
 * fixed at construction, since the class has no getters or setters.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class SaveCustomerVehicleRequestBody extends RequestBody {

    @SerializedName("brand_and_model")
    private String brandModel;

    @SerializedName("color")
    private String color;

    @SerializedName("license_plate_number")
    private String licensePlateNumber;

    public SaveCustomerVehicleRequestBody(String brandModel, String color, String licencePlate) {
        this.brandModel = brandModel;
        this.color = color;
        this.licensePlateNumber = licencePlate;
    }
}
