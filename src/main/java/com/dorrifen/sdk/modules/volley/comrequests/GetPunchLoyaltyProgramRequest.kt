/*
 * Requests NetworkConstants.GET_PUNCH_LOYALTY_PROGRAM with GET through GsonRequest, typed by
 * GetPunchLoyaltyProgramResponse::class.java, and reports to the caller's response and error
 * listeners.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetPunchLoyaltyProgramResponse

/**
 * No id or body is accepted, so every instance uses the constant URL as is, with nulls filling
 * GsonRequest's fourth and fifth parameters.
 */
class GetPunchLoyaltyProgramRequest(
    context: Context,
    responseListener: Response.Listener<GetPunchLoyaltyProgramResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<GetPunchLoyaltyProgramResponse?>(
        context,
        METHOD,
        NetworkConstants.GET_PUNCH_LOYALTY_PROGRAM,
        null,
        null,
        GetPunchLoyaltyProgramResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        /**
         * In the companion so it is usable while the superclass is being constructed.
         */
        private const val METHOD = Request.Method.GET
    }
}
