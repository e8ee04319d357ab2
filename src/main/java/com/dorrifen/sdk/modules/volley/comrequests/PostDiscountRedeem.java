/*
 * Builds a POST request that redeems the discount with the given id. It sends a
 * DiscountRedeemRequestBody and receives a DiscountRedeemResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRedeemRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountRedeemResponse;

public class PostDiscountRedeem extends GsonRequest<DiscountRedeemResponse> {

    public PostDiscountRedeem(
        Context context,
        long discountId,
        DiscountRedeemRequestBody body,
        Response.Listener<DiscountRedeemResponse> listener,
        Response.ErrorListener errorListener) {

        // discountId is formatted into POST_DISCOUNTS_REDEEM and the body is sent as given.
        // PostDiscountStatus builds its URL the same way from its own template.
        super(
            context,
            Method.POST,
                String.format(NetworkConstants.POST_DISCOUNTS_REDEEM, discountId),
            body,
            null,
            DiscountRedeemResponse.class,
            listener,
            errorListener);
    }
}
