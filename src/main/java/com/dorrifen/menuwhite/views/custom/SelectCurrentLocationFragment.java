/*
 * Shows a tappable "use current location" cell and walks the user through getting location access
 * when it is tapped. A tap logs an analytics event, then handleUseCurrentLocation shows a spinner
 * and checks three things in turn: whether device location is on, whether the permission check
 * calls for a request or a settings dialog, or whether it can report success to the listener. The
 * device-location dialog answers through onActivityResult, which reruns the same check on OK or
 * resets the cell on cancel. clickedUseCurrentLocation records that the user started this flow,
 * and handleLocationPermissionProgress reads it to decide whether to retry or just stop the
 * spinner.
 */
package com.dorrifen.menuwhite.views.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.locationservices.LocationService;

public class SelectCurrentLocationFragment extends BaseFragment {

    /**
     * Receives the outcome of the flow; it may be null, and every call on it is null-checked.
     */
    private LocationPermissionListener listener;
    private AssetsHelper assetsHelper;

    /**
     * onViewClicked fires on every tap, after the location check has started;
     * onLocationPermissionGranted fires only from the granted branch of handleUseCurrentLocation.
     */
    public interface LocationPermissionListener {
        void onLocationPermissionGranted();
        void onViewClicked();
    }

    private View containerView;
    private MenuProgressBar locationProgressBar;
    private MenuImageView ivCurrentLocation;
    private MenuTextView useYourLocationTitle;
    private MenuTextView useYourLocationDescription;
    private LinearLayout useYourLocationLinearLayout;

    /**
     * Set true when the user heads to settings from the dialog or when the granted branch is
     * reached, and cleared by unableToFindLocation. handleLocationPermissionProgress only retries
     * or shows the spinner while it is true.
     */
    private boolean clickedUseCurrentLocation = false;

    public void setClickedUseCurrentLocation(boolean clickedUseCurrentLocation){
        this.clickedUseCurrentLocation = clickedUseCurrentLocation;
    }

