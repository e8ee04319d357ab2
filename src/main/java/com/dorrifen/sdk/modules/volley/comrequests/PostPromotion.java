/*
 * Builds a Volley POST request that sends a PromotionRequestBody to the promotion endpoint and
 * parses the reply as an AddPromotionResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PromotionRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.AddPromotionResponse;

public class PostPromotion extends GsonRequest<AddPromotionResponse> {
    public PostPromotion(Context context, PromotionRequestBody requestBody, Response.Listener<AddPromotionResponse> listener,
                         Response.ErrorListener errorListener) {
        // AddPromotionResponse is also the response type of PostPunchPromotion, so one listener
        // type can handle both kinds of promotion request.
        super(context, Method.POST, NetworkConstants.POST_PROMOTION, requestBody, null,
                AddPromotionResponse.class, listener, errorListener);

    }
}
