package com.dorrifen.menuwhite.models.map;

/** A latitude/longitude rectangle given by its south-west and north-east corners. */
public interface LatLngBounds {
    /**
     * The corners as given to MapFactory.newLatLngBounds or found by the builder.
     */
    LatLng getSouthwest();

    LatLng getNortheast();

    LatLng getCenter();

    boolean contains(LatLng point);

    /** Grows the bounds to cover every included point; build fails if none was included. */
    interface Builder {
        Builder include(LatLng point);

        LatLngBounds build();
    }
}
