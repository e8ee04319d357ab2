/*
 * Builds a GET that lists a customer's payment methods and parses the reply into
 * GetPaymentMethodResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPaymentMethodResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class GetPaymentMethodsRequest extends GsonRequest<GetPaymentMethodResponse> {
    public GetPaymentMethodsRequest(Context context, long customerId, Response.Listener<GetPaymentMethodResponse> listener, Response.ErrorListener errorListener) {
        // Only the customer id varies, filling the placeholder of GET_PAYMENT_METHOD. No body or
        // headers are sent.
        super(context, Method.GET, String.format(NetworkConstants.GET_PAYMENT_METHOD, customerId), null, null, GetPaymentMethodResponse.class, listener, errorListener);
    }
}
