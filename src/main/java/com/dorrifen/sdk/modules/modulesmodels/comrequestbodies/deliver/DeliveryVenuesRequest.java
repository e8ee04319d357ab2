/*
 * Request body for finding delivery venues, built either from a stored address id or from a
 * latitude and longitude pair.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class DeliveryVenuesRequest extends RequestBody {

    private Double latitude;
    private Double longitude;

    @SerializedName("address_id")
    private String addressId;

    /**
     * Only addressId is set here, so latitude and longitude stay null, and Gson leaves null fields
     * out of the JSON by default.
     */
    public DeliveryVenuesRequest(String addressId) {
        this.addressId = addressId;
    }

    /**
     * Only the coordinates are set here, so addressId stays null; boxed Double lets a missing
     * coordinate stay null instead of 0.0.
     */
    public DeliveryVenuesRequest(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

}
