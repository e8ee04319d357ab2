/*
 * Shows venues as map markers above a swipeable card pager and keeps the highlighted marker and
 * the current card in step. Venue lists arrive from StoreFinderViewModel LiveData; each list
 * rebuilds the cards and clears and refills the map, while marker icons load through Coil, so each
 * marker is added only when its image request finishes. Marker taps, card swipes and camera moves
 * share markerList, selectedMarker, viewModel.selectedVenue, isMapMoving and isCardSwiped to avoid
 * selecting twice or fading cards during moves the fragment starts itself. Accelerometer and
 * magnetometer readings rotate the user-location marker, and location fixes move it. The map
 * client arrives asynchronously, so map work is gated on mapClient and is dropped in
 * onDestroyView.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import coil.ImageLoader;
import coil.request.ImageRequest;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.adapters.MapVenuesAdapter;
import com.dorrifen.menuwhite.data.StoreFinderData;
import com.dorrifen.menuwhite.data.VenueData;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.mapproviders.BaseMapFragment;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.menuwhite.models.map.CameraPosition;
import com.dorrifen.menuwhite.models.map.CameraUpdate;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.LatLngBounds;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.models.map.Marker;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.LatLngUtils;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.StoreFinderViewModel;
import com.dorrifen.menuwhite.viewmodels.StoreFinderViewModelFactory;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.locationservices.LocationService;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.modulescallbacks.locationcallbacks.MLocationCallback;
import com.dorrifen.sdk.utils.Preferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Takes callbacks from three sources: location fixes through onLocationChanged, sensor readings
 * through onSensorChanged, and card taps from MapVenuesAdapter through onVenueCardClicked.
 */
public class StoreFinderMapFragment extends BaseFragment implements MLocationCallback, SensorEventListener, MapVenuesAdapter.MapCardVenueListener {

    private static final String TAG = StoreFinderMapFragment.class.getSimpleName();

    /**
     * Used as the length of camera animations and fragment fades, and as the delay before the
     * first card's marker is selected after markers are drawn.
     */
    public static final int DELAY_MAP_ANIMATION = 300;

    /**
     * The scan button appears when the venues' rectangle measures less than this percentage of the
     * visible map's rectangle.
     */
    private static final float INTERSECT_PERCENT = 30f;
    /**
     * In meters, compared with Location.distanceTo: fixes that are closer than this to the stored
     * user location leave the marker where it is.
     */
    private static final int MIN_DISTANCE_LOCATION_UPDATE = 500;
    //Scales for selected venue marker
    private static final float SCALE_X = 60f / 34f;
    /**
     * Both ratios are used as 1/SCALE on the selected-state bitmap, so the small end of a marker
     * animation is about 34/60 ≈ 0.567 of the bitmap's width and 32.5/55 ≈ 0.591 of its height.
     */
    private static final float SCALE_Y = 55f / 32.5f;

    private BaseMapFragment mapFragment;
    private MapVenuesAdapter mapVenuesAdapter;
    private StoreFinderViewModel viewModel;
    private AssetsHelper assetsHelper;

    private MapClient mapClient;
    private ImageButton centerCameraBtn;
    private CardView scanMapButton;
    private MenuTextView scanMapText;
    private View scanProgressView;

    private ViewPager2 viewPagerVenues;
    /**
     * Holds venue markers only, not the location marker. Each entry is added when its icon load
     * completes, so the order follows load completion rather than the order of the data list.
     */
    private List<Marker> markerList = new ArrayList<>();
    /**
     * The marker currently shown in selected state. It pairs with viewModel.selectedVenue, which
     * animateTheMarker uses to shrink the previous selection.
     */
    private Marker selectedMarker;
    private Marker locationMarker;

    /**
     * Set to true before every programmatic camera animation, so the camera-move-started callback
     * does not fade out the cards for moves the fragment starts. Cleared when the camera goes
     * idle.
     */
    private boolean isMapMoving = false;
    /**
     * True for 500 ms after a page is selected. During that time the fade-in on camera idle keeps
     * the cards at full opacity.
     */
    private boolean isCardSwiped = false;

    /**
     * Bounding rectangle of all venue markers, compared with the visible region to decide whether
     * the scan button shows.
     */
    private RectF venuesRect;

    private Sensor accelerometerSensor;
    private Sensor magneticFieldSensor;
    private SensorManager sensorManager;

