// Stand-in for the Forter fraud-prevention SDK, which no registry here serves: it records
// nothing and sends nothing.
package com.forter.mobile.fortersdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.forter.mobile.fortersdk.interfaces.IForterSDK;
import com.forter.mobile.fortersdk.models.NavigationType;
import com.forter.mobile.fortersdk.models.TrackType;

public class ForterSDK implements IForterSDK {

    private static final ForterSDK INSTANCE = new ForterSDK();

    public static IForterSDK getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(Application application, String siteId, String deviceUid) {
    }

    @Override
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }

    @Override
    public void trackAction(TrackType type, String message) {
    }

    @Override
    public void trackNavigation(NavigationType type, String message) {
    }
}
