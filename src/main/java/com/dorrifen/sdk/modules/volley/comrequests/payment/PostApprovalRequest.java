/*
 * Posts a caller-supplied body to a caller-supplied URL with caller-supplied headers. It parses
 * the reply straight into the PaymentToken model.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.models.payment_processors.PaymentToken;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

import java.util.Map;

public class PostApprovalRequest extends GsonRequest<PaymentToken> {
    public PostApprovalRequest(Context context, RequestBody postApprovalRequest, String url, Map<String, String> headers, Response.Listener<PaymentToken> listener, Response.ErrorListener errorListener) {
        // Unlike the direct-request classes with a headers field, this one passes the headers only
        // to the superclass and does not override getHeaders.
        super(context, Request.Method.POST, url, postApprovalRequest, headers, PaymentToken.class, listener, errorListener);
    }
}
