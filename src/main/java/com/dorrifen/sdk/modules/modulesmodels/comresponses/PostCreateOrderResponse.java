/*
 * Exposes the Order that the inherited data object holds; the getter never reads this instance's
 * own order field.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Order;

public class PostCreateOrderResponse extends BaseResponse<PostCreateOrderResponse> {

    private Order order;

    public PostCreateOrderResponse() {
    }

    public Order getOrder() {
        return data.order;
    }
}
