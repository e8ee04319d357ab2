/*
 * Startup screen that shows a pulsing skeleton placeholder while SplashViewModel loads, then hands
 * off to RootCoordinator once the view model reports all data loaded. onCreate either forwards a
 * push-notification payload to DeepLinkActivity or clears the shown notification, then builds the
 * view model and subscribes to its LiveData. onResume re-runs the view model each time the screen
 * returns, unless a permission check is in progress. The checkPermissions override runs a chain of
 * gating checks and then location handling, using isLocationPreSelected and
 * isLocationDialogFinished, which onActivityResult updates when the picker or the location dialog
 * returns.
 */
package com.dorrifen.MenuAndroidApplication;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.dorrifen.MenuAndroidApplication.notifications.PushNotificationUtils;
import com.dorrifen.MenuAndroidApplication.viewmodel.SplashViewModel;
import com.dorrifen.MenuAndroidApplication.viewmodel.SplashViewModelFactory;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.coordinators.RootCoordinator;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.customercallbacks.LogoutCallback;
import com.dorrifen.sdk.pushnotifications.models.Custom;
import com.dorrifen.sdk.utils.Preferences;

public class SplashActivity extends BaseActivity implements LogoutCallback, MenuCoreModule.CantFindYouListener {

    /**
     * Length of one color sweep in ms; with REVERSE repeat, a full default-to-loading-to-default
     * pulse takes 1200 ms.
     */
    private static final int ANIMATION_DURATION = 600;
    /**
     * Wait in ms before the first sweep starts.
     */
    private static final int ANIMATION_START_DELAY = 300;

    /**
     * Kept so stopAnimation can cancel it; null when no animation runs.
     */
    private ValueAnimator colorAnimation;

    private RootCoordinator rootCoordinator;

    /**
     * Set when the manual location picker returns RESULT_OK, after which checkPermissions lets the
     * flow continue without further location checks.
     */
    private boolean isLocationPreSelected = false;
    /**
     * Starts true, so the first checkPermissions pass may call shouldStartLocationDialog.
     */
    private boolean isLocationDialogFinished = true;

    private SplashViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        FrameLayout layoutContainer = findViewById(R.id.layout_container);
        layoutContainer.setBackgroundResource(R.drawable.startup_background);
        findViewById(R.id.skeletonView).setBackgroundColor(ResourceManager.getBackgroundDefault(this));

        // A notification tap delivers its payload as a JSON string in the "custom" extra; it is
        // parsed into Custom and its deep link URL is opened in DeepLinkActivity instead.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("custom") != null) {
            String customNotification = (String) getIntent().getExtras().get("custom");
            Custom custom = new Gson().fromJson(customNotification, Custom.class);
            Intent intent = new Intent(this, DeepLinkActivity.class);
            intent.setData(Uri.parse(custom.getDeepLinkUrl()));
            startActivity(intent);
            // finish() only marks the activity to close; onCreate keeps going with the setup
            // below.
            finish();
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Custom custom = PushNotificationUtils.getInstance(this).getCustom();
        // When PushNotificationUtils holds no Custom, -1 is the id passed to cancel.
        int notificationId = -1;
        if (custom != null) {
            notificationId = custom.getNotificationId();
        }
        notificationManager.cancel(notificationId);

        rootCoordinator = RootCoordinator.getInstance(this);

        // The factory receives rootCoordinator, so it has to be assigned first; coreModule is
        // inherited from BaseActivity.
        viewModel = new ViewModelProvider(this, new SplashViewModelFactory(getApplication(), coreModule, rootCoordinator)).get(SplashViewModel.class);

        initView();

        observeChanges();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This call and the listener registration run on every resume, even while a permission
        // check is in progress; the remaining setup waits until that check ends.
        viewModel.checkInitState();

        // Paired with the unregister in onPause, so cantFindYou only fires while this screen is in
        // front.
        coreModule.registerCantFindYouListener(this);

        if (isCheckingPermissions) {
            return;
        }

        ((Menu) getApplicationContext()).setCurrentActivity(this);
        // Registers this activity as logout callback; its logout does nothing, so a logout during
        // startup is ignored here.
        coreModule.setLogoutCallback(this);

