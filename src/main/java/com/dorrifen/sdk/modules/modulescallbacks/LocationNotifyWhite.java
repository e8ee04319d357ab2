/*
 * No-argument notification of a location change; it carries no location data.
 */
package com.dorrifen.sdk.modules.modulescallbacks;

public interface LocationNotifyWhite {
    void onLocationChange();
}
