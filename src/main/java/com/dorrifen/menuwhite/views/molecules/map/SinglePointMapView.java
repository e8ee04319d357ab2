/*
 * Shows one fixed marker at a given coordinate on a map preview with all gestures disabled. The
 * coordinate from setMarkerPosition is read once, when the activity's map fragment delivers its
 * client. The map then adds the marker, zooms to it and shifts the camera by a fixed pixel offset.
 * Detaching removes the map fragment from the activity.
 */
package com.dorrifen.menuwhite.views.molecules.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.mapproviders.BaseMapFragment;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.models.map.Marker;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;

public class SinglePointMapView extends FrameLayout {
    private static final float SINGLE_MARKER_ZOOM_LEVEL = 15.3f;
    private double latitude;
    private double longitude;
    private MapClient mapClient;
    private BaseMapFragment mapFragment;

    /**
     * Only stores the values; the map reads them in the getMapAsync callback, so they take effect
     * only if set before the map is ready.
     */
    public void setMarkerPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public SinglePointMapView(final Context context) {
        super(context);
        // Uses the same layout as MapVenueView.
        initViews(R.layout.view_map_venue);
    }

    public SinglePointMapView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_map_venue);
    }

    public SinglePointMapView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(R.layout.view_map_venue);
    }

    private void initViews(int layoutResourceId) {
        inflate(getContext(), layoutResourceId, this);

        FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
        if (fragmentManager != null && fragmentManager.findFragmentById(R.id.fragment_map) != null) {
            mapFragment = (BaseMapFragment) fragmentManager.findFragmentById(R.id.fragment_map);
            prepareMap();
        }
    }

    private void prepareMap() {
        mapFragment.getMapAsync(client -> {
            mapClient = client;
            mapClient.setMapStyle(MapKit.defaultMapStyleOptions(getContext()));

            // zero means no position has been set
            if (latitude != 0 && longitude != 0) {
                LatLng latLng = MapKit.newLatLng(latitude, longitude);
                Marker.Options markerOptions = MapKit.newMarkerOptions()
                        .icon(ResourceManager.bitmapDescriptorFromVector(getContext(), DrawablesUtil.iconMapMarkerWithShadowResId(getContext())))
                        .position(latLng);
                mapClient.addMarker(markerOptions);
                // The offset is applied in onFinish, after the zoom animation ends; if the
                // animation is cancelled no offset is applied.
                mapClient.animateCamera(MapKit.getCameraUpdateFactory().newLatLngZoom(latLng, SINGLE_MARKER_ZOOM_LEVEL), new MapClient.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        // Scrolls vertically by minus margin_32 pixels so the marker sits off the
                        // exact centre; moveCamera applies the shift without a second animation.
                        mapClient.moveCamera(MapKit.getCameraUpdateFactory().scrollBy(0, -getResources().getDimensionPixelSize(R.dimen.margin_32)));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            mapClient.getUiSettings().setMapToolbarEnabled(false);
            mapClient.getUiSettings().setZoomControlsEnabled(false);
            // Gestures are off, so the camera position set above is what the user keeps seeing.
            mapClient.getUiSettings().setAllGesturesEnabled(false);

        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
        if (fragmentManager == null || fragmentManager.findFragmentById(R.id.fragment_map) == null) {
            return;
        }
        // The fragment is looked up again at detach time; commitAllowingStateLoss tolerates an
        // already saved state, executePendingTransactions applies the removal at once, and
        // failures are only logged.
        fragmentManager.beginTransaction().remove(fragmentManager.findFragmentById(R.id.fragment_map)).commitAllowingStateLoss();
        try {
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            Log.e(SinglePointMapView.class.getName(), e.getLocalizedMessage(), e);
        }
    }
}
