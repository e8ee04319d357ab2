/*
 * Builds a POST to the INIT_PAYMENT endpoint with a PaymentInitRequestBody and parses the reply
 * into PostInitPaymentResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PaymentInitRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostInitPaymentResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class PostInitPaymentRequest extends GsonRequest<PostInitPaymentResponse> {
    public PostInitPaymentRequest(Context context, PaymentInitRequestBody paymentInitRequestBody, Response.Listener<PostInitPaymentResponse> listener, Response.ErrorListener errorListener) {
        // No headers are passed here. PostAuthPaymentRequest expects this same response type from
        // its own endpoint.
        super(context, Method.POST, NetworkConstants.INIT_PAYMENT, paymentInitRequestBody, null, PostInitPaymentResponse.class, listener, errorListener);
    }
}
