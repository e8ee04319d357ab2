/*
 * Configures a GET call that fetches one customer's account. The customer id is formatted into the
 * GET_ACCOUNT URL pattern, no body is sent, and the reply is read as GetAccountResponse and passed
 * to the listener or the error listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.GetAccountResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for get account API call
 */
public class GetAccountRequest extends GsonRequest<GetAccountResponse> {

    /**
     * customerId is a primitive long, so it cannot be null; zero or negative ids are not rejected
     * here and go into the URL as given.
     */
    public GetAccountRequest(
            Context context,
            long customerId,
            Response.Listener<GetAccountResponse> listener,
            Response.ErrorListener errorListener) {
        // String.format throws IllegalFormatConversionException during construction if the
        // GET_ACCOUNT pattern holds a conversion that cannot take a long, such as %f.
        super(
                context,
                Request.Method.GET,
                String.format(NetworkConstants.GET_ACCOUNT,customerId),
                null,
                null,
                GetAccountResponse.class,
                listener,
                errorListener);
    }
}
