// Stand-in for the Forter SDK's interface (SDK not served).
package com.forter.mobile.fortersdk.interfaces;

import android.app.Application;

import com.forter.mobile.fortersdk.models.NavigationType;
import com.forter.mobile.fortersdk.models.TrackType;

public interface IForterSDK {

    void init(Application application, String siteId, String deviceUid);

    Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks();

    void trackAction(TrackType type, String message);

    void trackNavigation(NavigationType type, String message);
}
