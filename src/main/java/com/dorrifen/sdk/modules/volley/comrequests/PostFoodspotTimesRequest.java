/*
 * Builds a POST request that sends a FoodspotTimesRequestBody and receives a FoodspotTimeResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FoodspotTimeResponse;

public class PostFoodspotTimesRequest extends GsonRequest<FoodspotTimeResponse> {

    public PostFoodspotTimesRequest(
            Context context,
            FoodspotTimesRequestBody body,
            Response.Listener<FoodspotTimeResponse> listener,
            Response.ErrorListener errorListener
    ) {
        // The only input that varies is body, because POST_FOODSPOT_TIMES is used as is. The null
        // after the body matches the other requests here.
        super(
                context,
                Method.POST,
                NetworkConstants.POST_FOODSPOT_TIMES,
                body,
                null,
                FoodspotTimeResponse.class,
                listener,
                errorListener
        );
    }
}
