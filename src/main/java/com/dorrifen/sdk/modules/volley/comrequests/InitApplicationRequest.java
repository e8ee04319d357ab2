/*
 * Builds the GET request for application start-up data and delivers it to the listener as an
 * InitApplicationResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.InitApplicationResponse;

public class InitApplicationRequest extends GsonRequest<InitApplicationResponse> {

        public InitApplicationRequest(Context context, Response.Listener<InitApplicationResponse> listener,
                                      Response.ErrorListener errorListener) {
            // The URL is the fixed INIT_APPLICATION_GET constant, so this request takes no ids and
            // no body, only the Context and the two listeners.
            super(
                context,
                Method.GET,
                NetworkConstants.INIT_APPLICATION_GET,
                null,
                null,
                InitApplicationResponse.class,
                listener,
                errorListener
            );
        }
    }
