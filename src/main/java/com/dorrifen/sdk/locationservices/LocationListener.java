package com.dorrifen.sdk.locationservices;

import android.location.Location;

/***
 * Interface used to notify event of location changed.
 */
public interface LocationListener {
    /**
     * Event notified whenever the device location has been updated.
     * @param location new location
     */
    void onLocationChanged(Location location);
}
