/*
 * Builds a PUT request that updates a customer's device information and expects no typed result.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.DeviceInfoRequest;

public class PostDeviceInfoUpdate extends GsonRequest<Void> {

    public PostDeviceInfoUpdate(Context context, long customerId, DeviceInfoRequest requestBody, Response.Listener<Void> listener,
                                Response.ErrorListener errorListener) {
        // Despite the class name the method is PUT. With Void.class as the response type, any
        // result the listener gets is null, as Void has no instances. customerId goes into
        // DEVICE_INFO_UPDATE.
        super(
            context,
            Method.PUT,
                    String.format(NetworkConstants.DEVICE_INFO_UPDATE, customerId),
            requestBody,
            null,
            Void.class,
            listener,
            errorListener);
    }
}
