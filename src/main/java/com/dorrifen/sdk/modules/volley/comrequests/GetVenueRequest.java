/*
 * Builds a GET request for one venue by id and adds a header to the shared custom headers.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetVenueResponse;

import java.util.Map;

public class GetVenueRequest extends GsonRequest<GetVenueResponse> {

    public GetVenueRequest(Context context, long venueId, Response.Listener<GetVenueResponse> listener,
            Response.ErrorListener errorListener) {
        // venueId is the only value formatted into GET_VENUE.
        super(context, Method.GET, String.format(NetworkConstants.GET_VENUE, venueId), null,
            null, GetVenueResponse.class, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Starts from getCustomHeader and sets X-QL-ENABLED to false, the same change
        // GetReorderingRequest makes.
        Map<String, String> headers = getCustomHeader();
        headers.put("X-QL-ENABLED", "false");
        return headers;
    }
}
