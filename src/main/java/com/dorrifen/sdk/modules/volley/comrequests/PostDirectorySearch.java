/*
 * Builds a POST request that runs a directory search from a DirectorySearchRequestBody and returns
 * a GetDirectorySearchResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DirectorySearchRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetDirectorySearchResponse;

public class PostDirectorySearch extends GsonRequest<GetDirectorySearchResponse> {

    public PostDirectorySearch(
        Context context,
        DirectorySearchRequestBody directorySearchRequestBody,
        Response.Listener<GetDirectorySearchResponse> listener,
        Response.ErrorListener errorListener) {

        // Every search criterion travels in the body, because the DIRECTORY_SEARCH URL is fixed.
        // PostDiscountVenues uses the same response type, so listeners for both can share handling
        // code.
        super(
            context,
            Method.POST,
            NetworkConstants.DIRECTORY_SEARCH,
            directorySearchRequestBody,
            null,
            GetDirectorySearchResponse.class,
            listener,
            errorListener);
    }
}
