/*
 * Response listing delivery times as Date values under delivery_times; the getter reads the nested
 * data object's list.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

import java.util.Date;
import java.util.List;

public class DeliveryTimeResponse extends BaseResponse<DeliveryTimeResponse> {

    @SerializedName("delivery_times")
    private List<Date> deliveryTimes;

    public List<Date> getDeliveryTimes() {
        return data.deliveryTimes;
    }

    /**
     * Sets this instance's list, which getDeliveryTimes reads only when data refers to this same
     * object.
     */
    public void setDeliveryTimes(List<Date> deliveryTimes) {
        this.deliveryTimes = deliveryTimes;
    }
}
