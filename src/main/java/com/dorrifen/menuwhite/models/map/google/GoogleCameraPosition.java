/*
 * Lets a Google CameraPosition pass through the neutral CameraPosition type, and the nested
 * Builder does the same for its builder. Getters read straight from the delegate, and the target
 * is converted with GoogleLatLng.wrap. Builder setters unwrap their arguments and return the
 * wrapper so calls chain, and build wraps the result. equals, hashCode and toString all defer to
 * the delegate, so wrappers behave like the Google values they hold.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.CameraPosition;
import com.dorrifen.menuwhite.models.map.LatLng;

/** Pass-through wrapper for {@link com.google.android.gms.maps.model.CameraPosition} instances. */
final class GoogleCameraPosition implements CameraPosition {
    private final com.google.android.gms.maps.model.CameraPosition mDelegate;

    private GoogleCameraPosition(com.google.android.gms.maps.model.CameraPosition delegate) {
        mDelegate = delegate;
    }

    static CameraPosition wrap(com.google.android.gms.maps.model.CameraPosition position) {
        return new GoogleCameraPosition(position);
    }

    /**
     * Casts without a check, so only positions made by this class can be unwrapped.
     */
    static com.google.android.gms.maps.model.CameraPosition unwrap(CameraPosition position) {
        return ((GoogleCameraPosition) position).mDelegate;
    }

    @Override
    public LatLng getTarget() {
        // Creates a new LatLng wrapper on each call, so callers should compare targets with
        // equals, not ==.
        return GoogleLatLng.wrap(mDelegate.target);
    }

    @Override
    public float getZoom() {
        return mDelegate.zoom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two separate wrappers of equal Google positions compare equal, because the comparison is
        // delegated.
        return mDelegate.equals(((GoogleCameraPosition) o).mDelegate);
    }

    @Override
    public int hashCode() {
        // Delegates to the same object as equals, so wrappers keep the equals/hashCode contract in
        // hash maps and sets.
        return mDelegate.hashCode();
    }

    @Override
    public String toString() {
        return mDelegate.toString();
    }

    /**
     * Pass-through wrapper for {@link com.google.android.gms.maps.model.CameraPosition.Builder};
     * build fails without a target.
     */
    static final class Builder implements CameraPosition.Builder {
        private final com.google.android.gms.maps.model.CameraPosition.Builder mDelegate;

        Builder(com.google.android.gms.maps.model.CameraPosition.Builder delegate) {
            mDelegate = delegate;
        }

        @Override
        public CameraPosition.Builder target(LatLng target) {
            // The LatLng must come from the Google backend, since GoogleLatLng.unwrap gets the
            // Google point back from it.
            mDelegate.target(GoogleLatLng.unwrap(target));
            return this;
        }

        @Override
        public CameraPosition.Builder zoom(float zoom) {
            mDelegate.zoom(zoom);
            // Returns the wrapper rather than the Google builder, so chained calls stay on the
            // neutral interface.
            return this;
        }

        @Override
        public CameraPosition build() {
            // Wraps the built Google position so the caller receives the neutral type.
            return wrap(mDelegate.build());
        }
    }
}
