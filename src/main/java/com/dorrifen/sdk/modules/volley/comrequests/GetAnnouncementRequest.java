/*
 * Fetches the announcement with a GET and has GsonRequest parse it as a GetAnnouncementResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetAnnouncementResponse;

public class GetAnnouncementRequest extends GsonRequest {

    /**
     * The listener is declared without a type argument, so its callback receives the parsed
     * response as a plain Object.
     */
    public GetAnnouncementRequest(Context context, Response.Listener listener,
                                  Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, NetworkConstants.GET_ANNOUNCEMENT, null, null,
                GetAnnouncementResponse.class, listener, errorListener);
    }
}
