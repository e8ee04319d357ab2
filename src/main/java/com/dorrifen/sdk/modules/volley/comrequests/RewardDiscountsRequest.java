/*
 * Builds a Volley POST request that sends a DiscountRequestBody to the shared discounts endpoint
 * and passes RewardResponse as the type to parse the reply into.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardResponse;

public class RewardDiscountsRequest extends GsonRequest {

    public RewardDiscountsRequest(Context context, DiscountRequestBody requestBody, Response.Listener<RewardResponse> listener,
                                  Response.ErrorListener errorListener) {
        // Same path and body type as PromotionDiscountRequest; only RewardResponse.class and the
        // listener's type tell the two apart.
        super(context, Method.POST, NetworkConstants.POST_DISCOUNTS, requestBody, null, RewardResponse.class, listener, errorListener);
    }
}
