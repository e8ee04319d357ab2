/*
 * Request body that asks for delivery times at a point for a given location, sent as
 * singular_point_id, latitude, longitude and an optional in_advance_date. The date is only filled
 * in through its setter.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class DeliveryTimeRequestBody extends RequestBody {

    @SerializedName("singular_point_id")
    private int singularPointId;
    private double latitude;
    private double longitude;
    /**
     * Not set by either constructor; it stays null unless setInAdvanceDate is called.
     */
    @SerializedName("in_advance_date")
    private String inAdvanceDate;

    /**
     * Leaves the id and coordinates at zero and the date at null until the setters fill them.
     */
    public DeliveryTimeRequestBody() {
    }

    public DeliveryTimeRequestBody(int singularPointId, double latitude, double longitude) {
        this.singularPointId = singularPointId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getSingularPointId() {
        return singularPointId;
    }

    public void setSingularPointId(int singularPointId) {
        this.singularPointId = singularPointId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getInAdvanceDate() {
        return inAdvanceDate;
    }

    public void setInAdvanceDate(String inAdvanceDate) {
        this.inAdvanceDate = inAdvanceDate;
    }
}
