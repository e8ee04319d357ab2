/*
 * Issues a GET to the terms-update check endpoint and delivers the reply, parsed as a
 * BaseResponse, to the listener or the error listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class CheckTermsUpdateRequest extends GsonRequest<BaseResponse> {
    public CheckTermsUpdateRequest(Context context,
                                   Response.Listener<BaseResponse> listener,
                                   Response.ErrorListener errorListener) {
        // A GET carries no body here, and no headers are passed, so the base class's defaults are
        // used.
        super(context, Method.GET, NetworkConstants.CHECK_TERMS_UPDATE, null, null, BaseResponse.class, listener, errorListener);
    }
}
