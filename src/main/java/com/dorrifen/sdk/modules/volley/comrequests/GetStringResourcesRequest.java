/*
 * Builds a GET request that downloads the string resources JSON for a customization id and sends
 * it with an empty header map.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetStringResourcesResponse;

import java.util.Collections;
import java.util.Map;

public class GetStringResourcesRequest extends GsonRequest<GetStringResourcesResponse> {

    public GetStringResourcesRequest(Context context, final String customizationId,
        Response.Listener<GetStringResourcesResponse> listener, Response.ErrorListener errorListener) {
        // The URL comes from formatting whichever template serverUrl returns. getEnvironment()
        // fills the positional %1$s slot and customizationId fills %2$s, so each lands in its own
        // slot even when a template uses only %2$s.
        super(
            context,
            Method.GET,
                    String.format(NetworkConstants.serverUrl("/config/i18n/%2$s_MobileAppProject.json", "https://api-customization%1$s.storage.example/public/i18n/%2$s_MobileAppProject.json"),
                    getEnvironment(), customizationId),
            null,
            null,
            GetStringResourcesResponse.class,
            listener,
            errorListener
        );
    }

    /**
     * Returns an immutable empty map in place of the headers the other requests build, so nothing
     * can be added to it.
     */
    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Static because it runs inside the super(...) arguments, before the instance exists.
     */
    private static String getEnvironment() {
        return "";
    }
}
