/*
 * Fetches the news from a fixed endpoint and has GsonRequest parse the reply as a NewsResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.NewsResponse;

public class GetNewsRequest extends GsonRequest {

    /**
     * The listener has no type argument, so its callback receives the parsed response as a plain
     * Object.
     */
    public GetNewsRequest(Context context, Response.Listener listener, Response.ErrorListener errorListener) {
        super(context, Request.Method.GET, NetworkConstants.GET_NEWS, null, null,
                NewsResponse.class, listener, errorListener);
    }
}
