/*
 * Builds a Volley POST request to the onboarding init endpoint that carries no body and expects no
 * typed result, so the success listener receives a Void.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;

public class PostOnboardInitApplicationRequest extends GsonRequest<Void> {

    public PostOnboardInitApplicationRequest(Context context, Response.Listener<Void> onInitApplicationListener,
                                             Response.ErrorListener errorListener) {
        // Null is passed in the body position, and Void.class is given as the response type to
        // match the listener.
        super(context, Method.POST, NetworkConstants.INIT_ONBOARD_APPLICATION, null,
                null, Void.class, onInitApplicationListener, errorListener);
    }
}
