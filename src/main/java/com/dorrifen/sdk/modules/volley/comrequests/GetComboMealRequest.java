/*
 * Fetches combo meals from a complete URL given by the caller and parses the reply as a
 * ComboMealResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ComboMealResponse;

import java.util.Map;

public class GetComboMealRequest extends GsonRequest<ComboMealResponse> {
    public GetComboMealRequest(Context context, String URL,
                               Response.Listener<ComboMealResponse> listener, Response.ErrorListener errorListener) {
        // No formatting is applied, so the caller must fill in every id before passing the URL.
        super(context, Request.Method.GET, URL, null, null,
                ComboMealResponse.class, listener, errorListener);
    }

    /**
     * Sends the inherited menu headers instead of the default ones.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getMenuHeaders();
    }

}
