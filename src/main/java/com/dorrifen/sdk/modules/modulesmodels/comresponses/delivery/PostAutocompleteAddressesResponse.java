/*
 * Response for address autocompletion: a list of candidate addresses plus the location provider
 * sent with them, both read from the nested data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Address;
import com.dorrifen.sdk.models.LocationProvider;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

import java.util.List;

public class PostAutocompleteAddressesResponse extends BaseResponse<PostAutocompleteAddressesResponse> {

    /**
     * Without SerializedName, Gson fills this from the addresses key.
     */
    private List<Address> addresses;

    @SerializedName("location_provider")
    private LocationProvider locationProvider;

    public List<Address> getAddresses() {
        return data.addresses;
    }

    /**
     * Any non-null provider is returned as sent; a missing one maps to UNKNOWN.
     */
    public LocationProvider getLocationProvider() {
        return data.locationProvider == null ? LocationProvider.UNKNOWN : data.locationProvider;
    }
}
