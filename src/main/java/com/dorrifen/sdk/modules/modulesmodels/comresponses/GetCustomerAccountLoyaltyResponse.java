/*
 * Wraps the customer's account loyalty from the key customer_account_loyalty; the getter reads it
 * from the nested data object, so data must be non-null.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.CustomerAccountLoyalty;

public class GetCustomerAccountLoyaltyResponse extends BaseResponse<GetCustomerAccountLoyaltyResponse> {

    @SerializedName("customer_account_loyalty")
    private CustomerAccountLoyalty customerAccountLoyalty;

    public CustomerAccountLoyalty getCustomerAccountLoyalty() {
        return data.customerAccountLoyalty;
    }
}
