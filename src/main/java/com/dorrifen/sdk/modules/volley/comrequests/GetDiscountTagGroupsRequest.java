/*
 * Fetches the discount tag groups from a fixed endpoint with a GET and parses the reply as a
 * GetDiscountTagGroupsResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountTagGroupsResponse;

public class GetDiscountTagGroupsRequest extends GsonRequest<GetDiscountTagGroupsResponse> {
    public GetDiscountTagGroupsRequest(Context context,
                                       Response.Listener<GetDiscountTagGroupsResponse> listener,
                                       Response.ErrorListener errorListener) {
        // The endpoint is a constant with no formatting, and no body or headers are passed.
        super(context, Request.Method.GET, NetworkConstants.GET_DISCOUNT_TAG_GROUPS, null,
                null, GetDiscountTagGroupsResponse.class, listener, errorListener);
    }


}
