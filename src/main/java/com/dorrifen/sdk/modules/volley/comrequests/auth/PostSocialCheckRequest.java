/*
 * Configures a POST that sends a SocialCheckRequest body to the fixed SOCIAL_CHECK endpoint and
 * parses the reply into PostSocialCheckResponse. It is separate from PostSocialSignUpRequest,
 * which has its own body and response types.
 */
package com.dorrifen.sdk.modules.volley.comrequests.auth;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth.SocialCheckRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.auth.PostSocialCheckResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

/**
 * Request object for social check API call
 */
public class PostSocialCheckRequest extends GsonRequest<PostSocialCheckResponse> {

    /**
     * No id goes into the URL; all the input for the check is carried by requestBody.
     */
    public PostSocialCheckRequest(
            Context context,
            SocialCheckRequest requestBody,
            Response.Listener<PostSocialCheckResponse> listener,
            Response.ErrorListener errorListener) {
        // Editing PostSocialCheckResponse changes only this call's parsing; no other request in
        // this package uses that type.
        super(
                context,
                Request.Method.POST,
                NetworkConstants.SOCIAL_CHECK,
                requestBody,
                null,
                PostSocialCheckResponse.class,
                listener,
                errorListener);
    }
}
