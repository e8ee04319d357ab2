/*
 * Returns the venue from the inherited data object after stamping it with the response's server
 * date.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Venue;

public class GetVenueResponse extends BaseResponse<GetVenueResponse> {

    private Venue venue;

    public GetVenueResponse() {
    }

    public Venue getVenue() {
        // data.venue must be set, since setServerDate is called on it; the same object is both
        // updated and returned.
        Venue venue = data.venue;
        venue.setServerDate(serverDate);
        return venue;
    }

    public void setVenue(Venue venue) {
        data.venue = venue;
    }
}
