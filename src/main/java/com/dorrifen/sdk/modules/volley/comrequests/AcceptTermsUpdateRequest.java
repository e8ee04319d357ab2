/*
 * Sends a POST with no body to the accept-terms endpoint and hands the reply, parsed as a
 * BaseResponse, to the listener or the error listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class AcceptTermsUpdateRequest extends GsonRequest<BaseResponse> {
    public AcceptTermsUpdateRequest(Context context,
                                    Response.Listener<BaseResponse> listener,
                                    Response.ErrorListener errorListener) {
        // Passes null for both the body and the headers, so nothing of its own is added to the
        // request.
        super(context, Method.POST, NetworkConstants.ACCEPT_TERMS, null, null, BaseResponse.class, listener, errorListener);
    }
}
