/*
 * Fetches discount objects from a complete URL given by the caller, sends the menu headers, and
 * parses the reply as a GetDiscountObjectsResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountObjectsResponse;

import java.util.Map;

public class GetDiscountObjectsRequest extends GsonRequest<GetDiscountObjectsResponse> {
    private Context context;

    public GetDiscountObjectsRequest(Context context, String URL,
                                     Response.Listener<GetDiscountObjectsResponse> listener,
                                     Response.ErrorListener errorListener) {
        // The URL is used exactly as given, so any ids must already be in it.
        super(context, Request.Method.GET, URL, null, null, GetDiscountObjectsResponse.class,
                listener, errorListener);

        this.context = context;
    }

    /**
     * Replaces the default headers with the inherited menu headers.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getMenuHeaders();
    }
}
