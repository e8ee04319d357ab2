package com.dorrifen.sdk.locationservices;

import android.app.PendingIntent;

/***
 * Interface used to notify event when some of the location settings requested are not satisfied.
 */
public interface LocationSettingsDisable {
    /**
     * Event notified when one or more of the location settings requested are not satisfied.
     * @param intent that can be used to ask the user to resolve the location settings
     */
    void onLocationSettingsDisabled(PendingIntent intent);
}
