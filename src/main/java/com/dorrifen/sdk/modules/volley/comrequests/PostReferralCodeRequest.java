/*
 * Builds a Volley POST request that sends a referral code body to a path keyed by the current
 * user's id, which it reads from Preferences rather than taking from the caller, and parses the
 * reply as a PostReferralCodeResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.PostReferralCodeBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostReferralCodeResponse;
import com.dorrifen.sdk.utils.Preferences;

public class PostReferralCodeRequest extends GsonRequest<PostReferralCodeResponse> {
    public PostReferralCodeRequest(Context context, PostReferralCodeBody body, Response.Listener<PostReferralCodeResponse> listener,
                                   Response.ErrorListener errorListener) {
        // The user id is read and formatted into the path once, during construction, so a request
        // built before the stored id changes still targets the old id.
        super(context, Method.POST, String.format(NetworkConstants.POST_REFERRAL_CODE, Preferences.getUserId(context)), body,
                null, PostReferralCodeResponse.class, listener, errorListener);
    }
}
