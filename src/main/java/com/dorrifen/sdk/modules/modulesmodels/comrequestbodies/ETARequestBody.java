/*
 * Request body that reports an eta value, a travel type string and a distance to the server.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class ETARequestBody extends RequestBody {

    @SerializedName("eta")
    private long eta;
    @SerializedName("travel_type")
    private String travelType;
    /**
     * Has no annotation, so Gson uses the key "distance".
     */
    private float distance;

    public ETARequestBody(long eta, String travelType, float distance) {
        this.eta = eta;
        this.travelType = travelType;
        this.distance = distance;
    }

}
