/*
 * Builds a POST request for the status of the discount with the given id. It sends a
 * DiscountStatusRequestBody and receives a DiscountStatusResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountStatusRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountStatusResponse;

public class PostDiscountStatus extends GsonRequest<DiscountStatusResponse> {

    public PostDiscountStatus(
        Context context,
        long discountId,
        DiscountStatusRequestBody body,
        Response.Listener<DiscountStatusResponse> listener,
        Response.ErrorListener errorListener) {

        // Although it asks for a status, this is a POST: discountId fills POST_DISCOUNTS_STATUS
        // and the body object is sent alongside it.
        super(
            context,
            Method.POST,
                String.format(NetworkConstants.POST_DISCOUNTS_STATUS, discountId),
            body,
            null,
            DiscountStatusResponse.class,
            listener,
            errorListener);
    }
}
