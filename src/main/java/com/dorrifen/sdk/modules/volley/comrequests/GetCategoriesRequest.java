/*
 * Loads menu categories for a venue, menu and delivery type from a URL template supplied by the
 * caller. It sends the menu headers and parses the reply as a CategoriesResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CategoriesResponse;

import java.util.Map;

public class GetCategoriesRequest extends GsonRequest<CategoriesResponse> {
    private Context context;


    public GetCategoriesRequest(Context context, String URL, long venueId, long menuId,
                                int deliveryType, Response.Listener<CategoriesResponse> listener,
                                Response.ErrorListener errorListener) {
        // The caller's URL must be a template that takes venueId, menuId and deliveryType in that
        // order. String.format throws if the template asks for more than these three arguments.
        super(context, Request.Method.GET, String.format(URL, venueId, menuId,
                deliveryType), null, null, CategoriesResponse.class, listener, errorListener);

        this.context = context;
    }

    /**
     * Sends the inherited menu headers instead of the default ones.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getMenuHeaders();
    }


}
