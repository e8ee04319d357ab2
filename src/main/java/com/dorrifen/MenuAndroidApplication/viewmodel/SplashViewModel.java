/*
 * Drives the splash screen by combining two completion signals: root-coordinator init and
 * hero-image loading. allDataLoaded becomes true only once both have reported true. checkInitState
 * decides whether another screen must come first, which hides the skeleton and skips loading.
 * Otherwise it refreshes the home config when it is over an hour old, then loads the hero image.
 * Callers invoke init() and checkInitState(); allDataLoaded stays not-true when an additional
 * screen is required, because the image is never loaded on that path.
 */
package com.dorrifen.MenuAndroidApplication.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.coordinators.RootCoordinator;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.OptinType;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.volley.VolleySingleton;
import com.dorrifen.sdk.modules.volley.comrequests.GetHomeConfigRequest;
import com.dorrifen.sdk.utils.Preferences;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class SplashViewModel extends AndroidViewModel {
    private static final String TAG = "SplashViewModel";
    /**
     * Measured in hours by shouldUpdateStrings.
     */
    private static final int UPDATE_PERIOD = 1;
    private static final int DEBUG_UPDATE_PERIOD = 5;
    private final MutableLiveData<Boolean> _imageLoaded = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _initDone = new MutableLiveData<>();
    /**
     * Recomputed whenever either source changes, so whichever signal arrives second is the one
     * that flips it to true.
     */
    private final MediatorLiveData<Boolean> _allDataLoaded = new MediatorLiveData<>();
    private final MutableLiveData<Boolean> _skeletonVisibility = new MutableLiveData<>();
    private final MenuCoreModule menuCoreModule;
    private final RootCoordinator rootCoordinator;
    /**
     * Exposed as read-only LiveData, so observers cannot write to the backing mediator.
     */
    public final LiveData<Boolean> allDataLoaded = _allDataLoaded;
    public final LiveData<Boolean> skeletonVisibility = _skeletonVisibility;
    private final boolean isPoweredByMenuVisible;

    public SplashViewModel(@NonNull Application application,
                           MenuCoreModule menuCoreModule,
                           RootCoordinator rootCoordinator) {
        super(application);
        this.menuCoreModule = menuCoreModule;
        this.rootCoordinator = rootCoordinator;
        // Read once at construction; the getter below returns this cached value.
        this.isPoweredByMenuVisible = ResourceManager.isPoweredByMenuEnabled(application);

        _allDataLoaded.addSource(_imageLoaded, loaded -> _allDataLoaded.setValue(isAllDataLoaded()));
        _allDataLoaded.addSource(_initDone, loaded -> _allDataLoaded.setValue(isAllDataLoaded()));
    }

    public void init() {
        // Uses postValue because the coordinator callback may arrive off the main thread.
        rootCoordinator.init(response -> _initDone.postValue(true));
    }

    public void checkInitState() {
        if (shouldStartAnyAdditionalScreen()) {
            _skeletonVisibility.postValue(false);
        } else {
            _skeletonVisibility.postValue(true);

            // Home config is re-fetched only if it is stale; in both branches the hero image is
            // loaded last.
            if (shouldUpdateStrings()) {
                loadHomeConfig(menuCoreModule.getBrand());
            } else {
                loadHeroImage();
            }
        }
    }

    /**
     * The null checks are needed because unset LiveData holds null, and unboxing null would throw.
     */
    private boolean isAllDataLoaded() {
        return _imageLoaded.getValue() != null && _imageLoaded.getValue()
                && _initDone.getValue() != null && _initDone.getValue();
    }

    private void loadHeroImage() {
        // Picks the first HERO entry that has an image. If none exists, _imageLoaded is set to
        // true immediately, so the splash does not wait for an image.
        HomeConfig heroConfig = Arrays.stream(ConfigUtils.getHomeConfig(getApplication()))
                .filter(config -> config.getType() == HomeConfig.Type.HERO && config.getImage() != null)
                .findFirst()
                .orElse(null);

        if (heroConfig != null) {
            // _imageLoaded is handed to the helper rather than set here, so the image half of
            // allDataLoaded depends on the helper updating it.
            new AssetsHelper().loadHeroImage(getApplication().getApplicationContext(),
                    heroConfig.getImage().getString(),
                    _imageLoaded);
        } else {
            _imageLoaded.postValue(true);
        }
    }

    private boolean shouldStartAnyAdditionalScreen() {
        // The brand null check comes first, so the later getBrand() calls in this short-circuit
        // chain never run on null.
        return menuCoreModule.getBrand() == null
                || !PermissionsActivity.Permissions.ONBOARD.isOnboardShowed(getApplication())
                || !PermissionsActivity.Permissions.INTERNET_CONNECTION.isInternetEnabled(getApplication())
                || (menuCoreModule.getBrand().getOptinType() == OptinType.GDPR && !PermissionsActivity.Permissions.GDPR.isAppOptedIn(getApplication()))
                || (!Preferences.isLocationPermissionDone(getApplication()) && PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(getApplication()))
                || menuCoreModule.shouldAddPhoneNumber()
                || menuCoreModule.shouldStartDemographic();
    }

    private void loadHomeConfig(Brand brand) {
        // Falls back to a built-in customization set when the brand has none
        String customizationSetId = TextUtils.isEmpty(brand.getCustomizationSetId()) ?
                "4JSfOdgjmH5xXv"
                : brand.getCustomizationSetId();

        // Both the success and error callbacks continue to loadHeroImage, so the splash proceeds
        // even when the request fails; it then uses whatever config is already stored.
        VolleySingleton.getInstance(getApplication())
                .addToRequestQueue(new GetHomeConfigRequest(getApplication(), customizationSetId,
                        response -> {
                            if (response != null) {
                                Preferences.saveHomeConfig(getApplication(), response);
                                // The timestamp advances only with a non-null response, so a null
                                // response leaves the config stale and triggers another fetch on
                                // the next check.
                                Preferences.setLastDateUpdateHomeConfig(getApplication(), System.currentTimeMillis());
                            }
                            loadHeroImage();
                        },
                        error -> {
                            Log.e(TAG, "Can't load HomeConfig for customizationSetId: " + customizationSetId);
                            loadHeroImage();
                        }));
    }

    private boolean shouldUpdateStrings() {
        long lastUpdateTime = Preferences.getLastDateUpdateHomeConfig(getApplication());
        // Example: a config saved 90 minutes ago gives 5,400,000 ms, which is more than 3,600,000
        // ms, so it refreshes. Exactly one hour is not more, so it does not.
        long diff = System.currentTimeMillis() - lastUpdateTime;
        return diff > TimeUnit.HOURS.toMillis(UPDATE_PERIOD);
    }

    public boolean isPoweredByMenuVisible() {
        return isPoweredByMenuVisible;
    }
}
