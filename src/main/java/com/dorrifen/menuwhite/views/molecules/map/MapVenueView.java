/*
 * Shows a map with a venue marker and the user's position, moves the user marker on location
 * updates and keeps the camera framing both points until the user drags the map. Construction
 * looks up the activity's map fragment, requests its client and registers for location callbacks
 * from the core module. The map callback adds the markers and makes the first camera move. Each
 * location update is posted to the main thread, where it repositions the user marker and reframes
 * the camera. Marker icons load from brand asset URLs through Coil and fall back to bundled vector
 * icons; detaching stops location updates and removes the map fragment.
 */
package com.dorrifen.menuwhite.views.molecules.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import coil.ImageLoader;
import coil.request.ImageRequest;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.mapproviders.BaseMapFragment;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.menuwhite.models.map.CameraUpdate;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.LatLngBounds;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.models.map.Marker;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.VenueInfo;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.locationcallbacks.MLocationCallback;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.MLocation;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class MapVenueView extends FrameLayout implements MLocationCallback {

    /**
     * Read when the map becomes ready and on each location update; setting it triggers nothing
     * itself, so a venue marker only appears if it is set before the map callback runs.
     */
    private VenueInfo venueInfo;
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private BaseMapFragment mapFragment;
    private MapClient mapClient;
    /**
     * Meant to hold the user-location marker, the one onLocationChanged repositions; adding a
     * venue marker restores this value afterwards.
     */
    private Marker locationMarker;
    private AssetsHelper assetsHelper;
    /**
     * Set once the user starts a gesture; from then on updateMapCamera leaves the camera alone for
     * the life of this view.
     */
    private boolean isMapManualMoved = false;

    public MapVenueView(final Context context) {
        super(context);
        initViews(R.layout.view_map_venue);
    }

    public MapVenueView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_map_venue);
    }

    public MapVenueView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(R.layout.view_map_venue);
    }

    public void setVenueInfo(VenueInfo venueInfo) {
        this.venueInfo = venueInfo;
    }

    private void initViews(int layoutResourceId) {
        inflate(getContext(), layoutResourceId, this);

        FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
        // Location updates start only when a map fragment exists, so without one this view never
        // registers with the core module.
        if (fragmentManager != null && fragmentManager.findFragmentById(R.id.fragment_map) != null) {
            mapFragment = (BaseMapFragment) fragmentManager.findFragmentById(R.id.fragment_map);
            prepareMap();
            startHandleLocation();
        }
        assetsHelper = new AssetsHelper();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch so a scrolling parent does not take over drags meant to pan the
        // map.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private void prepareMap() {
        mapFragment.getMapAsync(client -> {
            mapClient = client;
            mapClient.setMapStyle(MapKit.defaultMapStyleOptions(getContext()));
            // The user marker is requested before the venue marker, but both icon loads are
            // asynchronous, so they may finish in either order.
            LatLng userLatLng = getProperLatLng(getContext());
            if (userLatLng != null) {
                setMarkerIcon(userLatLng, BrandResourceManager.get().getAsset(getContext(), "user_location"), DrawablesUtil.iconUserLocationResId(getContext()));
            }
            if (venueInfo != null) {
                LatLng venueLatLng = MapKit.newLatLng(venueInfo.getLatitude(),
                        venueInfo.getLongitude());
                setMarkerIcon(venueLatLng, BrandResourceManager.get().getAsset(getContext(), "venue_location_open"), DrawablesUtil.iconVenueLocationOpenResId(getContext()));
                // If userLatLng is null only the venue point is framed, since updateMapCamera
                // drops null entries.
                updateMapCamera(userLatLng, venueLatLng);
            } else {
                updateMapCamera(userLatLng);
            }
            mapClient.getUiSettings().setMapToolbarEnabled(false);
            mapClient.getUiSettings().setZoomControlsEnabled(false);
            // Only reason 1 sets the flag, so camera moves started by animateCamera here do not
            // stop the automatic framing.
            mapClient.setOnCameraMoveStartedListener(i -> {
                // reason 1: the user moved the map with a gesture
                if (i == 1) {
                    isMapManualMoved = true;
                }
            });
        });
    }

    private void setMarkerIcon(LatLng latLng, String url, int iconResId) {
        ImageLoader loader = assetsHelper.getCoilImageLoader(getContext());
        // The marker kind is told apart by icon resource id: only the user-location icon counts as
        // a user marker.
        boolean isUserMarker = iconResId == DrawablesUtil.iconUserLocationResId(getContext());
        ImageRequest request = new ImageRequest.Builder(getContext())
                .data(url)
                .allowConversionToBitmap(true)
                .target(placeholder -> null, error -> {
                    Marker previousMarker = locationMarker;
                    setMarker(latLng, ResourceManager.bitmapDescriptorFromVector(getContext(), iconResId));
                    if (!isUserMarker) {
                        // setMarker always overwrites locationMarker, so for a venue marker the
                        // earlier value is put back, leaving locationMarker on the user marker
                        // whichever load finishes last.
                        locationMarker = previousMarker;
                    }
                    return null;
                }, result -> {
                    Marker previousMarker = locationMarker;
                    setMarker(latLng, MapKit.getBitmapDescriptorFactory().fromBitmap(((BitmapDrawable) result).getBitmap()));
                    if (!isUserMarker) {
                        locationMarker = previousMarker;
                    }
                    return null;
                }).build();
        loader.enqueue(request);
    }

    private void setMarker(LatLng latLng, BitmapDescriptor iconDescriptor) {
        Marker.Options markerOptions = MapKit.newMarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(iconDescriptor)
                .title(venueInfo != null ? venueInfo.getName() : "")
                .position(latLng);
        // locationMarker is set to the marker added here; setMarkerIcon restores it for the venue
        // marker, since icon loads complete in any order.
        locationMarker = mapClient.addMarker(markerOptions);
    }

    private void startHandleLocation() {
        // onDetachedFromWindow reverses both calls.
        coreModule.registerLocationUpdates(this);
        coreModule.startLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Marker and camera changes are posted to the main looper because this callback may arrive
        // on another thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            // The Location argument is unused; the position is read again from the core module,
            // which also applies the permission check.
            LatLng userLatLng = getProperLatLng(getContext().getApplicationContext());
            // While the user marker's icon is still loading, locationMarker is unset and the
            // update only moves the camera.
            if (locationMarker != null && userLatLng != null) {
                locationMarker.setPosition(userLatLng);
            }
            if (venueInfo != null) {
                LatLng venueLatLng = MapKit.newLatLng(venueInfo.getLatitude(),
                        venueInfo.getLongitude());
                updateMapCamera(userLatLng, venueLatLng);
            } else {
                updateMapCamera(userLatLng);
            }
        });
    }

    @Nullable
    private LatLng getProperLatLng(Context context) {
        LatLng userLatLng = null;
        // A position is returned only when this check returns false and the core module has a
        // current location; otherwise callers get null and treat the user as absent.
        if (!PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(context)) {
            MLocation location = coreModule.getCurrentLocation();
            if (location != null) {
                userLatLng = MapKit.newLatLng(location.getLatitude(), location.getLongitude());
            }
        }
        return userLatLng;
    }

    private void updateMapCamera(LatLng... latLngs) {
        // location updates may arrive before the map is ready
        if (!isMapManualMoved && mapClient != null) {
            LatLngBounds.Builder latLngBoundsBuilder = MapKit.newLatLngBoundsBuilder();
            // Null points are skipped so a missing user location is simply left out of the bounds.
            for (LatLng latLng : latLngs) {
                if (latLng != null) {
                    latLngBoundsBuilder.include(latLng);
                }
            }
            LatLngBounds latLngBounds = latLngBoundsBuilder.build();
            List<LatLng> filteredLatLngs = Arrays.stream(latLngs).filter(Objects::nonNull).collect(Collectors.toList());
            CameraUpdate cameraUpdate;
            // Example: with the user and venue both known the list holds two points, so the camera
            // fits their bounds with margin_48 pixels of padding; with only the venue known it
            // holds one and the camera centres there at zoom 17.
            if (filteredLatLngs.size() == 1) {
                // a single point is centered at a fixed zoom
                cameraUpdate = MapKit.getCameraUpdateFactory().newLatLngZoom(filteredLatLngs.get(0), 17);
            } else {
                // otherwise fit all points into the map view
                cameraUpdate = MapKit.getCameraUpdateFactory().newLatLngBounds(latLngBounds, getResources().getDimensionPixelSize(R.dimen.margin_48));
            }

            mapClient.animateCamera(cameraUpdate);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the updates started in startHandleLocation before the map fragment is removed.
        coreModule.unregisterLocationUpdates(this);
        coreModule.stopLocationUpdates();
        FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
        if (fragmentManager == null || fragmentManager.findFragmentById(R.id.fragment_map) == null) {
            return;
        }
        // Removes whatever fragment now sits at fragment_map, looked up again rather than the
        // stored mapFragment; state loss is allowed, pending transactions run at once, and
        // failures are only logged.
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.fragment_map)).commitAllowingStateLoss();
        try {
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            Log.e(MapVenueView.class.getName(), e.getLocalizedMessage(), e);
        }
    }
}
