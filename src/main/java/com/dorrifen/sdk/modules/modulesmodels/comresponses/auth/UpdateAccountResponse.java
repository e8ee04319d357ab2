/*
 * Response carrying the customer account from the customer_account key, read through the inherited
 * data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class UpdateAccountResponse extends BaseResponse<UpdateAccountResponse> {

    @SerializedName("customer_account")
    private CustomerAccount customerAccount;

    public CustomerAccount getCustomerAccount() {
        return data.customerAccount;
    }

    /**
     * Writes this instance's field, which getCustomerAccount reads only when data refers to this
     * same object.
     */
    public void setCustomerAccount(CustomerAccount customerAccount) {
        this.customerAccount = customerAccount;
    }
}
