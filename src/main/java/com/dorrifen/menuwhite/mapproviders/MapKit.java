/*
 * Builds map objects without naming a map vendor: every method forwards, directly or through
 * another method here, to the MapFactory of the MapProvider that was active when this class was
 * first initialized. The factory is read once into FACTORY. So MapProvider.init must run before
 * any member here is first touched, and a later init does not change the factory used. Only
 * defaultMapStyleOptions also consults the provider, for its default style resource.
 * OnMapReadyCallback is the callback type that BaseMapFragment.getMapAsync passes to the factory.
 */
package com.dorrifen.menuwhite.mapproviders;

import android.content.Context;

import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.menuwhite.models.map.ButtCap;
import com.dorrifen.menuwhite.models.map.CameraPosition;
import com.dorrifen.menuwhite.models.map.CameraUpdate;
import com.dorrifen.menuwhite.models.map.Circle;
import com.dorrifen.menuwhite.models.map.CustomCap;
import com.dorrifen.menuwhite.models.map.Dash;
import com.dorrifen.menuwhite.models.map.Dot;
import com.dorrifen.menuwhite.models.map.Gap;
import com.dorrifen.menuwhite.models.map.GroundOverlay;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.LatLngBounds;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.models.map.MapFactory;
import com.dorrifen.menuwhite.models.map.Marker;
import com.dorrifen.menuwhite.models.map.Polygon;
import com.dorrifen.menuwhite.models.map.Polyline;
import com.dorrifen.menuwhite.models.map.RoundCap;
import com.dorrifen.menuwhite.models.map.SquareCap;
import com.dorrifen.menuwhite.models.map.Tile;
import com.dorrifen.menuwhite.models.map.TileOverlay;
import com.dorrifen.menuwhite.models.map.TileProvider;
import com.dorrifen.menuwhite.models.map.UrlTileProvider;
import com.dorrifen.menuwhite.models.map.VisibleRegion;

public final class MapKit {

    /**
     * Implemented by callers of BaseMapFragment.getMapAsync; the same callback object goes to
     * MapFactory.getMapAsync together with the delegate fragment.
     */
    public interface OnMapReadyCallback {
        void onMapReady(MapClient map);
    }

    /**
     * Evaluated in the static initializer. If MapProvider.init has not run, get() returns null and
     * getFactory() throws; the JVM reports this as ExceptionInInitializerError, and later uses of
     * MapKit fail with NoClassDefFoundError.
     */
    private static final MapFactory FACTORY = MapProvider.get().getFactory();

    /**
     * Private constructor: MapKit is used only through its static methods.
     */
    private MapKit() {}

    public static BitmapDescriptor.Factory getBitmapDescriptorFactory() {
        return FACTORY.getBitmapDescriptorFactory();
    }

    public static ButtCap newButtCap() {
        return FACTORY.newButtCap();
    }

    public static CameraUpdate.Factory getCameraUpdateFactory() {
        return FACTORY.getCameraUpdateFactory();
    }

    /**
     * Shorthand for a camera position built from a target and a zoom, with no builder.
     */
    public static CameraPosition newCameraPositionFromLatLngZoom(LatLng target, float zoom) {
        return FACTORY.newCameraPositionFromLatLngZoom(target, zoom);
    }

    public static CameraPosition.Builder newCameraPositionBuilder() {
        return FACTORY.newCameraPositionBuilder();
    }

    public static CameraPosition.Builder newCameraPositionBuilder(CameraPosition prototype) {
        return FACTORY.newCameraPositionBuilder(prototype);
    }

    public static Circle.Options newCircleOptions() {
        return FACTORY.newCircleOptions();
    }

    public static CustomCap newCustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        return FACTORY.newCustomCap(bitmapDescriptor, refWidth);
    }

    public static CustomCap newCustomCap(BitmapDescriptor bitmapDescriptor) {
        return FACTORY.newCustomCap(bitmapDescriptor);
    }

    public static Dot newDot() {
        return FACTORY.newDot();
    }

    public static Dash newDash(float length) {
        return FACTORY.newDash(length);
    }

    public static Gap newGap(float length) {
        return FACTORY.newGap(length);
    }

    public static GroundOverlay.Options newGroundOverlayOptions() {
        return FACTORY.newGroundOverlayOptions();
    }

    public static LatLng newLatLng(double latitude, double longitude) {
        return FACTORY.newLatLng(latitude, longitude);
    }

    public static LatLngBounds newLatLngBounds(LatLng southwest, LatLng northeast) {
        return FACTORY.newLatLngBounds(southwest, northeast);
    }

    public static LatLngBounds.Builder newLatLngBoundsBuilder() {
        return FACTORY.newLatLngBoundsBuilder();
    }

    /**
     * Takes the style as a JSON string already in memory; the Context overload below takes a
     * resource id instead.
     */
    public static MapClient.Style.Options newMapStyleOptions(String json) {
        return FACTORY.newMapStyleOptions(json);
    }

    /**
     * Uses the provider's default style resource, e.g. R.raw.google_map_style when the Google
     * provider is active, and builds the options through the Context overload.
     */
    public static MapClient.Style.Options defaultMapStyleOptions(Context context) {
        return newMapStyleOptions(context, MapProvider.get().getDefaultMapStyleId());
    }

    public static MapClient.Style.Options newMapStyleOptions(Context context, int mapStyleResId) {
        return FACTORY.newMapStyleOptions(context, mapStyleResId);
    }

    public static Marker.Options newMarkerOptions() {
        return FACTORY.newMarkerOptions();
    }

    public static Polygon.Options newPolygonOptions() {
        return FACTORY.newPolygonOptions();
    }

    public static Polyline.Options newPolylineOptions() {
        return FACTORY.newPolylineOptions();
    }

    public static RoundCap newRoundCap() {
        return FACTORY.newRoundCap();
    }

    public static SquareCap newSquareCap() {
        return FACTORY.newSquareCap();
    }

    public static TileOverlay.Options newTileOverlayOptions() {
        return FACTORY.newTileOverlayOptions();
    }

    public static Tile newTile(int width, int height, byte[] data) {
        return FACTORY.newTile(width, height, data);
    }

    public static Tile noTile() {
        return FACTORY.noTile();
    }

    public static TileProvider newUrlTileProvider(int width, int height, UrlTileProvider callback) {
        return FACTORY.newUrlTileProvider(width, height, callback);
    }

    /**
     * Argument order follows the factory's signature: the two near corners, then the two far
     * corners, then the bounds.
     */
    public static VisibleRegion newVisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        return FACTORY.newVisibleRegion(nearLeft, nearRight, farLeft, farRight, latLngBounds);
    }
}
