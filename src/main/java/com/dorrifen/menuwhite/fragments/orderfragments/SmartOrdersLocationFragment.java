/*
 * Walks the user through turning on location for smart orders, and closes the screen once a
 * location fix arrives. A tap on the button sets isClickedTurnOnLocation and calls
 * handleUseCurrentLocation. That method checks device location first, then the app permission, and
 * only then starts location updates with this fragment registered as the callback. After the user
 * leaves for a system prompt or settings, onResume and onUpdateView re-run the check through
 * handleAutoLocation, so the flow picks up again on return.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.modules.modulescallbacks.locationcallbacks.MLocationCallback;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.Preferences;

public class SmartOrdersLocationFragment extends BaseFragment implements MLocationCallback {

    private MenuButton menuButton;
    /**
     * Set when the user taps the button, and cleared after the automatic retry or a cancelled
     * location prompt; it lets handleAutoLocation tell a return from settings apart from an
     * ordinary resume.
     */
    private boolean isClickedTurnOnLocation = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater.inflate(R.layout.fragment_smart_order_location, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        handleAutoLocation();
    }

    @Override
    public void onUpdateView() {
        super.onUpdateView();
        handleAutoLocation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 199 is the request code used when asking the user to enable device location
        if (requestCode == BaseActivity.REQUEST_LOCATION) {
            // When the user accepts the device-location prompt, the whole check runs again from
            // the start.
            if (resultCode == Activity.RESULT_OK) {
                if (getContext() != null) {
                    handleUseCurrentLocation(getContext());
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                isClickedTurnOnLocation = false;
                stopProcessing();
            }
        }
    }

    public void startProcessing() {
        setProcessingBackground(menuButton, true, getString("just_a_moment"));
    }

    public void stopProcessing() {
        setProcessingBackground(menuButton, false, getString("turn_on_location"));
    }

    private void handleAutoLocation(){
        // Retries only if the user started an attempt and the permission check now passes, then
        // clears the flag so a later resume does not repeat it; every other case, including first
        // display, resets the button.
        if (isClickedTurnOnLocation && !isLocationPermissionNotGranted(getContext())) {
            handleUseCurrentLocation(getContext());
            isClickedTurnOnLocation = false;
        } else stopProcessing();
    }

    private View initView(View view) {
        ((MenuImageView) view.findViewById(R.id.imageViewSmartOrdersLocation))
                .setImage(BrandResourceManager.get().getAsset(getContext(),
                        "fresh_orders"),
                        DrawablesUtil.ilustrationFreshOrders(getContext()));
        LargeHeadingView largeHeadingView = view.findViewById(R.id.smartOrdersTitle);
        largeHeadingView.setTitle(getString("freshest_meal"));
        largeHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSmartOrdersPermissionTitleLabel());
        String preciseLocation =  getString("precise_location");
        String label = getString("smart_orders_need_precise_location",
                new StringResourceParameter("precise_location", preciseLocation));
        // U+2028 line separators in the translated text become newlines before the
        // precise_location part is made bold.
        largeHeadingView.setDescription(StringUtils.getStringWithBoldPlaceholder(label.replace("\u2028", "\n"), preciseLocation));
        largeHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getSmartOrdersPermissionDescriptionLabel());
        largeHeadingView.setDividerStyle(3);
        menuButton = view.findViewById(R.id.smartOrdersTurnOnLocationButton);
        menuButton.setTitle(getString("turn_on_location"));
        menuButton.setButtonContentDescription(AccessibilityHandler.get().getCallback().getSmartOrdersSettingsButton());
        menuButton.setOnClickListener(view1 -> {
            startProcessing();
            isClickedTurnOnLocation = true;
            handleUseCurrentLocation(getContext());
        });
        view.findViewById(R.id.layoutContainer).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        return view;
    }

    /**
     * Order is fixed: device location service, then app permission, then location updates. When
     * the system will show a rationale, the permission is requested directly; otherwise a dialog
     * points to settings.
     */
    private void handleUseCurrentLocation(Context context) {
        if (!PermissionsActivity.Permissions.LOCATION.isLocationEnabled(context)) {
            showDeviceLocationDialog();
        } else if (isLocationPermissionNotGranted(context)) {
            if(PermissionsActivity.Permissions.LOCATION_PERMISSION.shouldShowRequestPermissionRationale(getActivity()))
                PermissionsActivity.Permissions.LOCATION_PERMISSION.requestPermission(getActivity());
            else AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(context, getString("turn_on_location"),
                    getString("smart_orders_need_location_turn_on"),
                    getString("go_to_settings"), getString("cancel"),
                    view1 -> {
                // The permission is checked again when the dialog button is pressed: if it is
                // still missing the app info screen opens, otherwise the device location settings
                // screen opens.
                if(isLocationPermissionNotGranted(context))
                    MenuUtils.openAppInfo(context, context.getPackageName());
                else
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }, view2 -> stopProcessing());
        } else onLocationPermissionGranted();
    }

    /**
     * True when either the general check or the precise-location check returns true; callers read
     * true as permission still missing.
     */
    private boolean isLocationPermissionNotGranted(Context context) {
        return PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(context)
                || PermissionsActivity.Permissions.LOCATION_PERMISSION.checkPreciseLocationPermission(context);
    }

    private void showDeviceLocationDialog() {

        // The settings check hands back a resolvable request, and its intent sender is launched
        // for a result so the user's answer arrives in onActivityResult.
        coreModule.checkLocationSettings(settingsResolvable -> {
            try {
                startIntentSenderForResult(settingsResolvable.getIntentSender(),
                        199, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        });
    }

    public void onLocationPermissionGranted() {
        // Does nothing while detached or without permission. Clearing the saved manual location
        // and raising the three update flags comes before updates start and this fragment
        // registers for them.
        if (getContext() != null  && !isLocationPermissionNotGranted(getContext())) {
            startProcessing();
            Preferences.saveManualLocation(getContext(), null);
            coreModule.setShouldUpdate(true);
            coreModule.setShouldUpdateDineIn(true);
            coreModule.setShouldUpdateTakeout(true);
            coreModule.startLocationUpdates();
            coreModule.registerLocationUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A detached fragment or a null fix is ignored.
        if (getContext() == null || location == null)
            return;
        finishLocationFlow(Activity.RESULT_OK);
        getActiveCoordinator().locationEnabledForSmartOrders();
    }

    private void finishLocationFlow(int resultCode) {
        getActiveCoordinator().finishActivity(resultCode, null);
    }

}
