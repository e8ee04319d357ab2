/*
 * Lets the user choose a delivery point by panning a map under a fixed pin, then returns the
 * camera target to the calling activity as a result. Arguments may carry a prior location, where a
 * 0,0 pair means none, and a refine flag. Each resume obtains the map client asynchronously and
 * centers either on the prior location or on the user's position. It also registers for location
 * updates, whose callbacks on the main thread add or move a user-location marker. Camera listeners
 * lift the pin while the map moves and drop it when idle, and a zoom check gates the confirm
 * button. mapClient stays null until the map callback runs.
 */
package com.dorrifen.menuwhite.fragments.mapfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import coil.request.ImageRequest;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.mapproviders.BaseMapFragment;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.models.map.Marker;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.OutlineProvider;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationLinkView;
import com.dorrifen.sdk.modules.modulescallbacks.locationcallbacks.MLocationCallback;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.MLocation;
import com.dorrifen.sdk.utils.Preferences;

public class DeliveryMapFragment extends BaseFragment implements MLocationCallback {
    /**
     * The confirm button is enabled only when the camera zoom is at least 16, and the centering
     * animations use zoom 17, so they pass this check.
     */
    private static final float MIN_ZOOM_LEVEL = 16f;

    /**
     * This is compared against Location.distanceTo in meters, and only a strictly greater distance
     * counts as crossed.
     */
    private static final int MIN_DISTANCE_TO_THRESHOLD_CROSSED = 200; // Meters

    private MenuButton confirmLocationBtn;
    private ImageButton centerCameraBtn;
    private NotificationLinkView configInfoView;
    private ImageView markerIconView;
    private ImageView markerShadowView;
    private BaseMapFragment mapFragment;
    private AssetsHelper assetsHelper;


    /**
     * Null until the first marker is added; once it is set, location updates move this marker
     * instead of adding a new one.
     */
    private Marker locationMarker;

    private MapClient mapClient;
    /**
     * Set when a camera move starts and cleared at idle, so the pin drops only after a move has
     * actually started.
     */
    private boolean isMapMoving = false;
    /**
     * Null when the arguments give 0 for both coordinates; it picks the centering path in initMap
     * and is the base point for the threshold check.
     */
    private LatLng currentDeliveryLocation;
    private boolean isRefineLocation = false;

    private ImageButton btnCloseMap;