    public void setListener(LocationPermissionListener listener){
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.view_select_current_location, container, false);
        return initViews(view);
    }

    private View initViews(View view) {
        containerView = view;
        locationProgressBar = containerView.findViewById(R.id.manual_location_progress);
        ivCurrentLocation = containerView.findViewById(R.id.iv_current_location);
        useYourLocationTitle = containerView.findViewById(R.id.tv_use_your_location);
        useYourLocationDescription = containerView.findViewById(R.id.tv_use_your_location_description);
        useYourLocationLinearLayout = containerView.findViewById(R.id.ll_use_you_location);

        useYourLocationLinearLayout.setContentDescription(AccessibilityHandler.get().getCallback().getSelectLocationCurrentLocationCell());
        useYourLocationTitle.setContentDescription(AccessibilityHandler.get().getCallback().getSelectLocationCurrentLocationTitleLabel());

        assetsHelper = new AssetsHelper();
        // Loads the brand's "locate_user" asset into the icon through AssetsHelper, passing the
        // bundled locate-user drawable along with it.
        assetsHelper.loadRemoteDrawable(ivCurrentLocation, brandResourceManager.getAsset(getContext(),"locate_user"), DrawablesUtil.iconLocateUser(getContext()));

        // Texts and styles are set only while a context is available; otherwise the layout's
        // defaults stay.
        if(getContext() != null) {
            useYourLocationTitle.setText(getString("use_current_location"));
            useYourLocationTitle.setTextViewStyle(4);
            useYourLocationDescription.setText(getString("we_cant_find_you"));
            useYourLocationDescription.setTextViewStyle(7);
        }
        containerView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(getContext()));
        // The whole inflated view is the tap target, not just the inner linear layout.
        containerView.setOnClickListener(view1 -> {
            // Logged first, so every tap is recorded whichever way the check then goes.
            analyticsCallback.logEventData(new EventData.Builder(OrderType.USE_CURRENT_LOCATION)
                    .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()),
                            LinkLocations.CURRENT_LOCATION_SECTION.value(getApplicationContext()))
                    .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                    .build());
            if (getContext() != null) {
                handleUseCurrentLocation(getContext());
            }
            // Runs right after handleUseCurrentLocation returns, so it fires even while a dialog
            // is still open.
            if (listener != null) {
                listener.onViewClicked();
            }
        });

        return containerView;
    }

    private void handleUseCurrentLocation(Context context) {
        // The spinner replaces the icon up front. Only hideProgressBar or unableToFindLocation put
        // the icon back.
        showProgressBar();
        // With device location off, the system dialog is shown, and its answer returns to
        // onActivityResult under REQUEST_LOCATION.
        if (!PermissionsActivity.Permissions.LOCATION.isLocationEnabled(context)) {
                LocationService.showDeviceLocationDialog(getActivity(), BaseActivity.REQUEST_LOCATION);
            } else if (PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(context)) {
                // If the rationale flag is set, the runtime request is shown again. Otherwise a
                // two-button dialog offers settings, and its cancel button resets the cell.
                if (PermissionsActivity.Permissions.LOCATION_PERMISSION.shouldShowRequestPermissionRationale(getActivity())) {
                    PermissionsActivity.Permissions.LOCATION_PERMISSION.requestPermission(getActivity());
                } else {
                    AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(context, getString("turn_on_location"), getString("turn_on_location_message"),
                            getString("go_to_settings"), getString("cancel"), view -> {
                                // Marked before leaving the app, so
                                // handleLocationPermissionProgress acts on the flow when control
                                // returns.
                                clickedUseCurrentLocation = true;
                                analyticsCallback.logEventData(new EventData.Builder(ProfileType.OPEN_DEVICE_SETTINGS)
                                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.GO_TO_SETTINGS_BUTTON.value(getApplicationContext()))
                                        .build());
                                // Checked again at tap time: while the check is still true the
                                // app's own info screen opens, otherwise the system location
                                // settings open.
                                if (PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(context)) {
                                    MenuUtils.openAppInfo(context, context.getPackageName());
                                } else {
                                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            }, view -> unableToFindLocation()
                    );
                }
            } else {
                // The flow is marked as started and the listener takes over. The spinner stays
                // until the host hides it.
                clickedUseCurrentLocation = true;
                if (listener != null) {
                    listener.onLocationPermissionGranted();
                }
            }
    }

    /**
     * Resets the cell after a failed or cancelled attempt: spinner off, icon and description back.
     * Clearing the flag makes later progress calls just hide the spinner.
     */
    public void unableToFindLocation(){
        locationProgressBar.setVisibility(View.GONE);
        ivCurrentLocation.setVisibility(View.VISIBLE);
        useYourLocationDescription.setVisibility(View.VISIBLE);
        clickedUseCurrentLocation = false;
    }

    /**
     * Acts on the whole cell, so it is only usable after onCreateView has set containerView.
     */
    public void setVisibility(int visibility){
        containerView.setVisibility(visibility);
    }

    public void showLocationDescription(){
        useYourLocationDescription.setVisibility(View.VISIBLE);
    }

    public void hideLocationDescription(){
        useYourLocationDescription.setVisibility(View.GONE);
    }

    public void hideProgressBar(){
        locationProgressBar.setVisibility(View.GONE);
        ivCurrentLocation.setVisibility(View.VISIBLE);
    }

    private void showProgressBar(){
        locationProgressBar.setVisibility(View.VISIBLE);
        ivCurrentLocation.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Only the device-location dialog's request code is handled; other results just reach
            // the base class.
            case BaseActivity.REQUEST_LOCATION: {
                // On OK the whole check runs again from the top, including the location-services
                // test.
                if (resultCode == Activity.RESULT_OK) {
                    //Current location is enabled
                    if(getContext() != null) {
                        handleUseCurrentLocation(getContext());
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Only RESULT_CANCELED resets the cell; any other non-OK code leaves the
                    // spinner showing.
                    unableToFindLocation();
                }
                break;
            }
        }
    }

    /**
     * Hides the spinner first whenever no rationale would be shown, then branches on the flag.
     * Example: after a tap (flag true), a false permission check reruns handleUseCurrentLocation
     * and hides the description, while a true one hides the spinner. With the flag false the
     * spinner is simply hidden.
     */
    public void handleLocationPermissionProgress() {
        if(!PermissionsActivity.Permissions.LOCATION_PERMISSION.shouldShowRequestPermissionRationale(getActivity())){
            hideProgressBar();
        }
        if(clickedUseCurrentLocation && !PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(getContext())){
            if(getContext() != null) {
                handleUseCurrentLocation(getContext());
                useYourLocationDescription.setVisibility(View.GONE);
            }
        }else if(clickedUseCurrentLocation && PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(getContext())){
            hideProgressBar();
        }else if(clickedUseCurrentLocation){
            showProgressBar();
        }else{
            hideProgressBar();
        }
    }

}
