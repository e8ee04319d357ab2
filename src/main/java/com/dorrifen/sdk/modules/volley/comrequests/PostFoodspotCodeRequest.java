/*
 * Builds a POST request that sends a FoodspotCodeRequestBody and receives a
 * PostFoodspotCodeResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotCodeRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostFoodspotCodeResponse;

public class PostFoodspotCodeRequest extends GsonRequest<PostFoodspotCodeResponse> {

    public PostFoodspotCodeRequest(
            final Context context,
            FoodspotCodeRequestBody body,
            final Response.Listener<PostFoodspotCodeResponse> listener,
            final Response.ErrorListener errorListener
    ) {
        // The fixed POST_FOODSPOT_CODE URL takes no formatted values. The final modifiers only
        // stop reassignment inside the constructor and do not change what is passed on.
        super(
                context,
                Method.POST,
                NetworkConstants.POST_FOODSPOT_CODE,
                body,
                null,
                PostFoodspotCodeResponse.class,
                listener,
                errorListener);
    }
}
