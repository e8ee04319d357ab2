/*
 * Builds a POST to the AUTH_PAYMENT endpoint with an AuthPaymentRequestBody and parses the reply
 * into PostInitPaymentResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.AuthPaymentRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostInitPaymentResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class PostAuthPaymentRequest extends GsonRequest<PostInitPaymentResponse> {
    public PostAuthPaymentRequest(Context context, AuthPaymentRequestBody authPaymentRequestBody, Response.Listener<PostInitPaymentResponse> listener, Response.ErrorListener errorListener) {
        // PostInitPaymentRequest uses the same response type, so one parsing model serves both the
        // init call and the auth call.
        super(context, Method.POST, NetworkConstants.AUTH_PAYMENT, authPaymentRequestBody, null, PostInitPaymentResponse.class, listener, errorListener);
    }
}
