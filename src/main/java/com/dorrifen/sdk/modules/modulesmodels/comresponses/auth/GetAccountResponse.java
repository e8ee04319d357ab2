/*
 * Response carrying the customer account; the getter reads it from the inherited data object
 * rather than from this instance's own field.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class GetAccountResponse extends BaseResponse<GetAccountResponse> {

    @SerializedName("customer_account")
    private CustomerAccount customerAccount;

    public CustomerAccount getCustomerAccount() {
        return data.customerAccount;
    }
}
