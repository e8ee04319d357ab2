/*
 * Configures a POST that adds a payment method for one customer. The customer id is formatted into
 * the ADD_PAYMENT_METHOD URL pattern, the AddPaymentMethodRequestBody is sent as the body, and the
 * reply is read as PaymentMethodResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.AddPaymentMethodRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PaymentMethodResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for add payment method API call
 */
public class PostAddPaymentMethodRequest extends GsonRequest<PaymentMethodResponse> {

    /**
     * requestBody is handed to the base as is, with no null check in this class.
     */
    public PostAddPaymentMethodRequest(
            Context context,
            long customerId,
            AddPaymentMethodRequestBody requestBody,
            Response.Listener<PaymentMethodResponse> listener,
            Response.ErrorListener errorListener) {
        // For a pattern containing %d, customerId 7 puts 7 in its place. A pattern with no
        // conversion drops the id without an error, because String.format ignores extra arguments.
        super(
                context,
                Request.Method.POST,
                String.format(NetworkConstants.ADD_PAYMENT_METHOD,customerId),
                requestBody,
                null,
                PaymentMethodResponse.class,
                listener,
                errorListener);
    }

}
