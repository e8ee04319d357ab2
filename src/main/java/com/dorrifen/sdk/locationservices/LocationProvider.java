/*
 * Contract for location sources: one-shot and repeated fixes, stopping updates, and reporting
 * location settings that need resolving.
 */
package com.dorrifen.sdk.locationservices;

public interface LocationProvider {

    void requestLocation(LocationListener callback);

    void requestLocationUpdates(LocationRequestParams requestParams, LocationListener callback);

    void removeLocationUpdates();

    void checkLocationSettings(LocationRequestParams requestParams, LocationSettingsDisable callback);
}
