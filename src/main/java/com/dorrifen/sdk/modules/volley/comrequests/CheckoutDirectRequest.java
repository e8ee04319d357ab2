/*
 * POSTs a CheckoutRequestBody to a URL chosen by the caller, sends exactly the caller's headers,
 * and parses the reply as a CheckoutResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CheckoutRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CheckoutResponse;

import java.util.Map;

public class CheckoutDirectRequest extends GsonRequest<CheckoutResponse> {


    /**
     * Stored so that getHeaders can return the caller's map itself instead of whatever the base
     * class would supply.
     */
    Map<String, String> headers;

    public CheckoutDirectRequest(Context context, String URL, CheckoutRequestBody body,
                                 Map<String, String> headers,
                                 Response.Listener<CheckoutResponse> listener,
                                 Response.ErrorListener errorListener) {
        super(context, Method.POST, URL, body, headers, CheckoutResponse.class, listener, errorListener);
        this.headers = headers;
    }

    /**
     * Returns the stored map unchanged. If the caller passed null, this method returns null.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }
}
