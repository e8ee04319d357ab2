package com.dorrifen.menuwhite.models.map;

import android.graphics.Point;

/** One map as handed to MapKit.OnMapReadyCallback; calls are made on the main thread. */
public interface MapClient {
    /**
     * Keep the returned marker to move, retag or remove it later.
     */
    Marker addMarker(Marker.Options options);

    /** Removes every marker of this map. */
    void clear();

    void setMapStyle(Style.Options style);

    /**
     * Padding is in pixels. The camera target and map controls keep clear of it.
     */
    void setPadding(int left, int top, int right, int bottom);

    CameraPosition getCameraPosition();

    /**
     * Jumps without animation. No CancelableCallback is involved.
     */
    void moveCamera(CameraUpdate update);

    void animateCamera(CameraUpdate update);

    void animateCamera(CameraUpdate update, CancelableCallback callback);

    /** A null callback is allowed. */
    void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback);

    Projection getProjection();

    UiSettings getUiSettings();

    void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener);

    void setOnCameraMoveListener(OnCameraMoveListener listener);

    void setOnCameraIdleListener(OnCameraIdleListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnMapClickListener(OnMapClickListener listener);

    /**
     * After an animation, onFinish runs when it completes and onCancel when it is interrupted.
     */
    interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    interface OnCameraMoveStartedListener {
        /** reason: 1 a user gesture, 2 a user tap on a map control, 3 a move made by the app. */
        void onCameraMoveStarted(int reason);
    }

    interface OnCameraMoveListener {
        void onCameraMove();
    }

    interface OnCameraIdleListener {
        void onCameraIdle();
    }

    interface OnMarkerClickListener {
        /** Returning true stops the map's default reaction to the tap. */
        boolean onMarkerClick(Marker marker);
    }

    interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    /** Converts between map points and screen pixels of the map view. */
    interface Projection {
        /**
         * Pixels are relative to the map view's top-left corner.
         */
        Point toScreenLocation(LatLng point);

        VisibleRegion getVisibleRegion();
    }

    interface UiSettings {
        void setMapToolbarEnabled(boolean enabled);

        void setZoomControlsEnabled(boolean enabled);

        void setRotateGesturesEnabled(boolean enabled);

        /**
         * Switches every gesture at once. Later single setters can turn some back on.
         */
        void setAllGesturesEnabled(boolean enabled);
    }

    interface Style {

        /** A map style, from JSON text or a raw resource. */
        interface Options {
        }
    }
}
