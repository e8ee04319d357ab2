/*
 * Carries a minimal venue of id and name, which getVenue returns from the inherited data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

public class SimpleVenueResponse extends BaseResponse<SimpleVenueResponse> {

    private SimpleVenue venue;

    public SimpleVenueResponse() {
    }

    public SimpleVenue getVenue() {
        return data.venue;
    }

    public class SimpleVenue {

        private int id;
        private String name;

        public SimpleVenue() {
        }

        /**
         * The int id widens to long on return, so a stored 42 comes back as 42L.
         */
        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
