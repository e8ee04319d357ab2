/*
 * Fetches the vehicle data of one customer account with a GET and parses the reply as a
 * GetCustomerAccountVehicleResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetCustomerAccountVehicleResponse;

public class GetCustomerAccountVehicleRequest extends GsonRequest<GetCustomerAccountVehicleResponse> {
    public GetCustomerAccountVehicleRequest(Context context, long userId,
                                            Response.Listener<GetCustomerAccountVehicleResponse> listener,
                                            Response.ErrorListener errorListener) {
        // userId is the only argument formatted into CUSTOMER_ACCOUNT_VEHICLE. The request passes
        // no body and no headers.
        super(context, Request.Method.GET, String.format(NetworkConstants.CUSTOMER_ACCOUNT_VEHICLE, userId),
                null, null, GetCustomerAccountVehicleResponse.class, listener, errorListener);
    }
}
