/*
 * Returns the Order held in the inherited data object; the class relies on the default
 * constructor.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Order;

public class PostCancelOrderResponse extends BaseResponse<PostCancelOrderResponse> {

    private Order order;

    public Order getOrder() {
        return data.order;
    }
}
