/*
 * Hosts the startup and permission screens. On a fresh start it takes one of three paths: it
 * initializes the application and preloads brand assets, shows the manual location screen, or
 * starts the permissions fragment. The choice depends on whether a brand is loaded, whether a
 * network is connected and which intent extras are set. Preloaded assets come back through the
 * view model's LiveData, whose observer stores them in the shared cache and finishes the activity.
 * As a PermissionsCoordinator it answers fragment events by finishing, showing a new permissions
 * fragment or adding the manual location fragment. The nested Permissions enum holds
 * per-permission checks and request codes, and its base methods throw unless a constant overrides
 * them.
 */
package com.dorrifen.menuwhite.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import coil.Coil;
import coil.request.ImageRequest;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.coordinators.PermissionsCoordinator;
import com.dorrifen.menuwhite.coordinators.RootCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.onboarding.ManuallyLocationFragment;
import com.dorrifen.menuwhite.fragments.permissions.PermissionsFragment;
import com.dorrifen.menuwhite.fragments.permissions.Style;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.assets.AssetsLoaderViewModel;
import com.dorrifen.menuwhite.views.Animation;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.brandresources.assets.AssetsResourceManager;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetBrandConfigResponse;
import com.dorrifen.sdk.utils.Preferences;

public class PermissionsActivity extends BaseActivity implements PermissionsCoordinator {

    /**
     * Shared asset cache from the companion's get(); the assets observer in initViews writes the
     * preloaded list into it just before finishing.
     */
    private final AssetsResourceManager assetsResourceManager = AssetsResourceManager.Companion.get();
    /**
     * Read from the "cant_find_you" extra only on a fresh start; together with the manual location
     * flag it selects the manual location path, and it is forwarded to that fragment.
     */
    private boolean cantFindYou;
    private AssetsLoaderViewModel assetsLoaderViewModel;
    /**
     * Read from the "MANUAL_LOCATION_FLAG" extra, default false; it is consulted only when the
     * init path is not taken.
     */
    private boolean isManualLocationRequested;
    /**
     * Read from "manual_location_can_back" (default true) only on the manual location path, before
     * addLocationManually runs; it picks the left icon and its click action there and stays false
     * otherwise.
     */
    private boolean isManualLocationBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the POP enter and exit transitions while the activity opens.
        overridePendingTransition(Animation.POP.getAnimationEnter(), Animation.POP.getAnimationExit());

        // True only when no brand is loaded yet and a connected network is present; with no
        // network the flow falls through to the manual location or permissions branch, because
        // initViews tests the same condition.
        boolean isInitApplication = coreModule.getBrand() == null && isInternetEnabled();

        if(isInitApplication) {
            //The application still needs initialization, so the init theme
            //is set here, just before calling super.onCreate(..).
            setTheme(R.style.InitApplicationTheme);
        }

        super.onCreate(savedInstanceState);
        // Runs the overriding initViews below, which builds the assets view model and picks the
        // start path.
        initViews(savedInstanceState);

