/*
 * Opaque camera move with no methods of its own. Instances come from the CameraUpdate.Factory
 * returned by MapFactory.getCameraUpdateFactory. Each one is passed back to MapClient.moveCamera
 * or animateCamera on a map of the same backend.
 */
package com.dorrifen.menuwhite.models.map;

import android.graphics.Point;

/** A camera move handed to MapClient.moveCamera or animateCamera. */
public interface CameraUpdate {

    interface Factory {
        CameraUpdate zoomIn();

        CameraUpdate zoomOut();

        CameraUpdate scrollBy(float xPixel, float yPixel);

        CameraUpdate zoomTo(float zoom);

        CameraUpdate zoomBy(float amount);

        CameraUpdate zoomBy(float amount, Point focus);

        CameraUpdate newCameraPosition(CameraPosition cameraPosition);

        CameraUpdate newLatLng(LatLng latLng);

        CameraUpdate newLatLngZoom(LatLng latLng, float zoom);

        CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding);

        CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding);
    }
}
