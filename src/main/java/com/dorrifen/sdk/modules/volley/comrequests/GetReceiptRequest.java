/*
 * Builds a GET request for the receipt of one order that belongs to a customer, read as a
 * GetReceiptResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetReceiptResponse;

public class GetReceiptRequest extends GsonRequest<GetReceiptResponse> {

    public GetReceiptRequest(Context context, long customerId, long orderId, Response.Listener<GetReceiptResponse> listener,
                             Response.ErrorListener errorListener) {
        // customerId and orderId fill GET_RECEIPT in that order. Both are long, so a call site
        // that swaps them still compiles but asks for the wrong receipt.
        super(context, Method.GET,
                String.format(NetworkConstants.GET_RECEIPT, customerId, orderId),
                null, null,
                GetReceiptResponse.class, listener, errorListener);
    }
}
