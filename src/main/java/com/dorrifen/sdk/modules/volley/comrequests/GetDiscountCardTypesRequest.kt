/*
 * Wraps a GET to NetworkConstants.GET_DISCOUNT_CARD_TYPES in a GsonRequest, typed by
 * GetDiscountCardTypesResponse::class.java, so results reach the listener as a possibly null
 * GetDiscountCardTypesResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDiscountCardTypesResponse

/**
 * Takes no id or body, so every instance targets the same fixed URL and differs only in Context
 * and listeners.
 */
class GetDiscountCardTypesRequest(
    context: Context,
    responseListener: Response.Listener<GetDiscountCardTypesResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<GetDiscountCardTypesResponse?>(
        context,
        METHOD,
        NetworkConstants.GET_DISCOUNT_CARD_TYPES,
        null,
        null,
        GetDiscountCardTypesResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        private const val METHOD = Request.Method.GET
    }
}
