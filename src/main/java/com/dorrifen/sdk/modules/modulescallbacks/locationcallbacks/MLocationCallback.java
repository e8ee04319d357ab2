/*
 * Single-method contract that delivers an Android Location to its implementer.
 */
package com.dorrifen.sdk.modules.modulescallbacks.locationcallbacks;

import android.location.Location;

public interface MLocationCallback {
    void onLocationChanged(Location location);
}
