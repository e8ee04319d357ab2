/*
 * Sends a GET to NetworkConstants.GET_EXTERNAL_LOYALTY_PROMOTIONS through GsonRequest, passing
 * PromotionResponse::class.java so the listener receives a possibly null PromotionResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PromotionResponse

/**
 * Only Context and listeners vary; nulls go where body-carrying requests such as
 * LoyaltyCheckInRequest pass their body.
 */
class GetExternalLoyaltyPromotionsRequest(
    context: Context,
    responseListener: Response.Listener<PromotionResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<PromotionResponse?>(
        context,
        METHOD,
        NetworkConstants.GET_EXTERNAL_LOYALTY_PROMOTIONS,
        null,
        null,
        PromotionResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        private const val METHOD = Request.Method.GET
    }
}
