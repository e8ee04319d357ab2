/*
 * Builds a Volley GET request for the fixed reward-tiers endpoint and delivers the reply to the
 * listener as a RewardTiersResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardTiersResponse;

public class RewardTiersRequest extends GsonRequest<RewardTiersResponse> {
    public RewardTiersRequest(Context context, Response.Listener<RewardTiersResponse> listener,
                              Response.ErrorListener errorListener) {
        // As a GET it takes no request body, so null is passed in the body position.
        super(context, Method.GET, NetworkConstants.GET_REWARD_TIERS, null, null, RewardTiersResponse.class, listener, errorListener);
    }
}
