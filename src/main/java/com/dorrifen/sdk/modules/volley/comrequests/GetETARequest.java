/*
 * Requests a travel-time estimate between two points. It maps the travel type to a path key and
 * formats both coordinate pairs into GET_OSRM_ETA, then parses the reply as a GetETAResponse.
 */
package com.dorrifen.sdk.modules.volley.comrequests;

import android.content.Context;

import com.android.volley.Response;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetETAResponse;

import java.util.Locale;

public class GetETARequest extends GsonRequest<GetETAResponse> {

    public GetETARequest(Context context, TravelTypeModel.TravelType travelType, double srcLat, double srcLng,
                         double destLat, double destLng, Response.Listener<GetETAResponse> listener,
                         Response.ErrorListener errorListener) {
        // getUrl is static because the URL has to be built inside the super call, before the
        // instance exists.
        super(context, Method.GET, getUrl(travelType, srcLat, srcLng, destLat, destLng), null,
                null, GetETAResponse.class, listener, errorListener);
    }

    private static String getUrl(final TravelTypeModel.TravelType travelType, final double srcLat,
                                 final double srcLng, final double destLat, final double destLng) {

        String typePath = getTypePath(travelType);
        // Locale.ENGLISH keeps a dot as the decimal separator on any device. Each pair is written
        // longitude first, so srcLat 52.5 and srcLng 13.4 appear as 13.4 then 52.5, and typePath
        // fills the first two placeholders.
        return String.format(Locale.ENGLISH, NetworkConstants.GET_OSRM_ETA, typePath, typePath,
                srcLng, srcLat, destLng, destLat);
    }

    /**
     * convert travel type to key used in get eta url (car, foot, bicycle)
     */
    private static String getTypePath(TravelTypeModel.TravelType travelType) {
        // Only DRIVING and CYCLING have their own keys, and every other type maps to foot. A null
        // travelType throws a NullPointerException at this switch.
        switch (travelType) {
            case DRIVING:
                return "car";
            case CYCLING:
                return "bicycle";
            default:
                return "foot";
        }
    }
}
