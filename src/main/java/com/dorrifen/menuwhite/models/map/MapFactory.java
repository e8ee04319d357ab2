/*
 * Abstract factory for one map backend. It creates the value types (positions, bounds, caps,
 * pattern items, tiles, styles and option objects) and the bitmap-descriptor and camera-update
 * factories, and it delivers the map itself through getMapAsync. Code above the backend builds map
 * values only through this interface. Objects from one backend are meant to go back only to that
 * backend: the Google wrappers unwrap by casting to their own classes, so a value from another
 * backend fails there.
 */
package com.dorrifen.menuwhite.models.map;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.dorrifen.menuwhite.mapproviders.MapKit;

/** Everything one map backend makes; MapKit forwards to the factory of the active provider. */
public interface MapFactory {

    /** delegate is the provider's map fragment; the callback gets the map on the main thread. */
    void getMapAsync(Fragment delegate, MapKit.OnMapReadyCallback callback);

    BitmapDescriptor.Factory getBitmapDescriptorFactory();

    CameraUpdate.Factory getCameraUpdateFactory();

    ButtCap newButtCap();

    CameraPosition newCameraPositionFromLatLngZoom(LatLng target, float zoom);

    CameraPosition.Builder newCameraPositionBuilder();

    /**
     * Starts the builder from an existing position, so only the fields set afterwards change.
     */
    CameraPosition.Builder newCameraPositionBuilder(CameraPosition prototype);

    Circle.Options newCircleOptions();

    CustomCap newCustomCap(BitmapDescriptor bitmapDescriptor, float refWidth);

    CustomCap newCustomCap(BitmapDescriptor bitmapDescriptor);

    Dot newDot();

    Dash newDash(float length);

    Gap newGap(float length);

    GroundOverlay.Options newGroundOverlayOptions();

    LatLng newLatLng(double latitude, double longitude);

    LatLngBounds newLatLngBounds(LatLng southwest, LatLng northeast);

    LatLngBounds.Builder newLatLngBoundsBuilder();

    MapClient.Style.Options newMapStyleOptions(String json);

    MapClient.Style.Options newMapStyleOptions(Context context, int mapStyleResId);

    Marker.Options newMarkerOptions();

    Polygon.Options newPolygonOptions();

    Polyline.Options newPolylineOptions();

    RoundCap newRoundCap();

    SquareCap newSquareCap();

    TileOverlay.Options newTileOverlayOptions();

    /**
     * Wraps raw image bytes as a tile of the given width and height.
     */
    Tile newTile(int width, int height, byte[] data);

    Tile noTile();

    /**
     * Adapts a UrlTileProvider into this backend's TileProvider for tiles of the given width and
     * height.
     */
    TileProvider newUrlTileProvider(int width, int height, UrlTileProvider urlTileProvider);

    VisibleRegion newVisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds);
}
