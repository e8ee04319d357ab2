/*
 * Posts to NetworkConstants.GET_WORKING_DATES after formatting id then orderTypeId into it,
 * passing an optional FoodspotTimesRequestBody and WorkingDaysResponse::class.java to GsonRequest.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.FoodspotTimesRequestBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.WorkingDaysResponse

/**
 * Argument order matters: String.format fills placeholders left to right, so id=5 and
 * orderTypeId=2 land in the first and second placeholders; body may be null and passes through as
 * is, and the listener's type is non-nullable WorkingDaysResponse.
 */
class WorkingDaysRequest(
    context: Context,
    id: Int,
    orderTypeId: Int,
    body: FoodspotTimesRequestBody?,
    responseListener: Response.Listener<WorkingDaysResponse>,
    errorListener: Response.ErrorListener
) : GsonRequest<WorkingDaysResponse>(
    context,
    METHOD,
    String.format(NetworkConstants.GET_WORKING_DATES, id, orderTypeId),
    body,
    null,
    WorkingDaysResponse::class.java,
    responseListener,
    errorListener
) {
    companion object {
        private const val METHOD = Request.Method.POST
    }
}
