/*
 * Sends a DELETE for one customer account, identified by user id, and reads the reply as a
 * BaseResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class DeleteCustomerAccountRequest extends GsonRequest<BaseResponse> {

    public DeleteCustomerAccountRequest(Context context, long userId,
                                        Response.Listener<BaseResponse> listener,
                                        Response.ErrorListener errorListener) {
        // userId is formatted into DELETE_USER_ACCOUNT. The request carries no body and no headers
        // of its own.
        super(context, Request.Method.DELETE, String.format(NetworkConstants.DELETE_USER_ACCOUNT, userId), null,
                null, BaseResponse.class, listener, errorListener);
    }
}
