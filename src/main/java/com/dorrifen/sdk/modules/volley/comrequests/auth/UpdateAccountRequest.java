/*
 * Configures a PUT that updates one customer's account. The id is formatted into the
 * UPDATE_ACCOUNT URL pattern, a generic RequestBody is sent as the body, and the reply is read as
 * UpdateAccountResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.UpdateAccountResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for update account API call
 */
public class UpdateAccountRequest extends GsonRequest<UpdateAccountResponse> {

    /**
     * It accepts any RequestBody subtype, so this class does not limit which fields the caller
     * sends.
     */
    public UpdateAccountRequest(
            Context context,
            long customerId,
            RequestBody requestBody,
            Response.Listener<UpdateAccountResponse> listener,
            Response.ErrorListener errorListener) {
        // PUT is the only method in this package used for an update. If the pattern contains %d,
        // customerId 12 is put in its place.
        super(
                context,
                Request.Method.PUT,
                String.format(NetworkConstants.UPDATE_ACCOUNT,customerId),
                requestBody,
                null,
                UpdateAccountResponse.class,
                listener,
                errorListener);
    }
}
