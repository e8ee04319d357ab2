/*
 * Builds a GET for a customer's branding-style JSON from a template and sends it with no custom
 * headers. The reply is parsed as a GetBrandConfigResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetBrandConfigResponse;

import java.util.Collections;
import java.util.Map;

public class GetBrandConfigRequest extends GsonRequest<GetBrandConfigResponse> {
    public GetBrandConfigRequest(Context context,
                                 String customerID,
                                 Response.Listener<GetBrandConfigResponse> listener,
                                 Response.ErrorListener errorListener) {
        // Both candidate templates go to NetworkConstants.serverUrl, and its result is formatted
        // with getEnvironment() as the first argument and customerID as the second. The first
        // template uses only the second argument, through %2$s.
        super(context, Request.Method.GET,
                String.format(NetworkConstants.serverUrl("/config/brandingStyles/projects/%2$s_MobileAppProject.json", "https://api-customization%s.s3.eu-central-1.amazonaws.com/public/brandingStyles/projects/%s_MobileAppProject.json"),
                        getEnvironment(), customerID),
                null, null, GetBrandConfigResponse.class, listener, errorListener);
    }

    /**
     * Returns an empty map, which replaces whatever headers GsonRequest would add. As a result,
     * this request sends no custom headers.
     */
    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Supplies the first format argument, which fills the plain %s placeholder in the second
     * template.
     */
    private static String getEnvironment() {
        return "";
    }
}
