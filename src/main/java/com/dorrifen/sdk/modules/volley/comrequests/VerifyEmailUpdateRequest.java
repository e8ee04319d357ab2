/*
 * Builds a Volley PUT request that sends a confirmation code body for one customer account, whose
 * id is formatted into the email-update verification path, and parses the reply as a
 * VerifyDataUpdateResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ConfirmationCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.VerifyDataUpdateResponse;

public class VerifyEmailUpdateRequest extends GsonRequest<VerifyDataUpdateResponse> {
    public VerifyEmailUpdateRequest(Context context, long customerAccountId, ConfirmationCodeBody requestBody,
                                    Response.Listener<VerifyDataUpdateResponse> listener,
                                    Response.ErrorListener errorListener) {
        // Mirrors VerifyPhoneNumberUpdateRequest except for the VERIFY_EMAIL_UPDATE template, so
        // both share one body type and one response type.
        super(context, Method.PUT, String.format(NetworkConstants.VERIFY_EMAIL_UPDATE, customerAccountId),
                requestBody, null, VerifyDataUpdateResponse.class, listener, errorListener);
    }
}
