/*
 * Fetches the loyalty data of one customer account with a GET and parses the reply as a
 * GetCustomerAccountLoyaltyResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse;

public class GetCustomerAccountLoyaltyRequest extends GsonRequest<GetCustomerAccountLoyaltyResponse> {
    public GetCustomerAccountLoyaltyRequest(Context context, long userId,
                                            Response.Listener<GetCustomerAccountLoyaltyResponse> listener,
                                            Response.ErrorListener errorListener) {
        // userId is the only argument formatted into GET_CUSTOMER_ACCOUNT_LOYALTY. The request
        // passes no body and no headers.
        super(context, Request.Method.GET, String.format(NetworkConstants.GET_CUSTOMER_ACCOUNT_LOYALTY, userId),
                null, null, GetCustomerAccountLoyaltyResponse.class, listener, errorListener);
    }
}
