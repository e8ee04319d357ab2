/*
 * Lists available pickup times from "pickup_times" and exposes the inherited serverDate as
 * getServerTime. getPickupTimes reads data, while setPickupTimes writes this instance's own field.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class PostPickupTimeResponse extends BaseResponse<PostPickupTimeResponse> {

    @SerializedName("pickup_times")
    private Date[] pickupTimes;

    public PostPickupTimeResponse() {
    }

    public Date[] getPickupTimes() {
        return data.pickupTimes;
    }

    public Date getServerTime() {
        return serverDate;
    }

    public void setPickupTimes(Date[] pickupTimes) {
        this.pickupTimes = pickupTimes;
    }
}
