/*
 * Builds a Volley PUT request that saves vehicle data for one vehicle under one customer account,
 * placing both ids in the URL, and parses the reply as a SaveCustomerAccountVehicleResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.SaveCustomerVehicleRequestBody;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.SaveCustomerAccountVehicleResponse;

public class PutCustomerAccountVehicleRequest extends GsonRequest<SaveCustomerAccountVehicleResponse> {

    public PutCustomerAccountVehicleRequest(Context context, long customerAccountId, long vehicleId,
                                            SaveCustomerVehicleRequestBody requestBody, Response.Listener<SaveCustomerAccountVehicleResponse> listener,
                                            Response.ErrorListener errorListener) {
        // Both ids are formatted into UPDATE_CUSTOMER_ACCOUNT_VEHICLE in the order account id,
        // then vehicle id; since both parameters are long, swapping them at a call site would
        // still compile but build a different path.
        super(context, Method.PUT, String.format(NetworkConstants.UPDATE_CUSTOMER_ACCOUNT_VEHICLE,
                customerAccountId, vehicleId), requestBody, null, SaveCustomerAccountVehicleResponse.class, listener, errorListener);
    }
}