    /**
     * Smoothed last readings of each sensor. Each stays null until that sensor first reports.
     */
    private float[] mGravity;
    private float[] mGeomagnetic;
    /**
     * Weight of a new reading in the low-pass filter. With a stored value of 0 and a reading of
     * 10, the value becomes 0 + 0.02 × 10 = 0.2, so the compass turns slowly and does not jitter.
     */
    private static final float ALPHA = 0.02f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_finder_map, container, false);
    }

    /**
     * Order matters here: views are bound first, then the view model is created, and only then are
     * observers attached. sensorManager is set here, before onResume registers the listeners.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view = initViews(view);
        showMap();
        sensorManager = (SensorManager) getApplicationContext().getSystemService(Context.SENSOR_SERVICE);

        // Scoped to the activity, so the venue lists and the current position outlive this
        // fragment's view and are shared with anything else using the same activity store.
        viewModel = new ViewModelProvider(requireActivity(), new StoreFinderViewModelFactory(requireActivity().getApplication(), coreModule, analyticsCallback)).get(StoreFinderViewModel.class);

        observeVenues();
    }

    /**
     * Observers are tied to the view lifecycle, so they stop delivering after onDestroyView.
     */
    private void observeVenues() {
        viewModel.progressLoadingVisible.observe(getViewLifecycleOwner(), visible ->
                scanProgressView.setVisibility(visible ? View.VISIBLE : View.GONE));
        // All four venue streams feed initData, so whichever list is emitted last fully replaces
        // the cards and the map contents.
        viewModel.directoryVenues.observe(getViewLifecycleOwner(), this::initData);
        viewModel.takeoutVenues.observe(getViewLifecycleOwner(), this::initData);
        viewModel.dineInVenues.observe(getViewLifecycleOwner(), this::initData);
        viewModel.discountVenues.observe(getViewLifecycleOwner(), this::initData);
        viewModel.drawMarkerVenue.observe(getViewLifecycleOwner(), this::drawMarkersOnMap);
        viewModel.venuesUpdate.observe(getViewLifecycleOwner(), this::updateData);
    }

    /**
     * Exponential smoothing. The first reading is returned unchanged and becomes the stored state
     * array. Later readings move each stored component ALPHA of the way toward the new value, in
     * place, and return the same array.
     */
    private float[] applyLowPassFilter(float[] input, float[] output) {
        if (output == null) return input;

        for (int i = 0; i < input.length; i++) {
            output[i] = output[i] + ALPHA * (input[i] - output[i]);
        }
        return output;
    }

    /**
     * Cloning matters because the first clone is stored directly as the filter state, and it must
     * not share its array with the event.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = applyLowPassFilter(event.values.clone(), mGravity);
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = applyLowPassFilter(event.values.clone(), mGeomagnetic);
        }

        // An orientation needs both a gravity and a magnetic reading. Until each sensor has
        // reported once, nothing rotates.
        if (mGravity != null && mGeomagnetic != null) {
            float[] R = new float[9];
            float[] I = new float[9];
            // getRotationMatrix returns false when it cannot derive a matrix from the readings.
            // The marker then keeps its last rotation.
            if (SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic)) {

                float[] orientation = new float[3];
                SensorManager.getOrientation(R, orientation);

                // orientation[0] is the azimuth in radians, from -π to π, so the marker rotation
                // lies between -180 and 180 degrees.
                float azimuth = (float) Math.toDegrees(orientation[0]);
                rotateLocationDirectory(azimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    private void rotateLocationDirectory(float degrees) {
        if (locationMarker != null) {
            locationMarker.setRotation(degrees);
        }
    }

    /**
     * Dropping mapClient makes initMap request the map again through getMapAsync for the next
     * view. The location and page callbacks are removed so they no longer reach views that have
     * been destroyed.
     */
    @Override
    public void onDestroyView() {
        mapClient = null;
        markerList.clear();
        selectedMarker = null;
        coreModule.unregisterLocationUpdates(StoreFinderMapFragment.this);
        viewPagerVenues.unregisterOnPageChangeCallback(onPageChangeCallback);
        super.onDestroyView();
    }

    /**
     * Sensors are registered here and unregistered in onPause, so compass updates run only while
     * the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        initSensors();
    }

    /**
     * Without location access no listeners are registered. The sensor fields are assigned only
     * here, and the location icon chooses its rotating indicator form only when both fields are
     * non-null.
     */
    private void initSensors() {
        if (isLocationPermissionGranted()) {
            accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometerSensor != null) {
                sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL,
                        SensorManager.SENSOR_DELAY_UI);
            }
            magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magneticFieldSensor != null) {
                sensorManager.registerListener(this, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL,
                        SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /**
     * Binds the views and wires the center and scan buttons. The map fragment is a child fragment
     * from the layout; its map client is fetched later in initMap.
     */
    @NonNull
    private View initViews(View v) {

        mapFragment = (BaseMapFragment) getChildFragmentManager().findFragmentById(R.id.fragment_map);
        centerCameraBtn = v.findViewById(R.id.btn_center_camera);
        scanMapButton = v.findViewById(R.id.layout_scan_map);
        scanMapText = v.findViewById(R.id.btn_scan_map);
        scanProgressView = v.findViewById(R.id.scan_progress);
        viewPagerVenues = v.findViewById(R.id.view_pager_venues);

        v.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));

        assetsHelper = new AssetsHelper();

        // With permission, the camera frames the user and the selected venue. Without it, the flow
        // to enable location or grant permission starts.
        centerCameraBtn.setOnClickListener(view -> {
            if (isLocationPermissionGranted()) updateMapCamera();
            else requestLocationPermission();
        });
        centerCameraBtn.setContentDescription(AccessibilityHandler.get().getCallback().getStoreFinderMapCenterButton());
        centerCameraBtn.setBackground(getButtonDrawable());

        scanMapText.setText(getString("search_this_area"));
        scanMapText.setTextColor(ResourceManager.getFontDefaultColor(getContext()));

        scanMapButton.setOnClickListener(scanMapButton -> handleScanMapArea());
        scanMapButton.setCardBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        return v;
    }

    /**
     * Asks the view model for venues around the center of the visible map area. It needs
     * mapClient, which is set once the map is ready.
     */
    private void handleScanMapArea() {
        LatLng mapCenter = mapClient.getProjection().getVisibleRegion().getLatLngBounds().getCenter();
        viewModel.fetchAdditionalVenues(mapCenter);
    }

    private Drawable getButtonDrawable() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(ResourceManager.getBackgroundDefault(getContext()));
        return shape;
    }

    /**
     * markerList is reset before initMap so that drawMarkersOnMap sees an empty list, counts the
     * draw as the first, and schedules the card's marker selection. initMap clears the map and
     * calls prepareDrawMarkers; the cards are then rebuilt, and location updates are
     * (re)registered.
     */
    private void initData(StoreFinderData data) {
        markerList = new ArrayList<>();
        viewModel.selectedVenue = null;
        initMap();
        initVenueCards(data);
        handleLocation();
    }

    /**
     * The last N adapter positions are refreshed. For example, with 12 items and 4 new venues,
     * positions 8–11 are notified. The marker of the first new venue is then handled as a tap. If
     * it is already selected, that tap opens the venue; if its icon hasn't finished loading, no
     * marker matches and nothing happens.
     */
    private void updateData(StoreFinderData data) {
        mapVenuesAdapter.notifyItemRangeChanged(mapVenuesAdapter.getItemCount() - data.getVenueList().size(), data.getVenueList().size());
        updateScanMapButtonVisibility();
        if (!CollectionUtils.isEmpty(data.getVenueList())) {
            int takeoutVenueId = data.getVenueList().get(0).getVenue().getId();
            Marker endedMarker = markerList.stream().filter(marker -> {
                DirectoryVenue venue = marker.getTag() instanceof DirectoryVenue ? (DirectoryVenue) marker.getTag() : null;
                return venue != null && venue.getVenue().getId() == takeoutVenueId;
            }).findFirst().orElse(null);
            if (endedMarker != null) {
                onMarkerClicked(endedMarker);
            }
        }
    }

    /**
     * Frames the user's current location together with the selected venue's location. Either may
     * be null and is then left out.
     */
    private void updateMapCamera() {
        if (mapClient != null) {
            updateMapCamera(viewModel.getCurrentLocation(isLocationPermissionGranted()), viewModel.getLocationSelectedVenue());
        }
    }

    /**
     * Nulls are filtered out first. No points returns without moving, one point zooms to level 17
     * on it, and two points are fitted with margin_136 padding. The view is needed for its width.
     */
    private void updateMapCamera(LatLng... points) {
        List<LatLng> newPoints = Arrays.stream(points).filter(Objects::nonNull).collect(Collectors.toList());

        if (CollectionUtils.isEmpty(newPoints)) {
            return;
        }
        LatLngBounds.Builder boundsBuilder = MapKit.newLatLngBoundsBuilder();
        for (LatLng point : newPoints) {
            boundsBuilder.include(point);
        }
        LatLngBounds bounds = boundsBuilder.build();

        if (getView() == null) {
            return;
        }

        CameraUpdate cu = newPoints.size() == 1 ?
                MapKit.getCameraUpdateFactory().newLatLngZoom(newPoints.get(0), 17) :
                MapKit.getCameraUpdateFactory().newLatLngBounds(bounds, getView().getWidth(), getView().getWidth(), getResources().getDimensionPixelSize(R.dimen.margin_136));

        // Marks the move as programmatic so the cards stay visible. The camera-move listener still
        // sets the button tag to false while animating, and onFinish then sets it back to true.
        isMapMoving = true;
        mapClient.animateCamera(cu, DELAY_MAP_ANIMATION, new MapClient.CancelableCallback() {
            @Override
            public void onFinish() {
                // Tag true means the camera is following the user. onLocationChanged re-centers
                // only while the tag is true.
                if (isLocationPermissionGranted()) {
                    assetsHelper.loadRemoteDrawable(centerCameraBtn, brandResourceManager.getAsset(getContext(), "located_user"), DrawablesUtil.iconLocatedUser(getContext()));
                    centerCameraBtn.setTag(true);
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * A new adapter is built for every data emission. The page callback is removed before it is
     * added, so repeated emissions leave exactly one callback registered.
     */
    private void initVenueCards(StoreFinderData data) {

        mapVenuesAdapter = new MapVenuesAdapter(data.getDirectoryType(), this);

        viewPagerVenues.setAdapter(mapVenuesAdapter);
        viewPagerVenues.setOffscreenPageLimit(1);
        viewPagerVenues.setPageTransformer(new MarginPageTransformer(getResources().getDimensionPixelOffset(R.dimen.margin_10)));

        viewPagerVenues.unregisterOnPageChangeCallback(onPageChangeCallback);
        viewPagerVenues.registerOnPageChangeCallback(onPageChangeCallback);

        mapVenuesAdapter.setData(data.getVenueList());
        mapVenuesAdapter.notifyDataSetChanged();

        viewPagerVenues.setCurrentItem(data.getInitialPosition(), false);
    }

    /**
     * Stores the position at once, then defers the card refresh and marker selection with post. By
     * the time animateTheMarker runs, an earlier selection from a marker tap has already updated
     * selectedMarker, so it does not select twice.
     */
    private final ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            viewModel.setCurrentPosition(position);
            viewPagerVenues.post(() -> {
                viewPagerVenues.getAdapter().notifyItemChanged(position);
                onCardVenueSelected(position);
                isCardSwiped = true;
                // Clears the swipe flag 500 ms later on the thread that ran the posted block, the
                // main thread.
                new Handler().postDelayed(() -> isCardSwiped = false, 500);
            });
        }
    };

    /**
     * Fixes may arrive off the main thread, so all marker and camera work is posted to the main
     * looper.
     */
    @Override
    public void onLocationChanged(Location location) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            // The marker moves only for jumps of more than 500 m from the stored user location,
            // for example not for a 300 m move. It re-centers only while the button tag is true; a
            // null tag counts as not following. If the map is ready but no location marker exists
            // yet, one is created and the camera frames it.
            if (locationMarker != null && location.distanceTo(coreModule.getUserLocation()) > MIN_DISTANCE_LOCATION_UPDATE) {
                locationMarker.setPosition(MapKit.newLatLng(location.getLatitude(), location.getLongitude()));
                if (centerCameraBtn != null && centerCameraBtn.getTag() != null && (boolean) centerCameraBtn.getTag()) {
                    updateMapCamera();
                }
            } else if (mapClient != null && locationMarker == null) {
                initLocationMarker();
                updateMapCamera();
            }
        });
    }

    /**
     * Reuses the map client when one is held. Otherwise it waits for getMapAsync, stores the
     * client, then fills the map, so prefillMap always runs with a non-null client.
     */
    private void initMap() {
        if (mapFragment.getView() != null) {
            mapFragment.getView().setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        }

        if (mapClient != null) {
            prefillMap();
        } else {
            mapFragment.getMapAsync(mapClient -> {
                this.mapClient = mapClient;
                prefillMap();
            });
        }
    }

    /**
     * clear() removes every marker, including the location marker, so both are rebuilt afterwards.
     * Listeners: a move start fades the cards out, idle fades them in and updates the scan button,
     * and each move turns the center button back to its locate_user form.
     */
    private void prefillMap() {
        mapClient.clear();
        mapClient.setMapStyle(MapKit.defaultMapStyleOptions(requireContext()));
        initLocationMarker();
        viewModel.prepareDrawMarkers();
        mapClient.setOnCameraMoveStartedListener(reason -> handleStartMapMoving());
        mapClient.setOnCameraIdleListener(this::handleStopMapMoving);
        mapClient.setOnCameraMoveListener(() -> {
            assetsHelper.loadRemoteDrawable(centerCameraBtn, brandResourceManager.getAsset(getContext(), "locate_user") , DrawablesUtil.iconLocateUser(getContext()));
            centerCameraBtn.setTag(false);
        });
        mapClient.setOnMarkerClickListener(this::onMarkerClicked);
        mapClient.getUiSettings().setMapToolbarEnabled(false);
        mapClient.getUiSettings().setZoomControlsEnabled(false);
        mapClient.getUiSettings().setRotateGesturesEnabled(false);
        updateMapCamera();
    }

    /**
     * && binds tighter than ||, so the marker is drawn when the user location is known and either
     * location access is granted or no manual location is saved.
     */
    private void initLocationMarker() {
        if (isLocationPermissionGranted() && coreModule.getUserLocation() != null || Preferences.getManualLocation(requireContext()) == null && coreModule.getUserLocation() != null) {
            setMarkerIcon(getIconUrl(), getDrawableIconResourceId());
         }
    }

    /**
     * Coil's three target callbacks are start, error and success. On error the bundled vector icon
     * is used; on success the loaded bitmap is used. The marker is added only when the request
     * finishes.
     */
    private void setMarkerIcon(String url, int backupIcon) {
        ImageLoader imageLoader = assetsHelper.getCoilImageLoader(requireContext());

        ImageRequest request = new ImageRequest.Builder(requireContext())
                .data(url)
                .allowConversionToBitmap(true)
                .target(
                        drawable -> null,
                        drawable -> {
                            setMarker(ResourceManager.bitmapDescriptorFromVector(getContext(), backupIcon));
                            return null;
                        },
                        drawable -> {
                            setMarker(MapKit.getBitmapDescriptorFactory().fromBitmap(((BitmapDrawable) drawable).getBitmap()));
                            return null;
                        }
                ).build();

        imageLoader.enqueue(request);
    }

    /**
     * Returns without adding anything when the map client is gone, since the image load ends
     * asynchronously. The anchor centers the icon on the position, and the z-index puts it between
     * normal and selected venues.
     */
    private void setMarker(BitmapDescriptor icon) {
        if (mapClient == null) return;
        Marker.Options markerOptions = MapKit.newMarkerOptions().icon(icon).position(viewModel.getProperLatLng()).anchor(0.5f, 0.5f).zIndex(MapOverlay.LOCATION.id);
        locationMarker = mapClient.addMarker(markerOptions);
        locationMarker.setTitle(getString("current_location"));
    }

    /**
     * The rotating indicator asset is chosen only when both sensors exist, since only then does
     * onSensorChanged rotate the marker.
     */
    private String getIconUrl() {
        if (accelerometerSensor != null && magneticFieldSensor != null) {
            return brandResourceManager.getAsset(getContext(), "user_location_indicator");
        } else {
            return  brandResourceManager.getAsset(getContext(), "user_location");
        }
    }

    private int getDrawableIconResourceId() {
        if (accelerometerSensor != null && magneticFieldSensor != null) {
            return DrawablesUtil.iconUserLocationIndicatorResId(getContext());
        } else {
            return DrawablesUtil.iconUserLocationResId(getContext());
        }
    }

    /**
     * Open and orderable gives the selected icon. Open but with ordering disabled or no order
     * types gives the unavailable-selected icon. Closed gives the closed-selected icon, whatever
     * its ordering flags.
     */
    private int getVenueMarkerIconClicked(DirectoryVenue venue) {
        return venue.getVenue().isOpen() ?
                (venue.getVenue().isOrderingDisabled() || venue.getVenue().noOrderTypes()) ?
                        DrawablesUtil.iconUnavailableVenueSelectedResId(getContext()) :
                        DrawablesUtil.iconVenueSelectedResId(getContext()) :
                DrawablesUtil.iconVenueClosedSelectedResId(getContext());
    }

    /**
     * Starts updates before registering, so this fragment receives fixes through
     * onLocationChanged.
     */
    private void handleLocation() {
        coreModule.startLocationUpdates();
        coreModule.registerLocationUpdates(StoreFinderMapFragment.this);
    }

    /**
     * isFirstInit is read before any marker is added. The size check counts only markers already
     * added when the loop returns, because each add happens in an image callback.
     */
    private void drawMarkersOnMap(List<VenueData> data) {
        boolean isFirstInit = CollectionUtils.isEmpty(markerList);
        for (VenueData venueData : data) {
            setVenueMarkerIcon(venueData,
                    venueData.isSelected() ? getVenueMarkerUrlClicked(venueData.getDirectoryVenue()) : getVenueMarkerUrl(venueData.getDirectoryVenue()),
                    venueData.isSelected() ? getVenueMarkerIconClicked(venueData.getDirectoryVenue()) : getVenueMarkerIcon(venueData.getDirectoryVenue()));
        }
        calculateSquareLatLngBounds();
        if (isFirstInit && viewModel.getCurrentPosition() < markerList.size()) {
            viewPagerVenues.postDelayed(() -> onCardVenueSelected(viewModel.getCurrentPosition()), DELAY_MAP_ANIMATION);
        }
    }

    /**
     * Same load-then-fallback pattern as setMarkerIcon, but each result becomes a venue marker
     * carrying the given data.
     */
    private void setVenueMarkerIcon(VenueData data, String url, int backupIcon) {
        ImageLoader imageLoader = assetsHelper.getCoilImageLoader(requireContext());

        ImageRequest request = new ImageRequest.Builder(requireContext())
                .data(url)
                .allowConversionToBitmap(true)
                .target(
                        drawable -> null,
                        drawable -> {
                            setVenueMarker(data, ResourceManager.bitmapDescriptorFromVector(getContext(), backupIcon));
                            return null;
                        },
                        drawable -> {
                            setVenueMarker(data, MapKit.getBitmapDescriptorFactory().fromBitmap(((BitmapDrawable) drawable).getBitmap()));
                            return null;
                        }
                ).build();

        imageLoader.enqueue(request);
    }

    /**
     * Options are built before the null check, so a map torn down during the image load simply
     * gets no marker. The z-index follows the selected flag: 3 for selected and 1 otherwise.
     */
    private void setVenueMarker(VenueData data, BitmapDescriptor icon) {

        Marker.Options markerOptions = MapKit.newMarkerOptions()
                .position(data.getLocation())
                .zIndex(data.isSelected() ? MapOverlay.VENUE_ACTIVE.id : MapOverlay.VENUE.id)
                .icon(icon);

        if (mapClient == null) return;
        Marker marker = mapClient.addMarker(markerOptions);
        if (data.isSelected()) {
            selectedMarker = marker;
        }
        // The tag carries the DirectoryVenue. Clicks, swipes and updates read it back with
        // instanceof, which skips any marker without a venue tag.
        marker.setTag(data.getDirectoryVenue());
        String name = data.getDirectoryVenue().getVenue().getName();
        // Falls back to a generic string title when the venue name is empty or null.
        marker.setTitle(TextUtils.isEmpty(name) ? getString(R.string.content_desription_venue_title) : name);

        markerList.add(marker);
    }

    /**
     * Same open, unavailable and closed rule as getVenueMarkerIconClicked, applied to remote asset
     * keys for the selected state.
     */
    private String getVenueMarkerUrlClicked(DirectoryVenue clickedVenue) {
        return clickedVenue.getVenue().isOpen() ?
                (clickedVenue.getVenue().isOrderingDisabled() || clickedVenue.getVenue().noOrderTypes()) ?
                        brandResourceManager.getAsset(getContext(), "selected_venue_location_unavailable") :
                        brandResourceManager.getAsset(getContext(), "selected_venue_location_open") :
                brandResourceManager.getAsset(getContext(), "selected_venue_location_closed");
    }

    /**
     * Same rule for the unselected asset keys.
     */
    private String getVenueMarkerUrl(DirectoryVenue clickedVenue) {
        return clickedVenue.getVenue().isOpen() ?
                (clickedVenue.getVenue().isOrderingDisabled() || clickedVenue.getVenue().noOrderTypes()) ?
                        brandResourceManager.getAsset(getContext(), "venue_location_unavailable") :
                        brandResourceManager.getAsset(getContext(), "venue_location_open") :
                brandResourceManager.getAsset(getContext(), "venue_location_closed");
    }

    /**
     * With no markers the method returns and venuesRect keeps its previous value.
     */
    private void calculateSquareLatLngBounds() {
        if (!CollectionUtils.isEmpty(markerList)) {
            final LatLngBounds.Builder builder = MapKit.newLatLngBoundsBuilder();
            for (Marker marker : markerList) {
                builder.include(marker.getPosition());
            }
            LatLngBounds bounds = builder.build();
            venuesRect = LatLngUtils.convertLatLngToRect(bounds);
        }
    }

    /**
     * Bundled fallback icons for the unselected state, chosen with the same rule as the asset
     * keys.
     */
    private int getVenueMarkerIcon(DirectoryVenue clickedVenue) {
        return clickedVenue.getVenue().isOpen() ?
                (clickedVenue.getVenue().isOrderingDisabled() || clickedVenue.getVenue().noOrderTypes()) ?
                        DrawablesUtil.iconUnavailableVenueResId(getContext()) :
                        DrawablesUtil.iconVenueLocationOpenResId(getContext()) :
                DrawablesUtil.iconVenueLocationClosedResId(getContext());
    }

    /**
     * Fades the cards out over 200 ms and hides them only for moves not started by the fragment,
     * since programmatic moves set isMapMoving beforehand.
     */
    private void handleStartMapMoving() {
        if (!isMapMoving) {
            ValueAnimator startAnimator = new ValueAnimator();
            startAnimator.setTarget(viewPagerVenues);
            startAnimator.setFloatValues(1.0f, 0.0f);
            startAnimator.setDuration(200);
            startAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            startAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    viewPagerVenues.setVisibility(View.GONE);
                }
            });
            startAnimator.addUpdateListener((ValueAnimator va) -> {
                float value = (float) va.getAnimatedValue();
                viewPagerVenues.setAlpha(value);
            });
            startAnimator.start();
        }
        isMapMoving = true;
    }

    /**
     * Shows the cards again and fades them from 0 to 1. If a card was swiped in the last 500 ms,
     * opacity is held at 1 throughout. The scan button is checked after every idle.
     */
    private void handleStopMapMoving() {
        if (isMapMoving) {
            viewPagerVenues.setVisibility(View.VISIBLE);
            ValueAnimator startAnimator = new ValueAnimator();
            startAnimator.setTarget(viewPagerVenues);
            startAnimator.setFloatValues(0.0f, 1.0f);
            startAnimator.setDuration(200);
            startAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            startAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    super.onAnimationEnd(animation, isReverse);
                    viewPagerVenues.setVisibility(View.VISIBLE);
                }
            });
            startAnimator.addUpdateListener((ValueAnimator va) -> {
                float value = (float) va.getAnimatedValue();
                viewPagerVenues.setAlpha(isCardSwiped ? 1.0f : value);
            });
            startAnimator.start();
        }
        isMapMoving = false;

        updateScanMapButtonVisibility();
    }

    /**
     * Works only for venue markers and does nothing if the marker is already selected. The old
     * selection shrinks, the new one grows, and the pager moves to the venue's card; the
     * references are updated only after that.
     */
    private void animateTheMarker(Marker marker) {
        DirectoryVenue venue = marker.getTag() instanceof DirectoryVenue ? (DirectoryVenue) marker.getTag() : null;
        if (venue != null) {
            if (selectedMarker == null || !marker.getId().equalsIgnoreCase(selectedMarker.getId())) {
                animateUnselect(selectedMarker, viewModel.selectedVenue);
                animateSelect(marker, venue);
                viewPagerVenues.setCurrentItem(viewModel.getPositionByVenue(venue));
                selectedMarker = marker;
                viewModel.selectedVenue = venue;
            }
        }
    }

    /**
     * A first tap selects a marker. A tap on the already selected marker opens the venue and logs
     * the store selection. Returns true in every case.
     */
    private boolean onMarkerClicked(Marker marker) {
        DirectoryVenue venue = marker.getTag() instanceof DirectoryVenue ? (DirectoryVenue) marker.getTag() : null;
        if (selectedMarker != null && marker.getId().equalsIgnoreCase(selectedMarker.getId())) {
            if (venue != null) {
                viewModel.onVenueSelected(venue);
                analyticsCallback.logEventData(new EventData.Builder(OrderType.SELECT_STORE)
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplicationContext().getString(getScreenName()))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.STORE_FINDER_MAP.value(getApplicationContext()))
                        .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), venue.getVenue()))
                        .build());
            }
        } else {
            animateTheMarker(marker);
        }
        return true;
    }

    /**
     * Raises the marker above the others, loads the selected-state image, falling back to the
     * vector icon, and grows it.
     */
    private void animateSelect(Marker selectedMarker, DirectoryVenue venue) {
        if (selectedMarker != null && venue != null) {
            selectedMarker.setZIndex(MapOverlay.VENUE_ACTIVE.id);

            ImageLoader imageLoader = assetsHelper.getCoilImageLoader(requireContext());

            ImageRequest request = new ImageRequest.Builder(requireContext())
                    .data(getVenueMarkerUrlClicked(venue))
                    .allowConversionToBitmap(true)
                    .target(
                            drawable -> null,
                            drawable -> {
                                Bitmap bitmap = ResourceManager.bitmapFromVector(getContext(), getVenueMarkerIconClicked(venue));
                                setSelectAnimation(selectedMarker, bitmap);
                                return null;
                            },
                            drawable -> {
                                setSelectAnimation(selectedMarker, ((BitmapDrawable) drawable).getBitmap());
                                return null;
                            }
                    ).build();

            imageLoader.enqueue(request);
        }
    }

    private void setSelectAnimation(Marker selectedMarker, Bitmap bitmap) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setTarget(selectedMarker);
        valueAnimator.setFloatValues(0.0f, 1.0f);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener((ValueAnimator va) -> {
            float value = (float) va.getAnimatedValue();
            // Interpolates from 1/SCALE_X up to 1. At value 0 the width factor is about 0.567, at
            // 0.5 about 0.783, and at 1 it is 1.0.
            float valueX = 1.0f / SCALE_X * (1f - value) + 1f * value;
            float valueY = 1.0f / SCALE_Y * (1f - value) + 1f * value;
            // createScaledBitmap rejects sizes that round to zero or below. Such a frame is logged
            // and the marker keeps its previous icon.
            try {
                selectedMarker.setIcon(MapKit.getBitmapDescriptorFactory().fromBitmap(scaleBitmap(bitmap, valueX, valueY)));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
        });
        valueAnimator.setDuration(300).start();
    }

    /**
     * Lowers the marker's z-index and loads the same selected-state image that animateSelect uses,
     * then scales it down.
     */
    private void animateUnselect(Marker unselectedMarker, DirectoryVenue venue) {
        if (unselectedMarker != null && venue != null) {
            unselectedMarker.setZIndex(MapOverlay.VENUE.id);

            ImageLoader imageLoader = assetsHelper.getCoilImageLoader(requireContext());

            ImageRequest request = new ImageRequest.Builder(requireContext())
                    .data(getVenueMarkerUrlClicked(venue))
                    .allowConversionToBitmap(true)
                    .target(
                            drawable -> null,
                            drawable -> {
                                Bitmap bitmap = ResourceManager.bitmapFromVector(getContext(), getVenueMarkerIconClicked(venue));
                                setUnselectAnimation(unselectedMarker, bitmap);
                                return null;
                            },
                            drawable -> {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                setUnselectAnimation(unselectedMarker, bitmap);
                                return null;
                            }
                    ).build();

            imageLoader.enqueue(request);
        }
    }

    private void setUnselectAnimation(Marker unselectedMarker, Bitmap bitmap) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setTarget(unselectedMarker);
        valueAnimator.setFloatValues(0.0f, 1.0f);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener((ValueAnimator va) -> {
            float value = (float) va.getAnimatedValue();
            // Interpolates the other way. At value 0 the factor is 1, and at value 1 it is
            // 1/SCALE_X ≈ 0.567, the size where a select animation starts.
            float valueX = 1f - (1f - 1.0f / SCALE_X) * value;
            float valueY = 1f - (1f - 1.0f / SCALE_Y) * value;
            try {
                unselectedMarker.setIcon(MapKit.getBitmapDescriptorFactory().fromBitmap(scaleBitmap(bitmap, valueX, valueY)));
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getLocalizedMessage(), e);
            }
        });
        valueAnimator.setDuration(300).start();
    }

    /**
     * For example, a 120 × 110 px bitmap scaled by 34/60 and 32.5/55 becomes 68 × 65 px. Filtering
     * is off.
     */
    public Bitmap scaleBitmap(Bitmap bm, float scaleX, float scaleY) {
        int width = Math.round(bm.getWidth() * scaleX);
        int height = Math.round(bm.getHeight() * scaleY);

        return Bitmap.createScaledBitmap(bm, width, height, false);
    }

    /**
     * Pans, keeping the current zoom, only when the marker is outside the visible bounds or lies
     * below the top edge of the card pager on screen, where the cards would cover it.
     */
    private void moveToMarker(Marker marker) {
        LatLng markerPoint = MapKit.newLatLng(marker.getPosition().getLatitude(), marker.getPosition().getLongitude());
        Point screenPosition = mapClient.getProjection().toScreenLocation(markerPoint);
        if (!mapClient.getProjection().getVisibleRegion().getLatLngBounds().contains(markerPoint) || screenPosition.y > viewPagerVenues.getY()) {
            CameraPosition cameraPosition = MapKit.newCameraPositionBuilder()
                    .target(markerPoint)
                    .zoom(mapClient.getCameraPosition().getZoom())
                    .build();
            isMapMoving = true;
            mapClient.animateCamera(MapKit.getCameraUpdateFactory().newCameraPosition(cameraPosition), DELAY_MAP_ANIMATION, null);
        }
    }

    /**
     * Fades the root view in after the delay and slides the pager in from margin_136 to the right.
     * Setting the listener to null drops the hiding listener that exitAnimation may have left on
     * the view's animator.
     */
    public void enterAnimation(int startDelay) {
        View rootView = getView();
        if (rootView != null) {
            rootView.setAlpha(0.0f);
            rootView.setVisibility(View.VISIBLE);
            rootView.animate()
                    .alpha(1.0f)
                    .setStartDelay(startDelay)
                    .setDuration(DELAY_MAP_ANIMATION)
                    .setListener(null)
                    .setInterpolator(new DecelerateInterpolator());

            viewPagerVenues.setTranslationX(getResources().getDimensionPixelSize(R.dimen.margin_136));
            viewPagerVenues.animate()
                    .setStartDelay(startDelay)
                    .translationX(0)
                    .setDuration(DELAY_MAP_ANIMATION)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Same fade-in without the pager slide.
     */
    public void enterAnimationWithoutVenueCards(int startDelay) {
        View rootView = getView();
        if (rootView != null) {
            rootView.setAlpha(0.0f);
            rootView.setVisibility(View.VISIBLE);
            rootView.animate()
                    .alpha(1.0f)
                    .setStartDelay(startDelay)
                    .setDuration(DELAY_MAP_ANIMATION)
                    .setListener(null)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Fades out, then hides the view at the end so it no longer takes touches.
     */
    public void exitAnimation() {
        final View rootView = getView();
        if (rootView != null) {
            rootView.animate()
                    .alpha(0)
                    .setStartDelay(0)
                    .setDuration(DELAY_MAP_ANIMATION)
                    .setListener(new AnimatorListenerAdapter() {
                                     @Override
                                     public void onAnimationEnd(Animator animator) {
                                         super.onAnimationEnd(animator);
                                         rootView.setVisibility(View.GONE);
                                         animator.removeAllListeners();
                                     }
                                 }
                    ).setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Plain fade-in with no delay, run once the view has been created.
     */
    private void showMap() {
        View rootView = getView();
        if (rootView != null) {
            rootView.setAlpha(0.0f);
            rootView.setVisibility(View.VISIBLE);
            rootView.animate()
                    .alpha(1.0f)
                    .setDuration(DELAY_MAP_ANIMATION)
                    .setListener(null)
                    .setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Removes venue markers from the map but keeps them in markerList, and fades the cards to
     * transparent.
     */
    public void startProcessingAnimation() {
        if (mapClient != null && !CollectionUtils.isEmpty(markerList)) {
            clearVenueMarkersOnMap();
        }

        if (viewPagerVenues != null) {
            viewPagerVenues.animate()
                .alpha(0f)
                .setDuration(DELAY_MAP_ANIMATION)
                .setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Slides the cards back in from the right over 400 ms while restoring their opacity.
     */
    public void stopProcessingAnimation() {
        if (viewPagerVenues != null) {
            viewPagerVenues.setTranslationX(getResources().getDimensionPixelSize(R.dimen.margin_136));
            viewPagerVenues.animate()
                .alpha(1f)
                .translationX(0)
                .setDuration(400)
                .setInterpolator(new DecelerateInterpolator());
        }
    }


    /**
     * Granted means location services are on and checkSelfPermission returns false; in this code a
     * true result marks the permission as missing.
     */
    private boolean isLocationPermissionGranted() {
        return PermissionsActivity.Permissions.LOCATION.isLocationEnabled(getContext()) &&
                !PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(getContext());
    }

    /**
     * Services off opens the device location dialog. A missing permission either requests it or
     * offers a settings dialog. When both are in place, any saved manual location is cleared,
     * updates restart and venues reload.
     */
    private void requestLocationPermission() {
        if (!PermissionsActivity.Permissions.LOCATION.isLocationEnabled(getContext())) {
            LocationService.showDeviceLocationDialog(getActivity(), BaseActivity.REQUEST_LOCATION);
        } else {
            if (PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(getContext())) {
                if (PermissionsActivity.Permissions.LOCATION_PERMISSION.shouldShowRequestPermissionRationale(getActivity())) {
                    PermissionsActivity.Permissions.LOCATION_PERMISSION.requestPermission(getActivity());
                } else {
                    AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                            getContext(),
                            getString("turn_on_location"),
                            getString("smart_orders_need_location_turn_on"),
                            getString("go_to_settings"),
                            getString("cancel"),
                            view -> {
                                // While the permission is still missing the app info screen opens;
                                // otherwise the location settings screen opens.
                                if (PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(getContext()))
                                    MenuUtils.openAppInfo(requireContext(), getContext().getPackageName());
                                else
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            },
                            null
                    );
                }
            } else {
                Preferences.saveManualLocation(getApplicationContext(), null);
                coreModule.startLocationUpdates();
                onLocationPermissionGranted();
            }
        }
    }

    /**
     * Reloads venues through fetchVenueWithoutOrderType once location is available.
     */
    public void onLocationPermissionGranted() {
        viewModel.fetchVenueWithoutOrderType();
    }

    /**
     * Selects the first marker the view model matches to the card position, panning to it if
     * needed. The button returns to its locate_user form with tag false, so later fixes do not
     * re-center the camera.
     */
    public void onCardVenueSelected(int position) {
        for (Marker marker : markerList) {
            DirectoryVenue venue = marker.getTag() instanceof DirectoryVenue ? (DirectoryVenue) marker.getTag() : null;
            if (viewModel.shouldMoveToVenue(venue, position)) {
                moveToMarker(marker);
                animateTheMarker(marker);
                assetsHelper.loadRemoteDrawable(centerCameraBtn, brandResourceManager.getAsset(getContext(), "locate_user"), DrawablesUtil.iconLocateUser(getContext()));
                centerCameraBtn.setTag(false);
                break;
            }
        }
    }

    /**
     * Logs the tap with its list position, then hands the venue to the view model.
     */
    @Override
    public void onVenueCardClicked(DirectoryVenue venue, String positionInList) {
        logEventForClickedStore(venue, positionInList);
        viewModel.onVenueSelected(venue);
    }

    private void logEventForClickedStore(DirectoryVenue venue, String halfPosition) {
        analyticsCallback.logEventData(new EventData.Builder(OrderType.SELECT_STORE)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplicationContext().getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.STORE_FINDER_MAP.value(getApplicationContext()))
                .addCustomAttribute(Attributes.POSITION_IN_LIST.value(getApplicationContext()), halfPosition)
                .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), venue.getVenue()))
                .build());
    }

    /**
     * An OK result for the takeout-type request opens the menu with the returned venue and
     * discount as TAKEOUT; without data nothing happens. Every other result, including returns
     * from the location dialogs, re-runs the location permission flow.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKEOUT_TYPE_SELECT) {
            if (data != null) {
                Venue selectedTakeoutTypeVenue = data.getParcelableExtra("selected_takeout_type_venue");
                Discount selectedTakeoutTypeDiscount = data.getParcelableExtra("selected_takeout_type_discount");
                getActiveCoordinator().onGoToMenuScreen(selectedTakeoutTypeDiscount, selectedTakeoutTypeVenue, DirectoryType.TAKEOUT);
            }
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Shown when the visible area does not overlap the venues at all, or when the venues measure
     * under 30% of the map. For example, with a map measure of 1.0, venues at 0.25 show the button
     * and venues at 0.5 hide it.
     */
    private void updateScanMapButtonVisibility() {
        if (mapClient != null && scanMapButton != null) {
            LatLngBounds latLngBounds = mapClient.getProjection().getVisibleRegion().getLatLngBounds();
            RectF mapRect = LatLngUtils.convertLatLngToRect(latLngBounds);
            RectF allRect = new RectF(venuesRect);

            if (LatLngUtils.intersect(allRect, mapRect)) {
                float mapRectSquare = LatLngUtils.getSquareRect(mapRect);
                float allRectSquare = LatLngUtils.getSquareRect(allRect);
                scanMapButton.setVisibility(allRectSquare < (mapRectSquare * INTERSECT_PERCENT / 100) ? View.VISIBLE :View.GONE);
            } else {
                scanMapButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the pager's layout params with full width, wrap-content height, bottom gravity and
     * the given bottom margin.
     */
    public void setMarginBottom(int margin) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, margin);
        params.gravity = Gravity.BOTTOM;
        viewPagerVenues.setLayoutParams(params);
    }

    /**
     * Takes markers off the map only; the list keeps its entries until the next initData.
     */
    private void clearVenueMarkersOnMap() {
        markerList.stream().forEach(marker -> marker.remove());
    }

    /**
     * Marker z-index layers: the selected venue draws above the user location, which draws above
     * other venues.
     */
    private enum MapOverlay {
        VENUE_ACTIVE(3f),
        LOCATION(2f),
        VENUE(1f);

        float id;

        MapOverlay(float id) {
            this.id = id;
        }
    }
}
