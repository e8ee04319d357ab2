/*
 * Routes the app's MapClient calls to one Google Maps instance. App options, camera updates,
 * styles and callbacks are unwrapped before each library call. Markers, points, camera positions,
 * projections and settings are wrapped on the way back. Each listener registration builds an
 * adapter that converts library arguments to app types before calling the app listener. App
 * objects passed in must come from this package's wrappers, because unwrapping casts them.
 */
package com.dorrifen.menuwhite.models.map.google;

import com.dorrifen.menuwhite.models.map.CameraPosition;
import com.dorrifen.menuwhite.models.map.CameraUpdate;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.models.map.Marker;

/** Pass-through wrapper for {@link com.google.android.gms.maps.GoogleMap}. */
final class GoogleMapClient implements MapClient {
    private final com.google.android.gms.maps.GoogleMap mDelegate;

    GoogleMapClient(com.google.android.gms.maps.GoogleMap delegate) {
        mDelegate = delegate;
    }

    @Override
    public Marker addMarker(Marker.Options options) {
        // Returns a new GoogleMarker. Later clicks on the same marker arrive with a different
        // wrapper around it.
        return GoogleMarker.wrap(mDelegate.addMarker(GoogleMarkerOptions.unwrap(options)));
    }

    @Override
    public void clear() {
        mDelegate.clear();
    }

    @Override
    public void setMapStyle(Style.Options style) {
        mDelegate.setMapStyle(GoogleMapStyleOptions.unwrap(style));
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        mDelegate.setPadding(left, top, right, bottom);
    }

    @Override
    public CameraPosition getCameraPosition() {
        return GoogleCameraPosition.wrap(mDelegate.getCameraPosition());
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        mDelegate.moveCamera(GoogleCameraUpdate.unwrap(update));
    }

    @Override
    public void animateCamera(CameraUpdate update) {
        mDelegate.animateCamera(GoogleCameraUpdate.unwrap(update));
    }

    @Override
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        // A null callback stays null, so the library gets no callback at all rather than an
        // adapter that would forward to null.
        mDelegate.animateCamera(GoogleCameraUpdate.unwrap(update), unwrap(callback));
    }

    @Override
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        mDelegate.animateCamera(GoogleCameraUpdate.unwrap(update), durationMs, unwrap(callback));
    }

    /**
     * Builds a new adapter on every call, forwarding onFinish and onCancel to the app callback.
     */
    private static com.google.android.gms.maps.GoogleMap.CancelableCallback unwrap(CancelableCallback callback) {
        if (callback == null) return null;
        return new com.google.android.gms.maps.GoogleMap.CancelableCallback() {
            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        };
    }

    @Override
    public Projection getProjection() {
        // Wraps the projection the library returns at the moment of this call, with a new wrapper
        // each time.
        return new GoogleProjection(mDelegate.getProjection());
    }

    @Override
    public UiSettings getUiSettings() {
        return new GoogleUiSettings(mDelegate.getUiSettings());
    }

    @Override
    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        // The method reference binds listener at registration, so the library holds an adapter
        // rather than the app listener itself.
        mDelegate.setOnCameraMoveStartedListener(listener::onCameraMoveStarted);
    }

    @Override
    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mDelegate.setOnCameraMoveListener(listener::onCameraMove);
    }

    @Override
    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mDelegate.setOnCameraIdleListener(listener::onCameraIdle);
    }

    @Override
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        // Each click wraps the library marker anew, so the wrapper seen here is not the object
        // addMarker returned; match markers by getId.
        mDelegate.setOnMarkerClickListener(marker -> listener.onMarkerClick(GoogleMarker.wrap(marker)));
    }

    @Override
    public void setOnMapClickListener(OnMapClickListener listener) {
        // The clicked point reaches the app as a GoogleLatLng, so it can be passed straight back
        // into this client or the factory.
        mDelegate.setOnMapClickListener(point -> listener.onMapClick(GoogleLatLng.wrap(point)));
    }
}
