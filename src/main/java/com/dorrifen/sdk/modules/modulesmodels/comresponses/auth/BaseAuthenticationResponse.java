/*
 * Holds the customer account, session token and dlc access token shared by the login, register,
 * refresh and social auth responses; each getter reads them from the nested data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.Token;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseDataResponse;

/*package-local*/ class BaseAuthenticationResponse extends BaseDataResponse<BaseAuthenticationResponse> {

    @SerializedName("customer_account")
    private CustomerAccount customerAccount;
    /**
     * Without SerializedName, Gson maps this field to the JSON key token.
     */
    private Token token;
    @SerializedName("dlc_access_token")
    private Token dlcToken;

    public CustomerAccount getCustomerAccount() {
        return data.customerAccount;
    }

    public Token getToken() {
        return data.token;
    }

    public Token getDlcToken() {
        return data.dlcToken;
    }
}
