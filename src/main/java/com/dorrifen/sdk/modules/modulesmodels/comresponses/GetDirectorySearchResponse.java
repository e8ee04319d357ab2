/*
 * Holds venues found by a directory search and stamps each one with this response's server date
 * when they are read.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DirectoryVenue;

public class GetDirectorySearchResponse extends BaseResponse<GetDirectorySearchResponse> {

    @SerializedName("venues")
    private DirectoryVenue[] directoryVenues;

    /**
     * Sets every venue's server date on each call before returning the array, so the array and
     * each getVenue() result must be non-null.
     */
    public DirectoryVenue[] getDirectoryVenues() {
        for (DirectoryVenue venue : data.directoryVenues) {
            venue.getVenue().setServerDate(serverDate);
        }
        return data.directoryVenues;
    }
}
