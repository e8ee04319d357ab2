/*
 * POSTs an AuthPaymentRequestBody to a URL chosen by the caller and delivers the reply, parsed as
 * a PostInitPaymentResponse, to the given listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.AuthPaymentRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostInitPaymentResponse;

public class CheckRecollectionCvv extends GsonRequest<PostInitPaymentResponse> {
    public CheckRecollectionCvv(Context context,
                                Response.Listener<PostInitPaymentResponse> listener,
                                Response.ErrorListener errorListener, String url, AuthPaymentRequestBody authPaymentRequestBody) {
        // The URL is used exactly as passed, with no formatting. The body is handed to
        // GsonRequest, and no headers are passed.
        super(context, Method.POST, url, authPaymentRequestBody, null, PostInitPaymentResponse.class, listener, errorListener);
    }
}
