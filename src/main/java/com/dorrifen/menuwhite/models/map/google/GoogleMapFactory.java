/*
 * Creates the map and the map model objects over the Google Maps library. getMapAsync checks
 * whether the library initialises, records the answer in a static flag shared by all instances,
 * and hands the callback either a library-backed client or an offline client. The bitmap and
 * camera-update factories read that flag, so they should be fetched after getMapAsync to match the
 * map last handed out. Most other methods build a library object and wrap it, after unwrapping app
 * arguments, which must be this package's wrappers.
 */
package com.dorrifen.menuwhite.models.map.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dorrifen.menuwhite.mapproviders.MapKit;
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

import java.net.URL;

/**
 * Makes the map model objects over Google Maps; the map delegate is a SupportMapFragment. Where
 * the renderer cannot be initialised (no Google Play services), maps are GoogleOfflineMapClient
 * and camera updates and icons come from its factories.
 */
public class GoogleMapFactory implements MapFactory {

    /** Set by each getMapAsync, for every factory instance: the factories match the maps handed out. */
    private static boolean sOffline;

    /**
     * The fragment must be attached, or requireContext throws IllegalStateException. On the online
     * path it must also be a SupportMapFragment, or the cast throws ClassCastException.
     */
    @Override
    public void getMapAsync(Fragment delegate, MapKit.OnMapReadyCallback callback) {
        // initialize returns a ConnectionResult code. Any value but SUCCESS, for example when
        // Google Play services are missing, selects the offline client.
        sOffline = com.google.android.gms.maps.MapsInitializer.initialize(delegate.requireContext())
                != com.google.android.gms.common.ConnectionResult.SUCCESS;
        if (sOffline) {
            // Delivered later, as the real map is, so callers finish their own setup first.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(new GoogleOfflineMapClient()));
        } else {
            ((com.google.android.gms.maps.SupportMapFragment) delegate).getMapAsync(map -> callback.onMapReady(new GoogleMapClient(map)));
        }
    }

    @Override
    public BitmapDescriptor.Factory getBitmapDescriptorFactory() {
        // Reads the flag left by the latest getMapAsync on any factory. Before any such call the
        // flag is false, so the library factory is returned.
        return sOffline ? GoogleOfflineMapClient.BITMAP_DESCRIPTOR_FACTORY : GoogleBitmapDescriptor.FACTORY;
    }

    @Override
    public CameraUpdate.Factory getCameraUpdateFactory() {
        // Chosen by the same flag as the bitmap factory, so updates built from it suit the client
        // most recently handed to a callback.
        return sOffline ? GoogleOfflineMapClient.CAMERA_UPDATE_FACTORY : GoogleCameraUpdate.FACTORY;
    }

    @Override
    public ButtCap newButtCap() {
        return GoogleButtCap.wrap(new com.google.android.gms.maps.model.ButtCap());
    }

    @Override
    public CameraPosition newCameraPositionFromLatLngZoom(LatLng target, float zoom) {
        // target must be a GoogleLatLng. The library position sets only target and zoom, with tilt
        // and bearing at zero.
        return GoogleCameraPosition.wrap(com.google.android.gms.maps.model.CameraPosition.fromLatLngZoom(GoogleLatLng.unwrap(target), zoom));
    }

    @Override
    public CameraPosition.Builder newCameraPositionBuilder() {
        return new GoogleCameraPosition.Builder(new com.google.android.gms.maps.model.CameraPosition.Builder());
    }

    @Override
    public CameraPosition.Builder newCameraPositionBuilder(CameraPosition prototype) {
        // Starts the builder with every field of prototype, which must be a GoogleCameraPosition.
        return new GoogleCameraPosition.Builder(new com.google.android.gms.maps.model.CameraPosition.Builder(GoogleCameraPosition.unwrap(prototype)));
    }

    @Override
    public Circle.Options newCircleOptions() {
        // Returns a wrapper that already owns a new library options object. Nothing else is set on
        // it.
        return new GoogleCircleOptions();
    }

    @Override
    public CustomCap newCustomCap(BitmapDescriptor bitmapDescriptor, float refWidth) {
        // refWidth goes to the library unchanged. The descriptor must unwrap as a
        // GoogleBitmapDescriptor.
        return GoogleCustomCap.wrap(new com.google.android.gms.maps.model.CustomCap(GoogleBitmapDescriptor.unwrap(bitmapDescriptor), refWidth));
    }

    @Override
    public CustomCap newCustomCap(BitmapDescriptor bitmapDescriptor) {
        // Leaves the reference width to the library's own default.
        return GoogleCustomCap.wrap(new com.google.android.gms.maps.model.CustomCap(GoogleBitmapDescriptor.unwrap(bitmapDescriptor)));
    }

