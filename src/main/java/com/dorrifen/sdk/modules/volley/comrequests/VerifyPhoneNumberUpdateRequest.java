/*
 * Builds a Volley PUT request that sends a confirmation code body for one customer account, whose
 * id is formatted into the phone-number-update verification path, and parses the reply as a
 * VerifyDataUpdateResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ConfirmationCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.VerifyDataUpdateResponse;

public class VerifyPhoneNumberUpdateRequest extends GsonRequest<VerifyDataUpdateResponse> {
    public VerifyPhoneNumberUpdateRequest(Context context, long customerAccountId, ConfirmationCodeBody requestBody,
                                          Response.Listener<VerifyDataUpdateResponse> listener,
                                          Response.ErrorListener errorListener) {
        // customerAccountId is formatted into VERIFY_PHONE_NUMBER_UPDATE when the request is
        // constructed; the body and response types are the same ones the email verification
        // request uses.
        super(context, Method.PUT, String.format(NetworkConstants.VERIFY_PHONE_NUMBER_UPDATE, customerAccountId),
                requestBody, null, VerifyDataUpdateResponse.class, listener, errorListener);
    }
}
