/*
 * Builds a POST that sends a caller-built AutocompleteAddressesRequest to the address autocomplete
 * endpoint. GsonRequest parses the reply into PostAutocompleteAddressesResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests.delivery;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver.AutocompleteAddressesRequest;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery.PostAutocompleteAddressesResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;

public class PostAutocompleteAddressesRequest extends GsonRequest<PostAutocompleteAddressesResponse> {
    public PostAutocompleteAddressesRequest(Context context, AutocompleteAddressesRequest autocompleteAddressesRequest, Response.Listener<PostAutocompleteAddressesResponse> listener, Response.ErrorListener errorListener) {
        // The body object is passed through as given, so the caller fills in every field. No extra
        // headers are set here.
        super(context, Method.POST, NetworkConstants.DELIVERY_AUTOCOMPLETE_ADDRESSES, autocompleteAddressesRequest, null, PostAutocompleteAddressesResponse.class,
                listener, errorListener);
    }
}
