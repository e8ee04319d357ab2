/*
 * Holds an order count from the key order_count, read from the nested data object; if the key is
 * missing, the primitive stays 0.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;

public class GetOrderCountResponse extends BaseResponse<GetOrderCountResponse> {

    @SerializedName("order_count")
    private int orderCount;

    public int getOrderCount() {
        return data.orderCount;
    }
}
