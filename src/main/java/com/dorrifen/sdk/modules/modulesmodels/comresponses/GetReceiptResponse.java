/*
 * Pairs a receipt with order loyalty info from the key order_loyalty_info; both getters read from
 * the nested data object, not from this one, so data must be set.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.receipt.OrderLoyaltyInfo;
import com.dorrifen.sdk.models.receipt.Receipt;

public class GetReceiptResponse extends BaseResponse<GetReceiptResponse> {

    private Receipt receipt;

    @SerializedName("order_loyalty_info")
    private OrderLoyaltyInfo orderLoyaltyInfo;

    public Receipt getReceipt() {
        return data.receipt;
    }

    public OrderLoyaltyInfo getOrderLoyaltyInfo() {
        return data.orderLoyaltyInfo;
    }
}
