/*
 * Fetches one venue by GET: venueId is formatted into NetworkConstants.GET_VENUE_V2, and
 * GsonRequest receives GetVenueResponse::class.java with the listeners.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetVenueResponse

/**
 * Unlike the other requests here, both listeners are nullable and passed through unchanged, so
 * callers may omit either one.
 */
class GetVenueV2Request(
    context: Context,
    venueId: Long,
    responseListener: Response.Listener<GetVenueResponse?>?,
    errorListener: Response.ErrorListener?
) : GsonRequest<GetVenueResponse?>(
    context,
    METHOD,
    String.format(NetworkConstants.GET_VENUE_V2, venueId),
    null,
    null,
    GetVenueResponse::class.java,
    responseListener,
    errorListener
) {
    companion object {
        private const val METHOD = Request.Method.GET
    }
}
