/*
 * Shows a fixed map preview centred on a delivery address, with a marker overlay. In address-entry
 * mode it also shows a description and a refine-location button. Construction inflates the layout
 * and sets up the overlay views for the chosen Type. When the activity already hosts a map
 * fragment under fragment_map, construction also asks that fragment for its map client.
 * setDeliveryAddress stores the address and repeats that request so the camera moves to it, a
 * refine click reports the stored coordinates to the listener, and detaching removes the map
 * fragment.
 */
package com.dorrifen.menuwhite.views.molecules.map;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.mapproviders.BaseMapFragment;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.models.map.LatLng;
import com.dorrifen.menuwhite.models.map.MapClient;
import com.dorrifen.menuwhite.utils.ColorStateDrawableUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.resources.StringResourceManager;

public class MapDeliveryView extends FrameLayout {

    /**
     * prepareMap reads this mode when setDeliveryAddress runs; the two layout-inflation
     * constructors keep the default, so only the Type constructor can select STATUS_SCREEN.
     */
    private Type mapType = Type.ENTER_ADDRESS_SCREEN;
    private MenuTextView refineLocationButton;
    private MenuTextView descriptionView;
    private MapDeliveryListener listener;
    private DeliveryAddress deliveryAddress;
    private MapClient mapClient;
    private StringResourceManager resources = StringResourceManager.get();
    private BaseMapFragment mapFragment;
    private ImageView markerIconView;
    private AssetsHelper assetsHelper;
    private BrandResourceManager brandResourceManager = BrandResourceManager.get();

    public enum Type {ENTER_ADDRESS_SCREEN, STATUS_SCREEN}

