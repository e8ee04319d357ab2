/*
 * Posts a PostRedemptionPunchPromotionBody to NetworkConstants.REDEEM_PROMOTION via GsonRequest,
 * which gets DiscountRedeemResponse::class.java so the listener receives a possibly null
 * DiscountRedeemResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostRedemptionPunchPromotionBody
import com.dorrifen.sdk.modules.modulesmodels.comresponses.DiscountRedeemResponse

/**
 * The request and response types differ in naming, a punch-promotion body paired with a
 * discount-redeem response; the body fills GsonRequest's fourth argument and the fifth stays null.
 */
class PostRedeemPunchPromotionRequest(
    context: Context,
    body: PostRedemptionPunchPromotionBody,
    responseListener: Response.Listener<DiscountRedeemResponse?>,
    errorListener: Response.ErrorListener
) :
    GsonRequest<DiscountRedeemResponse?>(
        context,
        METHOD,
        NetworkConstants.REDEEM_PROMOTION,
        body,
        null,
        DiscountRedeemResponse::class.java,
        responseListener,
        errorListener
    ) {
    companion object {
        /**
         * Companion constant, readable from the superclass constructor call.
         */
        private const val METHOD = Request.Method.POST
    }
}
