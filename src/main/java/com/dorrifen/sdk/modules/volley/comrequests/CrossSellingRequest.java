/*
 * POSTs a CrossSelingRequestBody to the cross-selling endpoint for one venue and menu. It parses
 * the reply as a CrossSelingResponse and sends the menu headers.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.CrossSelingRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CrossSelingResponse;

import java.util.Map;

public class CrossSellingRequest extends GsonRequest {
    private Context context;


    public CrossSellingRequest(Context context, CrossSelingRequestBody crossSelingRequestBody,
                               long venueId, long menuId, Response.Listener<CrossSelingResponse> listener,
                               Response.ErrorListener errorListener) {
        // POST_CROSS_SELLING is a format template filled with venueId first and menuId second. For
        // example, venue 12 and menu 3 fill its placeholders in that order.
        super(context, Request.Method.POST, String.format(NetworkConstants.POST_CROSS_SELLING,venueId,menuId),
                crossSelingRequestBody, null, CrossSelingResponse.class, listener, errorListener);

        this.context = context;
    }

    /**
     * Replaces the default headers with the result of the inherited getMenuHeaders, as the other
     * menu requests in this package do.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return getMenuHeaders();
    }
}
