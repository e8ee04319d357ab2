/*
 * Builds a Volley POST request that sends a PunchPromotionRequestBody to the punch-promotion
 * endpoint and parses the reply as an AddPromotionResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PunchPromotionRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.AddPromotionResponse;

public class PostPunchPromotion extends GsonRequest<AddPromotionResponse> {
    public PostPunchPromotion(Context context, PunchPromotionRequestBody requestBody, Response.Listener<AddPromotionResponse> listener,
                         Response.ErrorListener errorListener) {
        // Apart from the endpoint constant and the body type, this call matches PostPromotion
        // argument for argument, including the null in the fifth position.
        super(context, Method.POST, NetworkConstants.POST_PUNCH_PROMOTION, requestBody, null,
                AddPromotionResponse.class, listener, errorListener);

    }
}
