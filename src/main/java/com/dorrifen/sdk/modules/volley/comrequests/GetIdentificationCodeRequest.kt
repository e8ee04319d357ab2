/*
 * Posts to NetworkConstants.GET_IDENTIFICATION_CODES after formatting customerId into it;
 * GsonRequest gets GetIdentificationCodeResponse::class.java and delivers results to the
 * listeners.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetIdentificationCodeResponse

/**
 * The customer id travels only in the URL: null sits in the position where other POST requests
 * here pass a body, and a placeholder rejecting a Long makes String.format throw during
 * construction.
 */
class GetIdentificationCodeRequest(
    context: Context,
    customerId: Long,
    responseListener: Response.Listener<GetIdentificationCodeResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<GetIdentificationCodeResponse?>(
        context,
        METHOD,
        String.format(NetworkConstants.GET_IDENTIFICATION_CODES, customerId),
        null,
        null,
        GetIdentificationCodeResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        /**
         * Companion-scoped so the superclass call above can read it.
         */
        private const val METHOD = Request.Method.POST
    }
}
