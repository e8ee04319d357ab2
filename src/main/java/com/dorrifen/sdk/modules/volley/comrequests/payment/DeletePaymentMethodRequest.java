/*
 * Builds a DELETE that removes one payment method of a customer, with neither body nor headers.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class DeletePaymentMethodRequest extends GsonRequest<Void> {
    public DeletePaymentMethodRequest(Context context, long customerId, long paymentId, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
        // customerId and then paymentId fill DELETE_PAYMENT_METHOD in that order. Void.class is
        // given as the response type.
        super(context, Method.DELETE, String.format(NetworkConstants.DELETE_PAYMENT_METHOD, customerId, paymentId), null, null, Void.class, listener, errorListener);
    }
}
