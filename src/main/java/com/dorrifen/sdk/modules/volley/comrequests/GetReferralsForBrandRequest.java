/*
 * Builds a GET request that lists the referrals for one brand and delivers a
 * GetReferralsForBrandResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReferralsForBrandResponse;

public class GetReferralsForBrandRequest extends GsonRequest<GetReferralsForBrandResponse> {

    public GetReferralsForBrandRequest(Context context, final long brandId, Response.Listener<GetReferralsForBrandResponse> listener, Response.ErrorListener errorListener) {
        // brandId is the only value formatted into GET_REFERRALS_FOR_BRAND, and both listeners are
        // passed straight on to GsonRequest.
        super(
            context,
            Method.GET,
            String.format(NetworkConstants.GET_REFERRALS_FOR_BRAND, brandId),
            null,
            null,
            GetReferralsForBrandResponse.class,
            listener,
            errorListener
        );
    }
}