    public MapDeliveryView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.fragment_map_delivery, Type.ENTER_ADDRESS_SCREEN);
    }

    public MapDeliveryView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(R.layout.fragment_map_delivery, Type.ENTER_ADDRESS_SCREEN);
    }

    public MapDeliveryView(final Context context, Type type) {
        super(context);
        // Stored before initViews so that later prepareMap calls from setDeliveryAddress use the
        // same mode as the first setup.
        this.mapType = type;
        initViews(R.layout.fragment_map_delivery, type);
    }

    public void setListener(MapDeliveryListener listener) {
        this.listener = listener;
    }

    public void setDeliveryAddress(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
        // Asks for the map again rather than only moving the camera, so style, padding and
        // disabled controls are all reapplied; this relies on mapFragment having been found in
        // initViews.
        prepareMap(mapType);
    }

    private void initViews(int layoutResourceId, Type type) {
        // Inflates into this view, so the findViewById calls below search the new children;
        // setupMapType must come after them because it reads those views.
        inflate(getContext(), layoutResourceId, this);
        refineLocationButton = findViewById(R.id.refine_location);
        descriptionView = findViewById(R.id.description_view);
        markerIconView = findViewById(R.id.marker_view);
        assetsHelper = new AssetsHelper();

        descriptionView.setText(resources.getString("map_preview_info_paragraph"));
        assetsHelper.loadRemoteDrawable(markerIconView, brandResourceManager.getAsset(getContext(), "delivery_location"), DrawablesUtil.iconMapMarkerWithShadowResId(getContext()));
        setupMapType(type);

        findViewById(R.id.map_delivery_layout_container).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        descriptionView.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        // The cast requires the view's context to be a BaseActivity; the map fragment is looked
        // up, not created, so mapFragment stays null when the activity hosts none.
        FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
        if (fragmentManager != null && fragmentManager.findFragmentById(R.id.fragment_map) != null) {
            mapFragment = (BaseMapFragment) fragmentManager.findFragmentById(R.id.fragment_map);
            // At construction deliveryAddress is still null, so this call only styles the map and
            // turns its controls off; the camera moves once setDeliveryAddress supplies an
            // address.
            prepareMap(type);
        }
    }

    private void setupMapType(Type type) {
        switch (type) {
            case ENTER_ADDRESS_SCREEN:
                refineLocationButton.setVisibility(View.VISIBLE);
                descriptionView.setVisibility(View.VISIBLE);
                initRefineLocationButton();
                break;
            case STATUS_SCREEN:
                refineLocationButton.setVisibility(View.GONE);
                descriptionView.setVisibility(View.GONE);
                break;
        }

        // Runs for both modes so the marker margin always matches the visibility chosen above.
        updateMarkerIconByType(type);
    }

    private void initRefineLocationButton() {
        refineLocationButton.setContentDescription(AccessibilityHandler.get().getCallback().getDeliveryRefineLocationButton());
        refineLocationButton.setText(resources.getString("refine_location"));
        refineLocationButton.setBackground(ColorStateDrawableUtils.getCustomizeButtonDrawable(getContext(), ResourceManager.getBackgroundDefault(getContext()), ResourceManager.getBackgroundPoop(getContext())));
        refineLocationButton.setTextColor(ColorStateDrawableUtils.getCustomizeButtonTextColor(getContext()));

        // Clicks do nothing until both a listener and an address are set; coordinates are read at
        // click time, so they reflect the latest setDeliveryAddress.
        refineLocationButton.setOnClickListener((view) -> {
            if (listener != null && deliveryAddress != null) {
                listener.onRefineLocationClicked(deliveryAddress.getLatitude(), deliveryAddress.getLongitude());
            }
        });
    }

    private void prepareMap(Type type) {
        // The callback runs once the map is ready and reads deliveryAddress at that moment, not
        // when prepareMap was called.
        mapFragment.getMapAsync(client -> {
            mapClient = client;
            mapClient.setMapStyle(MapKit.defaultMapStyleOptions(getContext()));

            if (deliveryAddress != null) {
                LatLng latLng = MapKit.newLatLng(deliveryAddress.getLatitude(), deliveryAddress.getLongitude());
                mapClient.animateCamera(MapKit.getCameraUpdateFactory().newLatLngZoom(latLng, 17));

                // Status screen pads the map top by the marker height; the entry screen uses zero
                // padding and instead gives the marker view a half-height bottom margin in
                // updateMarkerIconByType.
                int topPadding = 0;
                if (type == Type.STATUS_SCREEN) {
                    topPadding = (int) getResources().getDimension(R.dimen.map_marker_height);
                }
                mapClient.setPadding(0, topPadding, 0, 0);
            }

            mapClient.getUiSettings().setMapToolbarEnabled(false);
            mapClient.getUiSettings().setZoomControlsEnabled(false);
            // With every gesture off the map is a still preview; the refine button is the only
            // interaction this view offers.
            mapClient.getUiSettings().setAllGesturesEnabled(false);

        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FragmentManager fragmentManager = ((BaseActivity) getContext()).getSupportFragmentManager();
        // Nothing to remove when no map fragment was found in initViews.
        if (fragmentManager == null || mapFragment == null) {
            return;
        }

        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, and executePendingTransactions applies it at once instead of later; a failure
        // there is only logged.
        fragmentManager.beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        try {
            fragmentManager.executePendingTransactions();
        } catch (Exception e) {
            Log.e(MapDeliveryView.class.getName(), e.getLocalizedMessage(), e);
        }
    }

    private void updateMarkerIconByType(Type type) {
        // Assumes the marker view's parent is a FrameLayout, since its params are cast to
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) markerIconView.getLayoutParams();
        switch (type) {
            case ENTER_ADDRESS_SCREEN:
                params.bottomMargin = (int) getResources().getDimension(R.dimen.map_marker_half_height);
                break;
            case STATUS_SCREEN:
                params.bottomMargin = 0;
                break;
        }
        // Setting the params back is what makes the new margin take effect in layout.
        markerIconView.setLayoutParams(params);
    }

    /**
     * Receives the latitude and longitude of the current delivery address when the refine button
     * is tapped.
     */
    public interface MapDeliveryListener {
        void onRefineLocationClicked(double latitude, double longitude);
    }
}
