/*
 * Builds a GET request for the cart used to reorder a past order and changes the headers it sends.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.ReorderingResponse;

import java.util.Map;

public class GetReorderingRequest extends GsonRequest<ReorderingResponse> {

    public GetReorderingRequest(int orderId, int orderTypeId, Context context, Response.Listener<ReorderingResponse> listener,
                                Response.ErrorListener errorListener) {
        // orderId and orderTypeId are ints here, unlike the long ids elsewhere, and fill
        // GET_REORDERING_CART in that order. In this constructor the Context is the third
        // parameter.
        super(context, Method.GET,
                String.format(NetworkConstants.GET_REORDERING_CART, orderId, orderTypeId),
                null, null,
                ReorderingResponse.class, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The headers start from the map that getCustomHeader returns, and that map is changed in
        // place.
        Map<String, String> headers = getCustomHeader();
        // Sets X-QL-ENABLED to false, replacing any value getCustomHeader put under that key.
        headers.put("X-QL-ENABLED", "false");
        return headers;
    }
}
