/*
 * Downloads the home-screen configuration for a customization id and sends no custom headers. It
 * skips JSON mapping and hands the listener the raw body as a String.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;

import java.util.Collections;
import java.util.Map;

public class GetHomeConfigRequest extends GsonRequest<String> {

    public GetHomeConfigRequest(Context context, String customizationId, Response.Listener<String> listener,
                                Response.ErrorListener errorListener) {
        // Both candidate templates go to NetworkConstants.serverUrl. The chosen template's %1$s is
        // filled with customizationId.
        super(context, Request.Method.GET, String.format(NetworkConstants.serverUrl("/config/assets/%1$s/MobileApp/configs/home_screen.json", "https://api-customization.s3.eu-central-1.amazonaws.com/public/assets/%1$s/MobileApp/configs/home_screen.json"),
                customizationId), null, null, String.class, listener, errorListener);
    }

    /**
     * Overrides parsing so the body bytes are decoded with the platform default charset instead of
     * mapped by Gson. It keeps the parsed cache headers so that Volley can cache the reply.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Returns an empty map, which replaces the headers GsonRequest would otherwise add.
     */
    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }
}
