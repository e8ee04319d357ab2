/*
 * Response listing delivery venues; each read stamps this response's server date onto every venue
 * before the list is returned.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.delivery;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

import java.util.List;

public class PostDeliveryVenuesResponse extends BaseResponse<PostDeliveryVenuesResponse> {

    @SerializedName("delivery_venues")
    private List<DeliveryVenue> deliveryVenues;

    public List<DeliveryVenue> getDeliveryVenues() {
        // Modifies the venues in place on every call, so repeat calls stamp them again, and throws
        // if the list or a venue's getVenue() result is null.
        for (DeliveryVenue deliveryVenue : data.deliveryVenues) {
            deliveryVenue.getVenue().setServerDate(serverDate);
        }
        return data.deliveryVenues;
    }
}
