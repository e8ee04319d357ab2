/*
 * Builds a Volley POST to NetworkConstants.FEEDBACK_REQUEST by handing fixed arguments to
 * GsonRequest, along with FeedbackResponse::class.java as the result type and the caller's two
 * listeners.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comresponses.FeedbackResponse

class FeedbackRequest(
    context: Context,
    responseListener: Response.Listener<FeedbackResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<FeedbackResponse?>(
        context,
        METHOD,
        NetworkConstants.FEEDBACK_REQUEST,
        null,
        null,
        FeedbackResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        /**
         * Kept in the companion because Kotlin lets a superclass constructor call read companion
         * constants but not instance members.
         */
        private const val METHOD = Request.Method.POST
    }
}
