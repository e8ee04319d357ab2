/*
 * Posts a LoyaltyCheckInRequestBody to NetworkConstants.LOYALTY_CHECK_IN through GsonRequest, with
 * LoyaltyCheckInResponse::class.java as the result type and the caller's listeners for outcome.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.LoyaltyCheckInRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.LoyaltyCheckInResponse

/**
 * The body is non-null and goes in GsonRequest's fourth position, the slot that requests without
 * data fill with null; the fifth stays null.
 */
class LoyaltyCheckInRequest(
    context: Context,
    body: LoyaltyCheckInRequestBody,
    responseListener: Response.Listener<LoyaltyCheckInResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<LoyaltyCheckInResponse?>(
        context,
        METHOD,
        NetworkConstants.LOYALTY_CHECK_IN,
        body,
        null,
        LoyaltyCheckInResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        /**
         * POST because the check-in carries a body, unlike the GET requests here.
         */
        private const val METHOD = Request.Method.POST
    }
}
