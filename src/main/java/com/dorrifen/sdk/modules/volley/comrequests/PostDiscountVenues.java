/*
 * Builds a POST request for the venues tied to a discount. It sends a DiscountVenuesRequestBody
 * and reads the reply as a GetDirectorySearchResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountVenuesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDirectorySearchResponse;

public class PostDiscountVenues extends GsonRequest<GetDirectorySearchResponse> {

    public PostDiscountVenues(
        Context context,
        long id,
        DiscountVenuesRequestBody body,
        Response.Listener<GetDirectorySearchResponse> listener,
        Response.ErrorListener errorListener) {

        // id fills POST_DISCOUNTS_VENUES. The reply uses the directory search response type, so
        // listener handling written for PostDirectorySearch applies here too.
        super(
            context,
            Method.POST,
                String.format(NetworkConstants.POST_DISCOUNTS_VENUES, id),
            body,
            null,
            GetDirectorySearchResponse.class,
            listener,
            errorListener);
    }
}
