/*
 * Issues a GET for one brand: brandId is formatted into NetworkConstants.GET_DLC_INTEGRATION, and
 * that URL goes to GsonRequest with DlcIntegrationResponse::class.java and the two listeners.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DlcIntegrationResponse

/**
 * String.format runs while the superclass arguments are evaluated, so a placeholder that rejects a
 * Long throws from this constructor before any request exists.
 */
class GetDlcIntegrationRequest(
    context: Context,
    brandId: Long,
    responseListener: Response.Listener<DlcIntegrationResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<DlcIntegrationResponse?>(
        context,
        METHOD,
        String.format(NetworkConstants.GET_DLC_INTEGRATION, brandId),
        null,
        null,
        DlcIntegrationResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        /**
         * Companion constant, so it is readable inside the superclass call above.
         */
        private const val METHOD = Request.Method.GET
    }
}
