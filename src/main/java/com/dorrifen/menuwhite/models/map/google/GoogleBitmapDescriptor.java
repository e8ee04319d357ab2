/*
 * Lets Google Maps bitmap descriptors pass through the backend-neutral BitmapDescriptor type.
 * FACTORY and wrap create wrappers, and unwrap gets the Google object back when a call reaches the
 * Google map.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.BitmapDescriptor;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.BitmapDescriptor} instances. */
final class GoogleBitmapDescriptor implements BitmapDescriptor {
    private final com.google.android.gms.maps.model.BitmapDescriptor mDelegate;

    private GoogleBitmapDescriptor(com.google.android.gms.maps.model.BitmapDescriptor delegate) {
        mDelegate = delegate;
    }

    /** Needs the maps renderer to be initialised, as Google's BitmapDescriptorFactory does. */
    static final Factory FACTORY =
            image -> new GoogleBitmapDescriptor(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(image));

    static BitmapDescriptor wrap(com.google.android.gms.maps.model.BitmapDescriptor descriptor) {
        return new GoogleBitmapDescriptor(descriptor);
    }

    static com.google.android.gms.maps.model.BitmapDescriptor unwrap(BitmapDescriptor descriptor) {
        // Casts without a check: a descriptor from another backend throws ClassCastException, and
        // null throws NullPointerException.
        return ((GoogleBitmapDescriptor) descriptor).mDelegate;
    }
}