    @Override
    public int getScreenName() {
        return R.string.analytics_map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        double latValue = getArguments().getDouble("bundle_location_latitude");
        double longValue = getArguments().getDouble("bundle_location_longitude");
        isRefineLocation = getArguments().getBoolean("bundle_refine_location", false);
        // Only the exact pair 0,0 counts as no location (Bundle.getDouble returns 0 for a missing
        // key), so for example 0,12 still becomes a LatLng.
        currentDeliveryLocation = latValue == 0 && longValue == 0 ? null : MapKit.newLatLng(latValue, longValue);
        popupCordinator.setStatusbarColor(Color.TRANSPARENT);
        View view = inflater.inflate(R.layout.fragment_delivery_map, container, false);
        return initViews(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroyView() {
        // Pairs with registerLocationUpdates in handleLocation, so callbacks stop once this
        // fragment's view is gone.
        coreModule.unregisterLocationUpdates(this);
        super.onDestroyView();
    }

    /**
     * This method intializes all views in the fragment.
     *
     * @param rootView the root view.
     * @return the rootView after initializing all the views.
     */
    private View initViews(View rootView) {
        // The map is a child fragment declared in the inflated layout and found by its id.
        mapFragment = (BaseMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map);
        confirmLocationBtn = rootView.findViewById(R.id.confirm_location);
        centerCameraBtn = rootView.findViewById(R.id.btn_center_camera);
        btnCloseMap = rootView.findViewById(R.id.btn_close_map);
        configInfoView = rootView.findViewById(R.id.config_notification_bar);
        markerIconView = rootView.findViewById(R.id.marker_view);
        markerShadowView = rootView.findViewById(R.id.shadow_view);
        assetsHelper = new AssetsHelper();
        rootView.findViewById(R.id.delivery_map_layout_container).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        if (mapFragment.getView() != null) {
            mapFragment.getView().setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        }
        // Each remote brand asset is loaded into the view, with a local drawable resource as the
        // fallback.
        assetsHelper.loadRemoteDrawable(markerIconView, brandResourceManager.getAsset(getContext(), "delivery_location"), DrawablesUtil.iconMapMarkerWithShadowResId(getContext()));
        assetsHelper.loadRemoteDrawable(markerShadowView, brandResourceManager.getAsset(getContext(), "pin_shadow"), DrawablesUtil.iconMapMarkerShadowResId(getContext()));
        configInfoView.setContentDescription(AccessibilityHandler.get().getCallback().getDeliveryParagraphInfoCell());
        configInfoView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDeliveryParagraphInfoLabel());
        configInfoView.setNotificationBodyText(getString("map_default_info_paragraph"));

        // Confirm Location Button
        confirmLocationBtn.setTitle(getString("confirm_location"));
        confirmLocationBtn.setButtonContentDescription(AccessibilityHandler.get().getCallback().getDeliveryChooseLocationCell());
        // The result carries the camera target, the refine flag and a threshold flag; because &&
        // short-circuits, the distance is computed only in refine mode.
        confirmLocationBtn.setOnClickListener(v -> {
            LatLng selectedLatLng = mapClient.getCameraPosition().getTarget();
            Intent intent = new Intent();
            intent.putExtra("bundle_location_latitude", selectedLatLng.getLatitude());
            intent.putExtra("bundle_location_longitude", selectedLatLng.getLongitude());
            intent.putExtra("bundle_refine_location", isRefineLocation);
            intent.putExtra("bundle_distance_threshold_crossed", isRefineLocation && distanceThresholdCrossed(currentDeliveryLocation, selectedLatLng));
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        });
        confirmLocationBtn.setButtonTopMargine((int) getResources().getDimension(R.dimen.margin_12));
        // Starts disabled; it is enabled later by checkZoomLevel at camera idle, by a finished
        // centering animation, or by showLocationMarker when no location is available.
        confirmLocationBtn.setEnabled(false);
        // init center location button
        centerCameraBtn.setOnClickListener(centerButton);
        centerCameraBtn.setContentDescription(AccessibilityHandler.get().getCallback().getMapCenterButton());
        //init close location button
        btnCloseMap.setContentDescription(AccessibilityHandler.get().getCallback().getMapCloseButton());
        assetsHelper.loadRemoteDrawable(btnCloseMap, brandResourceManager.getAsset(getContext(), "close_centred"), DrawablesUtil.getIconCloseCentred(getContext()));
        btnCloseMap.setOnClickListener(closeMapButton);
        ((BaseActivity) getActivity()).getToolbar().setVisibility(View.GONE);

        // The pre-draw listener runs before each draw, after the button has a measured height, so
        // the outline radius can be half that height; returning true lets the draw proceed.
        centerCameraBtn.getViewTreeObserver().addOnPreDrawListener(() -> {
            centerCameraBtn.setElevation(Utils.convertDpToPx(getContext(), 10));
            centerCameraBtn.setOutlineProvider(new OutlineProvider(getContext(), centerCameraBtn.getHeight() / 2f));
            return true;
        });
        btnCloseMap.getViewTreeObserver().addOnPreDrawListener(() -> {
            btnCloseMap.setElevation(Utils.convertDpToPx(getContext(), 10));
            btnCloseMap.setOutlineProvider(new OutlineProvider(getContext(), centerCameraBtn.getHeight() / 2f));
            return true;
        });

        // Each call builds a new oval drawable filled with the default background color, so the
        // two buttons do not share one instance.
        centerCameraBtn.setBackground(getButtonDrawable());
        btnCloseMap.setBackground(getButtonDrawable());
        return rootView;
    }

    /**
     * Example: points 250 m apart give true, and exactly 200 m gives false. Location objects are
     * used only for their distanceTo calculation.
     */
    private boolean distanceThresholdCrossed(LatLng currentDeliveryLocation, LatLng newDeliveryLocation) {
        Location locationA = new Location("");
        Location locationB = new Location("");

        locationA.setLatitude(currentDeliveryLocation.getLatitude());
        locationA.setLongitude(currentDeliveryLocation.getLongitude());

        locationB.setLatitude(newDeliveryLocation.getLatitude());
        locationB.setLongitude(newDeliveryLocation.getLongitude());

        float distanceInMeters = locationA.distanceTo(locationB);
        return distanceInMeters > MIN_DISTANCE_TO_THRESHOLD_CROSSED;

    }

    /**
     * Start some data actions about the map like [init the map, request location]
     */
    private void initData() {
        // Both steps run on every resume, so the map listeners are set again and location updates
        // are registered again each time.
        initMap();
        handleLocation();
    }

    private Drawable getButtonDrawable() {
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));
        return circleDrawable;
    }

    /**
     * Called when a new location is received; updates the location marker.
     */
    @Override
    public void onLocationChanged(Location location) {
        // It has to run in the main thread not bkg so we used this code
        Handler handler = new Handler(Looper.getMainLooper());
        // Marker work is posted to the main looper. An existing marker moves to getProperLatLng.
        // Otherwise a marker is created only when no prior delivery location was given and the map
        // client is ready.
        handler.post(() -> {
            if (locationMarker != null) {
                // Update location marker's position
                locationMarker.setPosition(getProperLatLng(getApplicationContext()));
            } else if (currentDeliveryLocation == null && mapClient != null) {
                showLocationMarker();
            }
        });
    }

    private void showLocationMarker() {
        LatLng currentLatLng = getProperLatLng(getApplicationContext());
        // With no manual or current location, no marker is drawn and the confirm button is enabled
        // so it can still be reached.
        if (currentLatLng != null) {
            // Display currently selected location marker on map
            initLocationMarker(currentLatLng);
            // With a prior delivery location the camera stays on that address, and the marker is
            // only drawn.
            if (currentDeliveryLocation == null) {
                // Animate camera to currently retrieved location
                centerCameraInLocation(currentLatLng);
            }
        } else {
            // Used for accessibility to enable focusing normally to confirm location button if no location is found
            confirmLocationBtn.setEnabled(true);
        }
    }

    /**
     * Set the map client, its style and camera listeners, and disable the map toolbar and zoom controls
     */
    private void initMap() {
        if (getContext() != null) {
            // The callback stores the client that every other map method depends on, so work that
            // needs the map either starts here or checks mapClient for null.
            mapFragment.getMapAsync(googleMap -> {
                mapClient = googleMap;
                mapClient.clear();
                mapClient.setMapStyle(MapKit.defaultMapStyleOptions(getContext()));
                // With a prior location the camera animates there first, and the user marker is
                // shown when that animation finishes; otherwise the marker is shown right away.
                if (currentDeliveryLocation != null) {
                    centerCameraInAddress(currentDeliveryLocation);
                } else {
                    showLocationMarker();
                }

                mapClient.setOnCameraMoveStartedListener(i -> {
                    isMapMoving = true;
                    // Lifts the pin so that its bottom edge sits at the top of the shadow, using y
                    // = shadowY - iconHeight.
                    markerIconView.animate().y(markerShadowView.getY() - markerIconView.getHeight());
                });

                // Any camera movement switches the center button to the "locate_user" icon, and a
                // finished centerCameraInLocation switches it back to "located_user".
                mapClient.setOnCameraMoveListener(() -> assetsHelper.loadRemoteDrawable(centerCameraBtn, brandResourceManager.getAsset(getContext(), "locate_user"), DrawablesUtil.iconLocateUser(getContext())));

                mapClient.setOnCameraIdleListener(() -> {
                    if (isMapMoving) {
                        // Lowers the pin by half the shadow height so that it overlaps the shadow,
                        // but only after a move that set isMapMoving.
                        markerIconView.animate().y(markerShadowView.getY() - markerIconView.getHeight() - getResources().getDimensionPixelSize(R.dimen.map_marker_shadow_half_height));
                    }
                    isMapMoving = false;
                    // Runs on every idle, including after programmatic animations, so the confirm
                    // state and hint text track the current zoom.
                    checkZoomLevel();
                });
                mapClient.getUiSettings().setMapToolbarEnabled(false);
                mapClient.getUiSettings().setZoomControlsEnabled(false);
            });
        }
    }

    private void initLocationMarker(LatLng latLng) {
        String imageUrl = brandResourceManager.getAsset(getContext(), "user_location");
        setMarkerIcon(latLng, imageUrl, DrawablesUtil.iconUserLocationResId(getContext()));
    }

    private void setMarkerIcon(LatLng latLng, String assetUrl, int fallbackResource) {
        // The Coil request ignores the start callback, uses the vector fallback resource as the
        // marker icon on error, and on success turns the loaded drawable's bitmap into the icon.
        ImageRequest coilImageRequest = new ImageRequest.Builder(requireContext()).data(assetUrl).allowConversionToBitmap(true).target(drawable -> null, drawable -> {
            BitmapDescriptor userMarkerIcon = ResourceManager.bitmapDescriptorFromVector(getContext(), fallbackResource);
            setMarker(latLng, userMarkerIcon);
            return null;
        }, drawable -> {
            BitmapDescriptor bitmapDescriptor = MapKit.getBitmapDescriptorFactory().fromBitmap(((BitmapDrawable) drawable).getBitmap());
            setMarker(latLng, bitmapDescriptor);
            return null;
        }).build();

        assetsHelper.getCoilImageLoader(requireContext()).enqueue(coilImageRequest);
    }

    private void setMarker(LatLng latLng, BitmapDescriptor bitmapDescriptor) {
        // Anchor 0.5,0.5 centers the icon on the position; if the map is not ready, no marker is
        // added and locationMarker stays unchanged.
        Marker.Options options = MapKit.newMarkerOptions().anchor(0.5f, 0.5f).icon(bitmapDescriptor).position(latLng);
        if (mapClient == null) {
            return;
        }
        // Each call adds a new marker to the map and replaces the stored reference with it.
        locationMarker = mapClient.addMarker(options);
        locationMarker.setTitle(getString("current_location"));
    }

    private View.OnClickListener centerButton = v -> {
        // Animate camera to currently retrieved location
        LatLng properLatLng = getProperLatLng(getApplicationContext());
        // centerCameraInLocation ignores a null location, so a tap with no known position does
        // nothing.
        centerCameraInLocation(properLatLng);
    };

    private View.OnClickListener closeMapButton = v -> {
        popupCordinator.finishActivity();
    };

    private void checkZoomLevel() {
        boolean isMapZoomedEnough = true;
        // Example: at zoom 15.5 the button is disabled and the zoom-in hint is shown; at zoom 16
        // or higher it is enabled and the default hint returns.
        if (mapClient.getCameraPosition().getZoom() < MIN_ZOOM_LEVEL) {
            isMapZoomedEnough = false;
        }

        confirmLocationBtn.setEnabled(isMapZoomedEnough);

        configInfoView.setNotificationBodyText(getString(isMapZoomedEnough ? "map_default_info_paragraph" : "map_zoom_in_info_paragraph"));
    }

    /**
     * Start receiving the location updates from the Location Provider
     */
    private void handleLocation() {
        // Updates are started before this fragment registers as a listener; the registration is
        // removed in onDestroyView.
        coreModule.startLocationUpdates();
        coreModule.registerLocationUpdates(this);
    }

    /**
     * Center the map camera in the given location
     *
     * @param currentLocation
     * the location that you need the camera to focus in.
     */
    private void centerCameraInLocation(LatLng currentLocation) {
        // Zoom 17 is above MIN_ZOOM_LEVEL, so the idle check that follows also leaves confirm
        // enabled; a cancelled animation does nothing.
        if (getContext() != null && currentLocation != null && mapClient != null) {
            mapClient.animateCamera(MapKit.getCameraUpdateFactory().newLatLngZoom(currentLocation, 17), new MapClient.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (getContext() != null) {
                        assetsHelper.loadRemoteDrawable(centerCameraBtn, brandResourceManager.getAsset(getContext(), "located_user"), DrawablesUtil.iconLocatedUser(getContext()));
                        confirmLocationBtn.setEnabled(true);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void centerCameraInAddress(LatLng currentLocation) {
        if (getContext() != null && currentLocation != null) {
            // The user marker is added only after the animation finishes, and the getContext check
            // skips the work if the fragment has detached by then.
            mapClient.animateCamera(MapKit.getCameraUpdateFactory().newLatLngZoom(currentLocation, 17), new MapClient.CancelableCallback() {
                @Override
                public void onFinish() {
                    if (getContext() != null) {
                        showLocationMarker();
                        confirmLocationBtn.setEnabled(true);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private LatLng getProperLatLng(Context context) {
        LatLng latLng = null;
        // A manual location saved in Preferences takes priority over the device's current
        // location; if neither exists, the result is null.
        if (Preferences.getManualLocation(context) != null) {
            latLng = MapKit.newLatLng(Preferences.getManualLocation(context).getLatitude(), Preferences.getManualLocation(context).getLongitude());
        } else {
            MLocation currentLocation = coreModule.getCurrentLocation();
            if (currentLocation != null) {
                latLng = MapKit.newLatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            }
        }
        return latLng;
    }
}
