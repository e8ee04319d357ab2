/*
 * Sends a GET to NetworkConstants.GET_EXTERNAL_LOYALTY_REWARDS via GsonRequest, with
 * RewardResponse::class.java as the result type and the caller's listeners for outcome.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comresponses.RewardResponse

/**
 * Needs no id or body, so the URL is the constant unchanged and both optional superclass arguments
 * stay null.
 */
class GetExternalLoyaltyRewardsRequest(
    context: Context,
    responseListener: Response.Listener<RewardResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<RewardResponse?>(
        context,
        METHOD,
        NetworkConstants.GET_EXTERNAL_LOYALTY_REWARDS,
        null,
        null,
        RewardResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        private const val METHOD = Request.Method.GET
    }
}
