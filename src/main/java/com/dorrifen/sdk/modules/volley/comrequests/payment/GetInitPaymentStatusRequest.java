/*
 * Builds a GET for the payment status identified by a hash and parses the reply into
 * GetInitPaymentStatusResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.payment;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetInitPaymentStatusResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class GetInitPaymentStatusRequest extends GsonRequest<GetInitPaymentStatusResponse> {
    public GetInitPaymentStatusRequest(Context context, Response.Listener<GetInitPaymentStatusResponse> listener, Response.ErrorListener errorListener, String hash) {
        // The hash is inserted into the INIT_PAYMENT_STATUS template as given. In this constructor
        // the listeners come before the hash, unlike most constructors in this package.
        super(context, Method.GET, String.format(NetworkConstants.INIT_PAYMENT_STATUS, hash), null, null, GetInitPaymentStatusResponse.class, listener, errorListener);
    }
}
