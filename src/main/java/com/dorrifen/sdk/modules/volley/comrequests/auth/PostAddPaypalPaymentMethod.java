/*
 * Configures a POST that adds a PayPal payment method for one customer, formatting the id into
 * POST_PAYPAL_PAYMENT_METHOD and reading the reply as PayPalMethodResponse.
 * PostAddPaymentMethodRequest requires AddPaymentMethodRequestBody, but this class accepts the
 * generic RequestBody type, so any subtype compiles here.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PayPalMethodResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for add PayPal payment method API call
 */
public class PostAddPaypalPaymentMethod extends GsonRequest<PayPalMethodResponse> {
    /**
     * customerId goes only into the URL; this class does not put it in the body.
     */
    public PostAddPaypalPaymentMethod(
            Context context,
            long customerId,
            RequestBody requestBody,
            Response.Listener<PayPalMethodResponse> listener,
            Response.ErrorListener errorListener) {
        // POST with the caller's body; on success the listener receives a PayPalMethodResponse.
        super(
                context,
                Request.Method.POST,
                String.format(NetworkConstants.POST_PAYPAL_PAYMENT_METHOD,customerId),
                requestBody,
                null,
                PayPalMethodResponse.class,
                listener,
                errorListener);
    }
}
