/*
 * Holds an array of pending orders; getOrders returns the array stored on the nested data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Order;

public class GetPendingOrdersResponse extends BaseResponse<GetPendingOrdersResponse> {

    private Order[] orders;

    public GetPendingOrdersResponse() {
    }

    public Order[] getOrders() {
        return data.orders;
    }
}