        viewModel.init();
    }

    @Override
    protected void onPause() {
        coreModule.unregisterCantFindYouListener(this);
        super.onPause();
    }

    private void initView() {
        findViewById(R.id.powered_by_menu_logo).setVisibility(
                viewModel.isPoweredByMenuVisible() ? View.VISIBLE : View.GONE);
    }

    private void observeChanges() {
        // Each true value restarts the pulse; startAnimation cancels any running animator first,
        // so repeated true values do not stack animators.
        viewModel.skeletonVisibility.observe(this, isVisible -> {
            findViewById(R.id.skeletonView).setVisibility(isVisible ? View.VISIBLE : View.GONE);
            if (isVisible) startAnimation();
        });
        // Only a true value leaves the splash; false is ignored.
        viewModel.allDataLoaded.observe(this, isFinished -> {
            if (isFinished) finishSplashScreen();
        });
    }

    public void finishSplashScreen() {
        // Navigation starts first, then the notification payload kept by PushNotificationUtils,
        // which can be null, is passed to coreModule.
        rootCoordinator.startDirectory(this);
        coreModule.setNotificationMessage(PushNotificationUtils.getInstance(this).getCustom());
    }

    @Override
    protected boolean checkPermissions() {
        // The checks run in this order and the first returning true ends the method with true,
        // skipping the later checks and all location handling.
        if (shouldStartInit())
            return true;
        if (shouldStartOnboard())
            return true;
        if (shouldStartNoInternetConnection())
            return true;
        if (shouldStartOptInScreen())
            return true;
        if (shouldStartLocationPermissionDialog())
            return true;
        if (shouldAddPhoneNumber()) {
            return true;
        }
        if (shouldStartDemographics()) {
            return true;
        }

        // Read once before branching; it decides whether a saved manual location can be reapplied.
        boolean hasManualLocation = Preferences.getManualLocation(this) != null;
        // Branch taken when LOCATION_PERMISSION.checkSelfPermission returns false.
        if (!PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(this)) {
            boolean isLocationEnabled = PermissionsActivity.Permissions.LOCATION.isLocationEnabled(this);
            // With location services on, any saved manual location is cleared and the flow
            // continues with false.
            if (isLocationEnabled) {
                Preferences.saveManualLocation(this, null);
                return false;
            }
            // Only reached with location services off, so this condition reduces to having a saved
            // manual location, which is pushed to coreModule.
            if (hasManualLocation && !PermissionsActivity.Permissions.LOCATION.isLocationEnabled(this))
                coreModule.setManualLocation(Preferences.getManualLocation(this));
            // Returns false if the picker already returned a location, or if the dialog is
            // finished and shouldStartLocationDialog returns false; otherwise true. The callback
            // passed in opens the manual picker with the can't-find-you flag off.
            if (isLocationPreSelected || (isLocationDialogFinished && !shouldStartLocationDialog(view -> startPermissionActivity(false)))) {
                return false;
            }
            return true;
        } else {
            // With permission denied but no manual location, the manual picker opens; that screen
            // cannot be backed out of.
            if (!hasManualLocation) {
                startPermissionActivity(false);
                return true;
            }
            // Reached when checkSelfPermission returns true and a manual location is saved; it is
            // reapplied and the flow continues.
            coreModule.setManualLocation(Preferences.getManualLocation(this));
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 199 sets isLocationDialogFinished, so the location dialog counts as done on
        // later checks.
        if (requestCode == REQUEST_LOCATION)
            isLocationDialogFinished = true;
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the manual picker sets isLocationPreSelected; cancelled or other
        // results leave it as it was.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // result of the manual location screen started by startPermissionActivity()
                    case REQUEST_CODE_MANUAL_LOCATION:
                        isLocationPreSelected = true;
                        break;
                }
        }
    }

    /**
     * cantFindYou is true only when called from the core module's cantFindYou callback;
     * checkPermissions always passes false.
     */
    private void startPermissionActivity(boolean cantFindYou) {
        Intent intent = new Intent(this, PermissionsActivity.class);
        intent.putExtra("MANUAL_LOCATION_FLAG", true);
        intent.putExtra(CANT_FIND_YOU, cantFindYou);
        intent.putExtra("manual_location_can_back", false);
        startActivityForResult(intent, REQUEST_CODE_MANUAL_LOCATION);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Switches the window surface to 32-bit RGBA once attached, alongside the FLAG_DITHER
        // added in onCreate.
        getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @Override
    public void logout() {
        // do nothing
    }

    @Override
    public void cantFindYou() {
        startPermissionActivity(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The animator repeats forever and its update listener captures this activity, so it is
        // cancelled here.
        stopAnimation();
    }

    private void startAnimation() {
        // ArgbEvaluator blends these two colors channel by channel as the animation runs.
        int defaultColor = ResourceManager.getSkeletonDefaultColor(this);
        int loadingColor = ResourceManager.getSkeletonLoadingColor(this);

        stopAnimation();
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), defaultColor, loadingColor);
        colorAnimation.setDuration(ANIMATION_DURATION);

        colorAnimation.addUpdateListener(animator -> {
            // The view is looked up on every frame, and the tint is skipped if the layout has no
            // skeleton view.
            ImageView skeleton = findViewById(R.id.skeleton);
            if (skeleton != null) {
                // SRC_IN paints the animated color only over the image's non-transparent pixels.
                skeleton.setColorFilter((int) animator.getAnimatedValue(), PorterDuff.Mode.SRC_IN);
            }
        });

        // INFINITE with REVERSE makes the color bounce between the two values until stopAnimation
        // runs.
        colorAnimation.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimation.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimation.setStartDelay(ANIMATION_START_DELAY);
        colorAnimation.start();
    }

    private void stopAnimation() {
        // Does nothing when no animator exists; nulling the field lets startAnimation and
        // onDestroy both call it in any order.
        if (colorAnimation != null) {
            colorAnimation.cancel();
            colorAnimation = null;
        }
    }
}
