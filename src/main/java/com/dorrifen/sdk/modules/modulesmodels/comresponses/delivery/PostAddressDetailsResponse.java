/*
 * Response carrying one Address parsed from the address key and read through the nested data
 * object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery;

import com.dorrifen.sdk.models.Address;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class PostAddressDetailsResponse extends BaseResponse<PostAddressDetailsResponse> {

    private Address address;

    public Address getAddress() {
        return data.address;
    }
}
