/*
 * Background WorkManager job that follows the user toward a venue for one order, keeps a
 * foreground notification up and reports the ETA until the user arrives. startWork reads the order
 * id and venue coordinates, then startTracking registers for location updates. Each fix either
 * triggers arrival handling or asks the core module for an ETA, which is saved, published as
 * progress and posted to the server. When the ETA drops below a threshold for the travel type,
 * tracking is registered again at a faster interval. The work succeeds on arrival or when stopped,
 * and fails if registering for updates throws.
 */
package com.dorrifen.sdk;

import static java.util.concurrent.TimeUnit.MINUTES;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.dorrifen.sdk.locationservices.LocationProvider;
import com.dorrifen.sdk.locationservices.LocationRequestParams;
import com.dorrifen.sdk.locationservices.LocationService;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.TravelTypeModel.TravelType;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.ETARequestBody;
import com.dorrifen.sdk.utils.Preferences;

import java.util.HashMap;
import java.util.Map;

public class LocationTrackingWorker extends ListenableWorker {

    /**
     * Arrival radius in metres; a fix strictly closer than this counts as arrived.
     */
    public static int MIN_DISTANCE_TO_STORE = 100; // meters
    public static String EXTRA_ETA = "EXTRA_ETA";
    public static String EXTRA_VENUE_LAT = "EXTRA_VENUE_LAT";
    public static String EXTRA_VENUE_LONG = "EXTRA_VENUE_LONG";
    public static String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    public static String TAG = "LocationTrackingWorker";
    public static String WORK_ID = "LocationTrackingWork_";

    private static int NOTIFICATION_TRACKING_LOCATION_ID = 1001;

    /**
     * Default update periods per travel type, used unless the config resolver supplies an
     * override. Example: WALKING gives 3 × 60000 = 180000 ms.
     */
    private static final Map<TravelType, Long> INTERVALS_LOCATION_UPDATE = new HashMap<TravelType, Long>() {{
        put(TravelType.DRIVING, MINUTES.toMillis(1));
        put(TravelType.CYCLING, MINUTES.toMillis(2));
        put(TravelType.WALKING, MINUTES.toMillis(3));
    }}; // duration in ms
    private static int FASTEST_INTERVAL_LOCATION_UPDATE = 30 * 1000; // 30 seconds
    /**
     * ETA in minutes below which tracking switches to FASTEST_INTERVAL_LOCATION_UPDATE; the value
     * is 4 for every type.
     */
    private static final Map<TravelType, Integer> TIME_LEFT_FASTEST_INTERVAL = new HashMap<TravelType, Integer>() {{
        put(TravelType.DRIVING, 4); //min
        put(TravelType.CYCLING, 4);
        put(TravelType.WALKING, 4);
    }}; // time in min.

    private LocationProvider locationProvider;
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private NotificationResolver notificationResolver;
    private ConfigFieldResolver configFieldResolver;
    private long orderId;
    private TravelType travelType;

