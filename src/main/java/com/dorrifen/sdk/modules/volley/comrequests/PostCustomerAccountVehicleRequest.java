/*
 * Builds a POST request that saves a vehicle for a customer account. It sends a
 * SaveCustomerVehicleRequestBody and receives a SaveCustomerAccountVehicleResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.SaveCustomerVehicleRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SaveCustomerAccountVehicleResponse;

public class PostCustomerAccountVehicleRequest extends GsonRequest<SaveCustomerAccountVehicleResponse> {

    public PostCustomerAccountVehicleRequest(
        Context context,
        long customerId,
        SaveCustomerVehicleRequestBody requestBody,
        Response.Listener<SaveCustomerAccountVehicleResponse> listener,
        Response.ErrorListener errorListener) {

        // customerId goes into the CUSTOMER_ACCOUNT_VEHICLE URL and the vehicle details travel in
        // requestBody, so the same body can be saved for another customer by changing only the id.
        super(
            context,
            Method.POST,
                String.format(NetworkConstants.CUSTOMER_ACCOUNT_VEHICLE, customerId),
            requestBody,
            null,
            SaveCustomerAccountVehicleResponse.class,
            listener,
            errorListener);
    }
}
