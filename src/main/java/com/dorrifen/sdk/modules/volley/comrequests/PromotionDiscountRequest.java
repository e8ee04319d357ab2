/*
 * Builds a Volley POST request that sends a DiscountRequestBody to the shared discounts endpoint
 * and passes PromotionResponse as the type to parse the reply into.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PromotionResponse;

public class PromotionDiscountRequest extends GsonRequest {

    public PromotionDiscountRequest(Context context, DiscountRequestBody requestBody,
                                    Response.Listener<PromotionResponse> listener,
                                    Response.ErrorListener errorListener) {
        // RewardDiscountsRequest posts to the same POST_DISCOUNTS path with the same body type;
        // only the response class handed to GsonRequest differs.
        super(context, Method.POST, NetworkConstants.POST_DISCOUNTS, requestBody, null, PromotionResponse.class, listener, errorListener);
    }
}
