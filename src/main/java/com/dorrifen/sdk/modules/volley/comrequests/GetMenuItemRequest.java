/*
 * Fetches a single menu item from a complete URL given by the caller and sends the menu headers.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.MenuItemResponse;

import java.util.Map;

public class GetMenuItemRequest extends GsonRequest<MenuItemResponse> {
    public GetMenuItemRequest(Context context, String url,
                              Response.Listener<MenuItemResponse> listener,
                              Response.ErrorListener errorListener) {
        // The URL is used exactly as passed, and the reply is parsed as a MenuItemResponse.
        super(context, Request.Method.GET, url, null, null, MenuItemResponse.class,
                listener, errorListener);

    }

    /**
     * Sends the inherited menu headers instead of the default ones.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getMenuHeaders();
    }

}
