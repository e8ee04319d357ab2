/*
 * Request body built only through its constructor, holding the typed input text, an integer type
 * and the customer's location, which Gson writes under the JSON key customer_location.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.deliver;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.CustomerLocation;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class AutocompleteAddressesRequest extends RequestBody {

    private String input;
    private int type;
    @SerializedName("customer_location")
    private CustomerLocation customerLocation;

    public AutocompleteAddressesRequest(String input, int type, CustomerLocation customerLocation) {
        this.input = input;
        this.type = type;
        this.customerLocation = customerLocation;
    }
}
