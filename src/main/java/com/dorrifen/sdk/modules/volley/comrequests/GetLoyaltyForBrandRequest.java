/*
 * Fetches one loyalty program of a brand with a GET and parses the reply as a
 * GetLoyaltyForBrandResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetLoyaltyForBrandResponse;

public class GetLoyaltyForBrandRequest extends GsonRequest<GetLoyaltyForBrandResponse> {
    public GetLoyaltyForBrandRequest(Context context, long brandId, long loyaltyId,
                                     Response.Listener<GetLoyaltyForBrandResponse> listener,
                                     Response.ErrorListener errorListener) {
        // GET_LOYALTY_FOR_BRAND is filled with brandId first and loyaltyId second. Swapping the
        // two arguments would request a different resource.
        super(context, Request.Method.GET, String.format(NetworkConstants.GET_LOYALTY_FOR_BRAND, brandId, loyaltyId),
                null, null, GetLoyaltyForBrandResponse.class, listener, errorListener);
    }
}