    /**
     * The casts require the Context that WorkManager supplies to implement both
     * NotificationResolver and ConfigFieldResolver; otherwise construction throws
     * ClassCastException.
     */
    public LocationTrackingWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);

        locationProvider = LocationService.createProvider(context);
        notificationResolver = (NotificationResolver) context;
        configFieldResolver = (ConfigFieldResolver) context;
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        Data data = getInputData();
        orderId = data.getLong(EXTRA_ORDER_ID, -1);
        double lat = data.getDouble(EXTRA_VENUE_LAT, -1.0);
        double lon = data.getDouble(EXTRA_VENUE_LONG, -1.0);
        // A travel type saved for this order wins; without one, tracking uses WALKING, which then
        // also picks the interval and the threshold.
        travelType = Preferences.getSmartOrderTravelTypeById(getApplicationContext(), orderId);

        if (travelType == null) {
            travelType = TravelType.WALKING;
        }

        Location venueLocation = new Location("");
        venueLocation.setLatitude(lat);
        venueLocation.setLongitude(lon);

        // The returned future completes only when the callback fires: with success on arrival or
        // stop, or with an exception if registering for updates fails.
        return CallbackToFutureAdapter.getFuture(completer -> {
            Callback callback = new Callback() {
                @Override
                public void onSuccess() {
                    completer.set(Result.success());
                }

                @Override
                public void onError(Exception error) {
                    completer.setException(error);
                }
            };

            // The worker goes to the foreground before the first location request, so tracking
            // runs under the notification.
            updateNotification();
            startTracking(callback, venueLocation, false);
            return callback;
        });
    }

    @Override
    public void onStopped() {
        // WorkManager calls this on cancellation, for example from the notification's cancel
        // intent; removing updates here stops the provider from delivering fixes after the work
        // ends.
        super.onStopped();
        removeLocationUpdates();
    }

    private void removeLocationUpdates() {
        if (locationProvider != null) {
            locationProvider.removeLocationUpdates();
        }
    }

    private void startTracking(Callback callback, Location venueLocation, boolean isFastestInterval) {
        try {
            // The same duration is passed as both request durations, so each request asks for one
            // fixed period.
            long duration = getIntervalLocationUpdate(isFastestInterval);
            LocationRequestParams locationRequest = LocationService.createLocationRequest(duration, duration);
            locationProvider.requestLocationUpdates(locationRequest, location -> {
                if (location != null) {
                    if (location.distanceTo(venueLocation) < MIN_DISTANCE_TO_STORE) {
                        // Arrival ends tracking: the order is reported as arrived, updates are
                        // removed and the future succeeds, and no ETA is requested for this fix.
                        handleLocationNearDestination();
                        removeLocationUpdates();
                        callback.onSuccess();
                        return;
                    }

                    // The ETA request is asynchronous, so the notification below refreshes before
                    // its result comes back.
                    updateETA(location, callback, venueLocation, isFastestInterval, location.distanceTo(venueLocation));
                    updateNotification();
                }

                // Checked on every callback, null fixes included, so a stopped worker resolves on
                // the next delivery.
                if (isStopped()) {
                    callback.onSuccess();
                    removeLocationUpdates();
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
            callback.onError(e);
            removeLocationUpdates(); // to stop requestLocationUpdates if error occurred
        }
    }

    /**
     * The cancel intent cancels this work by its id, and the fixed notification id makes each
     * refresh replace the same notification.
     */
    private ForegroundInfo createForegroundInfo() {
        PendingIntent cancelIntent = WorkManager.getInstance(getApplicationContext())
                .createCancelPendingIntent(getId());

        if (notificationResolver == null) {
            throw new NullPointerException("NotificationResolver can't be null. Should be implemented.");
        } else {
            return new ForegroundInfo(NOTIFICATION_TRACKING_LOCATION_ID, notificationResolver.createNotificationForBgLocation(cancelIntent));
        }
    }

    private void updateNotification() {
        setForegroundAsync(createForegroundInfo());
    }

    /**
     * Only a response with a non-null ETA is used; errors are just logged and tracking goes on.
     */
    private void updateETA(Location location, Callback callback, Location destCoordinates, boolean isFastestInterval, float distance) {
        coreModule.getETA(travelType, location.getLatitude(), location.getLongitude(), destCoordinates.getLatitude(), destCoordinates.getLongitude(),
                response -> {
                    if (response != null && response.getEta() != null) {
                        Preferences.saveETAForSmartOrder(getApplicationContext(), orderId, travelType, response.getEta());
                        // Fixes on the fast interval skip the threshold check, so they never
                        // register tracking again.
                        if (!isFastestInterval) {
                            checkETA(response.getEta(), callback, destCoordinates);
                        }
                        sendDataToServer(response.getEta(), travelType.name(), distance);
                    }
                },
                error -> Log.e(TAG, "Error during calculate ETA locally: " + error));
    }

    /**
     * The ETA is in minutes. Example: WALKING with an ETA of 3.5 is below 4, so the slow updates
     * are removed and tracking restarts every 30000 ms with the same callback, unless the config
     * resolver overrides the interval.
     */
    private void checkETA(Double eta, Callback callback, Location destinationLocation) {
        if (eta < TIME_LEFT_FASTEST_INTERVAL.get(travelType)) {
            removeLocationUpdates();
            startTracking(callback, destinationLocation, true);
        }
    }

    private void sendDataToServer(Double eta, String travelType, float distance) {
        // Progress data lets observers of this work read the latest ETA under EXTRA_ETA.
        Data output = new Data.Builder().putDouble(EXTRA_ETA, eta).build();
        setProgressAsync(output);

        // The cast truncates: 2.51 minutes gives 150.6, which is sent as 150 seconds.
        ETARequestBody params = new ETARequestBody((long) (eta * 60), travelType, distance); // ETA converted to sec.
        coreModule.postOrderUpdateETA(orderId, params, response -> coreModule.addOrder(response.getOrder()),
                error -> Log.e(TAG, "Error during update ETA on Server side: " + error));
    }

    /**
     * Shows the arrival notification, clears the stored travel type for the order, then posts the
     * arrival and stores the returned order in the core module.
     */
    private void handleLocationNearDestination() {
        if (notificationResolver != null) {
            notificationResolver.showNotificationArrivedSmartOrder(orderId);
        }
        Preferences.removeSmartOrderTravelType(getApplicationContext(), orderId, travelType);
        coreModule.postCustomerArrivedOrder(orderId, response -> {
                    Order order = response.getOrder();
                    coreModule.addOrder(order);
                },
                error -> Log.e(TAG, "Error during request postCustomerArrivedOrder: " + error));
    }

    /**
     * A configured interval overrides both the per-type default and the fast interval, so with an
     * override the fast switch keeps the same period. Example: CYCLING with no override gives
     * 120000 ms normally and 30000 ms when fast.
     */
    private long getIntervalLocationUpdate(boolean isFastestInterval) {
        if (configFieldResolver != null && configFieldResolver.getIntervalLocationUpdate() != null) {
            return configFieldResolver.getIntervalLocationUpdate();
        }
        return isFastestInterval ? FASTEST_INTERVAL_LOCATION_UPDATE : INTERVALS_LOCATION_UPDATE.get(travelType);
    }

    /**
     * Links the location callbacks to the completer of the future created in startWork.
     */
    interface Callback {
        void onSuccess();

        void onError(Exception e);
    }
}