        if(isInitApplication) {
            //While initializing, hide the top divider bar.
            setToolbarDividerVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        Context context = this;
        // Built directly rather than through a ViewModelProvider, so each initViews call,
        // recreation included, creates a new instance and registers a new observer.
        assetsLoaderViewModel = new AssetsLoaderViewModel(Coil.imageLoader(context), new ImageRequest.Builder(context));
        // When the asset list is posted it is handed to the shared cache and the activity
        // finishes; this is how the successful init path ends.
        assetsLoaderViewModel.getAssetsList().observe(this, assets -> {
            assetsResourceManager.updateCache(assets);
            finishActivity();
        });

        // Only a fresh start picks a screen. After recreation the fragment manager restores the
        // existing fragments, and these flags keep their default false because they are not saved.
        if(savedInstanceState == null) {
            //Optional intent extra telling that the manual location screen is requested.
            isManualLocationRequested = (getIntent() != null && getIntent().getBooleanExtra("MANUAL_LOCATION_FLAG", false));

            // Check if the action is coming from location un reachable case
            cantFindYou = (getIntent() != null && getIntent().getBooleanExtra("cant_find_you", false));

            // Init chain: initApplication, then brand resources loaded by the brand's
            // customization set id, then asset preload. getBrand() is read inside the success
            // callback, after initApplication has run, because it was null when this branch was
            // chosen.
            if(coreModule.getBrand() == null && isInternetEnabled()) {
                coreModule.initApplication(initApplicationResponse -> BrandResourceManager.get(). loadBrandResourcesByTime(coreModule.getBrand().getCustomizationSetId(), response -> {
                    // The response is cast to GetBrandConfigResponse; its full asset list is
                    // preloaded, and the observer set up above finishes the activity once the
                    // assets arrive.
                    GetBrandConfigResponse brandConfigResponse = (GetBrandConfigResponse) response;

                    assetsLoaderViewModel.preloadAssets(brandConfigResponse.getAllAssets());
                }, vError -> { // Reset the cached brand resources and finish
                    Preferences.setLastDateUpdateBrandResources(getApplication(), 0);
                    Preferences.saveBrandConfig(getApplication(), null);
                    finishActivity();
                }), error -> finishActivity());
            } else if(isManualLocationRequested || cantFindYou) {
                // Set if the user can go back on manual location screen
                isManualLocationBack = getIntent() != null && getIntent().getBooleanExtra("manual_location_can_back", true);

                // addLocationManually reads isManualLocationBack, so the flag must be set on the
                // line above first.
                addLocationManually();

                // Set close button or back button by the default theme
                int resIdClose = !isManualLocationBack
                        ? ResourceManager.getBackgroundDefault(this)
                        : 0;

                // Example: when the extra is false, the default background colour becomes the
                // overlay for the close icon; with the default true, 0 is passed.
                setLeftActionbarButtonColorOverlay(resIdClose);
            } else {
                // Only this branch paints the frame background before handing control to the
                // permissions fragment, which reports back through the coordinator methods.
                frameLayout.setBackgroundColor(ResourceManager.getBackgroundDefault(this));

                // start flow getting permission for required services
                startPermissionsFragment();
            }
        }
    }

    private boolean isInternetEnabled() {
        // Delegates to the enum's connectivity check, so onCreate and initViews apply the same
        // test.
        return Permissions.INTERNET_CONNECTION.isInternetEnabled(this);
    }

    private void startPermissionsFragment(){
        // Style 0 with status bar and action bar colour 0 is the permissions look; the manual
        // location back handler restores these same values.
        setActionbarStyle(0);

        BaseFragment permissionsFragment = new PermissionsFragment();

        Bundle args = new Bundle();
        // The notification flag is copied with a null check on the intent and defaults to false.
        args.putBoolean("bundle_permission_notification",
                (getIntent() != null && getIntent().getBooleanExtra("intent_permissions_notification", false)));
        // The force update flag is passed through to the fragment, default false.
        args.putBoolean("force_update", getIntent().getBooleanExtra("force_update", false));
        permissionsFragment.setArguments(args);

        // Uses the base single-argument replace; the two-argument overrides below only forward to
        // BaseActivity.
        replaceFragment(permissionsFragment);
        setStatusbarColor(0);
        setActionbarColor(0);

        // hide the voice over on the back button when hidden
        getActionbarBackButton().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // hide the voice over on the close button when hidden
        getActionbarRightButton().setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

    }

    @Override
    protected boolean checkPermissions() {
        // Reports false for this activity whatever permissions are currently granted.
        return false;
    }

    @Override
    protected void replaceFragment(BaseFragment fragment, Animation animation){ super.replaceFragment(fragment, animation);}

