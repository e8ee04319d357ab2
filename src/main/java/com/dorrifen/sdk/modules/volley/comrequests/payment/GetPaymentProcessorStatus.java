/*
 * Builds a GET for the status of one payment processor, identified by an int id, and parses the
 * reply into PostPaymentProcessorStatusResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostPaymentProcessorStatusResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class GetPaymentProcessorStatus extends GsonRequest<PostPaymentProcessorStatusResponse> {
    public GetPaymentProcessorStatus(Context context, int paymentProcessorId, Response.Listener<PostPaymentProcessorStatusResponse> listener, Response.ErrorListener errorListener) {
        // The processor id fills the PAYMENT_PROCESSORS_STATUS template. This class name lacks the
        // Request suffix the other classes carry, so search for it by this exact name.
        super(context, Method.GET, String.format(NetworkConstants.PAYMENT_PROCESSORS_STATUS, paymentProcessorId), null, null, PostPaymentProcessorStatusResponse.class, listener, errorListener);
    }
}
