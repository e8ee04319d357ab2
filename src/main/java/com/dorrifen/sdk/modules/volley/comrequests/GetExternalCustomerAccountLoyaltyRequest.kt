/*
 * Creates a GET for NetworkConstants.GET_EXTERNAL_CUSTOMER_ACCOUNT_LOYALTY; GsonRequest receives
 * GetCustomerAccountLoyaltyResponse::class.java and reports success or failure through the
 * listeners given here.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountLoyaltyResponse

/**
 * No caller-supplied id or body exists, so repeated constructions hit the same URL; both trailing
 * nulls fill GsonRequest's fourth and fifth parameters.
 */
class GetExternalCustomerAccountLoyaltyRequest(
    context: Context,
    responseListener: Response.Listener<GetCustomerAccountLoyaltyResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<GetCustomerAccountLoyaltyResponse?>(
        context,
        METHOD,
        NetworkConstants.GET_EXTERNAL_CUSTOMER_ACCOUNT_LOYALTY,
        null,
        null,
        GetCustomerAccountLoyaltyResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        /**
         * Lives in the companion so the superclass call can use it before the instance exists.
         */
        private const val METHOD = Request.Method.GET
    }
}