    @Override
    public Dot newDot() {
        // Each pattern-item call makes a new library item and a new wrapper. Lengths for Dash and
        // Gap go to the library unchanged.
        return GoogleDot.wrap(new com.google.android.gms.maps.model.Dot());
    }

    @Override
    public Dash newDash(float length) {
        return GoogleDash.wrap(new com.google.android.gms.maps.model.Dash(length));
    }

    @Override
    public Gap newGap(float length) {
        return GoogleGap.wrap(new com.google.android.gms.maps.model.Gap(length));
    }

    @Override
    public GroundOverlay.Options newGroundOverlayOptions() {
        return new GoogleGroundOverlayOptions();
    }

    @Override
    public LatLng newLatLng(double latitude, double longitude) {
        // The library LatLng clamps latitude to -90..90 and wraps longitude into -180..180. For
        // example, newLatLng(95, 190) reads back as 90 and -170, because 190 is 10 degrees past
        // 180.
        return GoogleLatLng.wrap(new com.google.android.gms.maps.model.LatLng(latitude, longitude));
    }

    @Override
    public LatLngBounds newLatLngBounds(LatLng southwest, LatLng northeast) {
        // Both corners must be GoogleLatLng. The library throws IllegalArgumentException when the
        // southwest latitude is above the northeast latitude.
        return GoogleLatLngBounds.wrap(new com.google.android.gms.maps.model.LatLngBounds(GoogleLatLng.unwrap(southwest), GoogleLatLng.unwrap(northeast)));
    }

    @Override
    public LatLngBounds.Builder newLatLngBoundsBuilder() {
        return new GoogleLatLngBounds.Builder();
    }

    @Override
    public MapClient.Style.Options newMapStyleOptions(String json) {
        // json is handed to the library options as given.
        return GoogleMapStyleOptions.wrap(new com.google.android.gms.maps.model.MapStyleOptions(json));
    }

    @Override
    public MapClient.Style.Options newMapStyleOptions(Context context, int mapStyleResId) {
        // Loads the style from the raw resource mapStyleResId through the given context.
        return GoogleMapStyleOptions.wrap(com.google.android.gms.maps.model.MapStyleOptions.loadRawResourceStyle(context, mapStyleResId));
    }

    @Override
    public Marker.Options newMarkerOptions() {
        return new GoogleMarkerOptions();
    }

    @Override
    public Polygon.Options newPolygonOptions() {
        return new GooglePolygonOptions();
    }

    @Override
    public Polyline.Options newPolylineOptions() {
        return new GooglePolylineOptions();
    }

    @Override
    public RoundCap newRoundCap() {
        return GoogleRoundCap.wrap(new com.google.android.gms.maps.model.RoundCap());
    }

    @Override
    public SquareCap newSquareCap() {
        return GoogleSquareCap.wrap(new com.google.android.gms.maps.model.SquareCap());
    }

    @Override
    public TileOverlay.Options newTileOverlayOptions() {
        return new GoogleTileOverlayOptions();
    }

    @Override
    public Tile newTile(int width, int height, byte[] data) {
        // width and height are the tile's pixel size, and data goes to the library tile as given.
        return GoogleTile.wrap(new com.google.android.gms.maps.model.Tile(width, height, data));
    }

    @Override
    public Tile noTile() {
        // Wraps the library's shared NO_TILE constant, so each call returns a new wrapper around
        // the same tile object.
        return GoogleTile.wrap(com.google.android.gms.maps.model.TileProvider.NO_TILE);
    }

    @Override
    public TileProvider newUrlTileProvider(int width, int height, UrlTileProvider urlTileProvider) {
        // An anonymous library UrlTileProvider with the given tile size, which asks the app
        // provider for every tile URL it needs.
        return GoogleTileProvider.wrap(new com.google.android.gms.maps.model.UrlTileProvider(width, height) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                return urlTileProvider.getTileUrl(x, y, zoom);
            }
        });
    }

    @Override
    public VisibleRegion newVisibleRegion(LatLng nearLeft, LatLng nearRight, LatLng farLeft, LatLng farRight, LatLngBounds latLngBounds) {
        // All four corners must be GoogleLatLng and the bounds a GoogleLatLngBounds, each
        // unwrapped into the library region.
        return GoogleVisibleRegion.wrap(new com.google.android.gms.maps.model.VisibleRegion(GoogleLatLng.unwrap(nearLeft), GoogleLatLng.unwrap(nearRight),
                GoogleLatLng.unwrap(farLeft), GoogleLatLng.unwrap(farRight), GoogleLatLngBounds.unwrap(latLngBounds)));
    }
}
