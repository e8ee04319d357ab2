/*
 * Adapts the Google Play services fused location client to the LocationProvider interface.
 * One-shot requests read the last cached fix. Continuous updates register a single shared
 * LocationCallback, which forwards each result to the listener stored by the latest
 * requestLocationUpdates call; removeLocationUpdates unregisters that callback and clears the
 * listener. createRequest turns request parameters into a LocationRequest, and
 * checkLocationSettings hands unsatisfied but resolvable settings to the caller as a
 * PendingIntent.
 */
package com.dorrifen.sdk.locationservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;

public class GmsLocationProvider implements LocationProvider {
    private Context context;

    private FusedLocationProviderClient client;
    private LocationListener listener;
    /**
     * Created once per provider, so removeLocationUpdates unregisters the same object that
     * requestLocationUpdates registered. It reads the listener field at delivery time, so a result
     * that arrives after removal is dropped.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            if (listener != null) {
                listener.onLocationChanged(locationResult.getLastLocation());
            }
        }
    };

    public GmsLocationProvider(Context context) {
        this.context = context;
        this.client = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * The caller must already hold location permission; the annotation only silences the lint
     * check. Only the last cached fix is read, so if none exists the task succeeds with null and
     * the listener is never called.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void requestLocation(LocationListener listener) {
        client.getLastLocation().addOnSuccessListener((Location location) -> {
            if (location != null && listener != null) {
                listener.onLocationChanged(location);
            }
        });
    }

    @SuppressLint("MissingPermission")
    @Override
    public void requestLocationUpdates(LocationRequestParams requestParams, LocationListener listener) {
        // Replaces any earlier listener, because the shared callback forwards only to the one
        // stored last.
        this.listener = listener;
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        SettingsClient settingsClient = LocationServices.getSettingsClient(context);
        LocationRequest locationRequest = createRequest(requestParams);
        builder.addLocationRequest(locationRequest);
        settingsClient.checkLocationSettings(builder.build());
        client.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
    }

    @Override
    public void removeLocationUpdates() {
        client.removeLocationUpdates(locationCallback);
        listener = null;
    }

    @Override
    public void checkLocationSettings(LocationRequestParams requestParams, LocationSettingsDisable listener) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(createRequest(requestParams));

        com.google.android.gms.tasks.Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(context)
                        .checkLocationSettings(builder.build());

        // Only a resolvable failure reaches the listener; success and any other exception produce
        // no callback at all.
        result.addOnFailureListener((Exception exception) -> {
            if (exception instanceof ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                ResolvableApiException resolvable = (ResolvableApiException) exception;

                if (listener != null) {
                    listener.onLocationSettingsDisabled(resolvable.getResolution());
                }
            }
        });
    }

    /**
     * Copies the interval, fastest interval and priority from the params. With
     * createDefaultLocationRequest's values, this asks for updates about every 15000 ms but
     * accepts them as often as every 5000 ms.
     */
    private LocationRequest createRequest(LocationRequestParams requestParams) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(requestParams.getInterval());
        locationRequest.setFastestInterval(requestParams.getFastestInterval());
        locationRequest.setPriority(requestParams.getPriority());

        return locationRequest;
    }
}