    @Override
    protected void addFragment(BaseFragment fragment, Animation animation){ super.addFragment(fragment, animation); }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the POP pop transitions replace the default closing animation.
        overridePendingTransition(Animation.POP.getAnimationPopEnter(), Animation.POP.getAnimationPopExit());
    }

    @Override
    public void onConnectivityStateChangedReceived(Context context, Intent intent) {
        // Takes the top back stack entry, or null when the stack is empty, and finds its fragment
        // by using the entry name as the tag, so the lookup only succeeds when fragments are added
        // with matching names. Example: with two entries, the entry at index 1 is used.
        FragmentManager.BackStackEntry poppedBackStackEntry = getSupportFragmentManager().getBackStackEntryCount() > 0 ? getSupportFragmentManager().getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1) : null;
        Fragment fragment = poppedBackStackEntry != null ?  getSupportFragmentManager().findFragmentByTag(poppedBackStackEntry.getName()) : null;

        // The found fragment is cast to BaseFragment, so any fragment reached this way must be a
        // BaseFragment.
        if(fragment != null) {
            ((BaseFragment) fragment).onConnectivityStateChanged();
        }
    }

    @Override
    public void onAllPermissionsApproved() {
        // Every required permission has been granted, so this screen closes.
        finish();
    }

    @Override
    public void approveNewPermission() {
        // Shows a new PermissionsFragment without a back stack entry, so the next permission is
        // asked in place of the current one.
        replaceFragment(new PermissionsFragment(), Animation.POP_NO_BACKSTACK);
    }

    @Override
    public void onStyleInit(Style style) {
        // Only the notification style gets a left close icon, which uses the branded "close"
        // asset; tapping it finishes the activity.
        if(style == Style.NOTIFICATION) {
            setActionbarIconLeft(false, DrawablesUtil.iconCloseResId(this), BrandResourceManager.get().getAsset(this, "close"), v -> finish());
        }
    }

    @Override
    public Activity getActivityContext() {
        return this;
    }

    @Override
    public void addLocationManually() {
        BaseFragment manuallyLocationFragment = new ManuallyLocationFragment();
        // Tell the fragment whether the location could not be found
        Bundle bundle = new Bundle();
        bundle.putBoolean("cant_find_you", cantFindYou);
        manuallyLocationFragment.setArguments(bundle);

        // Added without animation on top of the current content, then the action bar, status bar
        // and divider are restyled for this screen.
        addFragment(manuallyLocationFragment, Animation.NO_ANIMATION);
        setActionbarStyle(1);
        setActionbarColor(ResourceManager.getBackgroundDefault(this));
        setStatusbarColor(ResourceManager.getBackgroundDefault(this));
        setToolbarDividerVisibility(View.GONE);

        // Handler used when going back is allowed. It calls the base back press, bypassing this
        // class's empty onBackPressed, then clears the overlay, restores style 0 and colours 0,
        // and hides the action bar. When back is not allowed, icon id 0 is passed and a tap opens
        // the directory through RootCoordinator; otherwise the close icon id is passed together
        // with this handler.
        View.OnClickListener onActionbarLeftIconClickListener = (view) -> {
            super.onBackPressed();
            showProgressOverlay(false);
            setActionbarStyle(0);
            setActionbarColor(0);
            setStatusbarColor(0);
            hideActionBar();
        };

        // On Location manual screen we are checking if the branding resource set for back should be show back or close cta
        setActionbarIconLeft(false, isManualLocationBack ? DrawablesUtil.iconCloseResId(this) : 0, BrandResourceManager.get().getAsset(this, "close"), !isManualLocationBack ? v -> RootCoordinator.getInstance(this).startDirectory(this) : onActionbarLeftIconClickListener);
    }

    @Override
    public void onBackPressed() {
        //Back press is ignored on this screen
    }

    /**
     * Each constant overrides only the checks that apply to it, and calling any other method on it
     * reaches the base version, which throws RuntimeException. requestPermission works only on
     * constants that override both getPermissions and getPermissionRequestCode.
     */
    public enum Permissions {
        /**
         * Permission to know if the onboard already showed
         */
        ONBOARD {
            @Override
            public boolean isOnboardShowed(Context context){
                return Preferences.isOnboardShown(context);
            }
        },
        /**
         * Permission to know if location's permissions are granted
         */
        LOCATION_PERMISSION {
            // Request code that ActivityCompat.requestPermissions passes back with the result for
            // this permission group.
            private final int PERMISSION_REQUEST_CODE = 110;

            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            }

            @Override
            public int getPermissionRequestCode() {
                return PERMISSION_REQUEST_CODE;
            }

            @Override
            public boolean checkSelfPermission(@NonNull Context context) {
                // True only when neither location permission is granted: coarse must be missing
                // and checkPreciseLocationPermission must report fine as missing. Example: if
                // coarse is granted, the result is false whatever the state of fine.
                return !(ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && checkPreciseLocationPermission(context);
            }

            @Override
            public boolean shouldShowRequestPermissionRationale(@NonNull Activity activity) {
                boolean fineLocation = ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_FINE_LOCATION);
                boolean courseLocation = ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                // True when the system would show a rationale for either the fine or the coarse
                // location permission.
                boolean permissions = fineLocation || courseLocation;
                return permissions;
            }

            @Override
            public boolean checkPreciseLocationPermission(@NonNull Context context){
                // True when fine location is not granted.
                return !(ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            }
        },
        BG_LOCATION_PERMISSION {
            // Request code returned with the permission result for background location.
            private final int PERMISSION_REQUEST_CODE = 109;

            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION};
            }

            @Override
            public boolean checkSelfPermission(@NonNull Context context) {
                // ACCESS_BACKGROUND_LOCATION exists only from Android Q, so on older versions it
                // is reported as held.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                    return true;
                }

                // From Q on, true means granted, the opposite sense to the location, camera and
                // phone checks in this enum, which return true when the permission is missing.
                return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
            }

            @Override
            public boolean shouldShowRequestPermissionRationale(@NonNull Activity activity) {
                return ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }

            @Override
            public int getPermissionRequestCode() {
                return PERMISSION_REQUEST_CODE;
            }
        },
        /**
         * Permission to know if camera's permissions are granted
         */
        CAMERA {
            // Request code returned with the permission result for the camera.
            private final int PERMISSION_REQUEST_CODE = 111;

            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.CAMERA};
            }

            @Override
            public int getPermissionRequestCode() {
                return PERMISSION_REQUEST_CODE;
            }

            @Override
            public boolean checkSelfPermission(@NonNull Context context) {
                // True when the camera permission is not granted.
                return !(ContextCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED);
            }

            @Override
            public boolean shouldShowRequestPermissionRationale(@NonNull Activity activity) {
                boolean camera = ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA);

                return camera;
            }
        },
        /**
         * Permission to know if phone's permissions are granted
         */
        PHONE {
            // Request code returned with the permission result for CALL_PHONE.
            private final int PERMISSION_REQUEST_CODE = 112;

            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.CALL_PHONE};
            }

            @Override
            public int getPermissionRequestCode() {
                return PERMISSION_REQUEST_CODE;
            }

            @Override
            public boolean checkSelfPermission(@NonNull Context context) {
                // True when CALL_PHONE is not granted.
                return !(ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
            }

            @Override
            public boolean shouldShowRequestPermissionRationale(@NonNull Activity activity) {
                boolean phone = ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CALL_PHONE);

                return phone;
            }
        },
        /**
         * Permission to know if location is enabled on the device
         */
        LOCATION {
            @Override
            public boolean isLocationEnabled(Context context) {
                try {
                    // Reads the secure LOCATION_MODE setting; any value other than
                    // LOCATION_MODE_OFF counts as enabled.
                    return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                    // A missing setting is treated the same as location being off.
                    return false;
                }
            }
        },
        /**
         * Permission to know if notifications are enabled
         */
        NOTIFICATION {
            @Override
            public boolean areNotificationsEnabled(Context context) {
                return NotificationManagerCompat.from(context).areNotificationsEnabled();
            }
        },
        /**
         * Permission to know if an internet connection is available
         */
        INTERNET_CONNECTION {
            @Override
            public boolean isInternetEnabled(Context context) {
                // Returns false for a null manager, no active network or an active network that is
                // not connected; any exception thrown by the manager also gives false.
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                try {
                    return (cm != null &&
                            (cm.getActiveNetworkInfo() != null
                                    && cm.getActiveNetworkInfo().isConnected()));
                } catch (Exception error) {
                    return false;
                }
            }
        },
        /**
         * Permission to know if push notifications and e-mails are no longer pending opt-in
         */
        GDPR {
            @Override
            public boolean isAppOptedIn(Context context) {
                OptinStatus pushStatus = Preferences.getPushNotificationOptInStatus(context);
                OptinStatus emailStatus = Preferences.getEmailOptInStatus(context);
                // True only when neither the push nor the email opt-in status is PENDING. Example:
                // push PENDING with email not pending gives false.
                return !(pushStatus == OptinStatus.PENDING || emailStatus == OptinStatus.PENDING);
            }
        };

        /**
         * Getter for the Android permissions requested by this entry
         *
         * @return the permission names
         */
        public String[] getPermissions() {
            // Base versions throw so that a constant without an override fails at the call instead
            // of returning a default.
            throw new RuntimeException("Method not override in enum!");
        }

        public int getPermissionRequestCode() {
            throw new RuntimeException("Method not override in enum!");
        }

        public boolean checkSelfPermission(@NonNull Context context) {
            throw new RuntimeException("Method not override in enum!");
        }

        public boolean checkPreciseLocationPermission(@NonNull Context context){
            throw new RuntimeException("Method not override in enum!");
        }

        public boolean shouldShowRequestPermissionRationale(@NonNull Activity context) {
            throw new RuntimeException("Method not override in enum!");
        }

        /**
         * Requests the permissions of this entry with its request code
         *
         * @param context instance
         */
        public void requestPermission(@NonNull Activity context) {
            // Uses the constant's own permissions and request code; on a constant without those
            // overrides it throws before any request is made.
            ActivityCompat.requestPermissions(context, getPermissions(), getPermissionRequestCode());
        }

        /**
         * Checks whether device's location or gps are turned on
         *
         * @param context instance
         * @return true - if gps is turned on, false - otherwise
         */
        public boolean isLocationEnabled(Context context) {
            throw new RuntimeException("This method is override only in Location!");
        }

        /**
         * Check if Onboard was already shown
         *
         * @param context instance
         * @return true - if Onboard is showed, false - if not
         */
        public boolean isOnboardShowed(Context context) {
            throw new RuntimeException("This method is override only in Onboard");
        }

        /**
         * Check if notifications are enabled by the user
         *
         * @param context instance
         * @return {@code true} - if notifications are enabled, false - if notifications are not enabled
         */
        public boolean areNotificationsEnabled(Context context) {
            throw new RuntimeException("This method is override only in Notifications");
        }

        /**
         * Check if the internet connection is enabled for the app to function
         *
         * @param context instance
         * @return {@code true} - if there's internet connection, {@code false} - if there's no internet connection
         */
        public boolean isInternetEnabled(Context context) {
            throw new RuntimeException("This method is override only in InternetConnection");
        }

        /**
         * Check if the user's opt-in choices are no longer pending
         *
         * @param context instance
         * @return {@code true} - if no opt-in status is pending, {@code false} - otherwise
         */
        public boolean isAppOptedIn(Context context) {
            throw new RuntimeException("This method needs to be override in GDPR");
        }
    }
}
