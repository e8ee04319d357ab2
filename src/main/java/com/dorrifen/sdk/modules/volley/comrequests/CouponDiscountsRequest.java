/*
 * POSTs a DiscountRequestBody to the discounts endpoint and passes the reply, parsed as a
 * CouponResponse, to the listener.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DiscountRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.CouponResponse;

public class CouponDiscountsRequest extends GsonRequest {
    public CouponDiscountsRequest(Context context, DiscountRequestBody body,
                                  Response.Listener<CouponResponse> listener,
                                  Response.ErrorListener errorListener) {
        // The body goes through GsonRequest as the POST payload, and no headers are passed.
        super(context, Request.Method.POST, NetworkConstants.POST_DISCOUNTS, body, null, CouponResponse.class, listener, errorListener);
    }

}
