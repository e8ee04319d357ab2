/*
 * A process-wide singleton that receives location fixes from a platform LocationProvider and
 * passes them to the registered MLocationCallback listeners. It also keeps the latest raw fix, and
 * an MLocation snapshot that is replaced only while no manual location is saved in Preferences. No
 * fix arrives until startLocationUpdates has been called. Each fix is handled on a new thread, so
 * the listeners are called off the provider's thread. The module also estimates travel times:
 * getETA asks Radar when the Application reports Radar tracking is available and the device is not
 * on Huawei services, and otherwise asks the server through CommModule. getAllTypesETA runs one
 * request per travel type and waits for all of them with a CountDownLatch.
 */
package com.dorrifen.sdk.modules;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorrifen.sdk.locationservices.LocationListener;
import com.dorrifen.sdk.locationservices.LocationProvider;
import com.dorrifen.sdk.locationservices.LocationService;
import com.dorrifen.sdk.locationservices.LocationSettingsDisable;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.modules.modulescallbacks.RadarStatusCallback;
import com.dorrifen.sdk.modules.modulescallbacks.locationcallbacks.MLocationCallback;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetManualLocationResponse;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.MLocation;
import com.dorrifen.sdk.utils.MobileServicePlatform;
import com.dorrifen.sdk.utils.Preferences;

import io.radar.sdk.Radar;
import io.radar.sdk.model.RadarRoute;
import io.radar.sdk.model.RadarRoutes;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

class LocationModule {

    private Context context;
    /**
     * Created on the first getInstance call and kept for the life of the process; the context of
     * that first call is the one used from then on.
     */
    private static LocationModule INSTANCE;
    private MLocation mLocation;
    private List<MLocationCallback> mLocationCallbacks;
    private Location userLocation;

    private LocationProvider locationProvider;

    private LocationModule(Context context) {
        this.context = context;
        mLocationCallbacks = new ArrayList<>();
        locationProvider = LocationService.createProvider(context);
    }

    /**
     * Once the instance exists, the context passed in is ignored.
     */
    public static LocationModule getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LocationModule(context);
        }

        return INSTANCE;
    }

    /**
     * Holds the same lock as register and unregister, so the listener list cannot change while it
     * is being walked.
     */
    private synchronized void notifyLocation(Location location) {
        List<MLocationCallback> mLocationCallbacks = getLocationCallbacks();

        // A saved manual location takes priority: while one exists, device fixes still reach the
        // listeners but do not replace mLocation.
        if (Preferences.getManualLocation(context) == null) {
            mLocation = new MLocation(location, null);
        }

        for (int i = 0; i < mLocationCallbacks.size(); i++) {
            MLocationCallback callback = getLocationCallbacks().get(i);

            // Only valid locations are passed on to the callbacks.
            if (location != null) {
                // A null fix still replaces mLocation above (with a null location) when no manual
                // location is set, but it is never forwarded.
                callback.onLocationChanged(location);
            }
        }

    }


    private List<MLocationCallback> getLocationCallbacks() {
        synchronized (this) {
            return mLocationCallbacks;
        }
    }

    /**
     * Each fix starts its own thread, so the provider's callback returns at once instead of
     * waiting for the lock and the listeners. userLocation is set before the listeners are told.
     */
    private LocationListener locationCallback = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    userLocation = location;
                    notifyLocation(location);
                }
            }.start();
        }
    };

    public void registerLocationUpdates(MLocationCallback callback) {
        synchronized (this) {
            // A listener already in the list, judged by equals, is not added again, so it is
            // called once per fix.
            if (!mLocationCallbacks.contains(callback)) {
                mLocationCallbacks.add(callback);
            }
        }
    }

    public void unregisterLocationUpdates(MLocationCallback callback) {
        synchronized (this) {
            mLocationCallbacks.remove(callback);
        }
    }

    /**
     * Can be null before the first fix, and otherwise holds whatever the last fix or setMLocation
     * stored.
     */
    public synchronized MLocation getCurrentLocation() {
        return this.mLocation;
    }

    public void setMLocation(MLocation location) {
        this.mLocation = location;
    }

    public Location getUserLocation() {
        return userLocation;
    }

    /**
     * The SecurityException from the provider, thrown when location permission is missing, is
     * passed on to the caller.
     */
    public void startLocationUpdates() throws SecurityException {
        locationProvider.requestLocationUpdates(
                LocationService.createDefaultLocationRequest(), locationCallback);
    }

    public void stopLocationUpdates() {
        if (locationCallback != null) {
            locationProvider.removeLocationUpdates();
        }
    }

    public void checkLocationSettings(LocationSettingsDisable callback) {
        this.locationProvider.checkLocationSettings(LocationService.createSettingsLocationRequest(), callback);
    }

    void getManualLocations(Response.Listener<GetManualLocationResponse> responseListener, Response.ErrorListener errorListener) {
        CommModule.getInstance(context).getManualLocations(responseListener, errorListener);
    }

    public void getAllTypesETA(
            double srcLatitude,
            double srcLongitude,
            double destLatitude,
            double destLongitude,
            final Response.Listener<List<TravelTypeModel>> responseListener,
            Response.ErrorListener errorListener) {
        // Failed requests count the latch down without adding an entry. With three travel types
        // and one failure, results holds two models, in the order their answers arrived.
        final List<TravelTypeModel> results = new ArrayList<>();
        TravelTypeModel.TravelType[] values = TravelTypeModel.TravelType.values();
        // One count per travel type; the wait below ends only after each request has called back,
        // whether it succeeded or failed.
        final CountDownLatch latch = new CountDownLatch(values.length);
        for (TravelTypeModel.TravelType type : values) {
            getETA(type, srcLatitude, srcLongitude, destLatitude, destLongitude,
                    travelTypeModel -> {
                        results.add(travelTypeModel);
                        latch.countDown();
                    },
                    error -> {
                        latch.countDown();
                    });
        }

        // Waits until every travel type has answered before reporting the results.
        new Thread() {
            // The wait runs on its own thread because Radar answers are posted to the main looper.
            // Blocking a main-thread caller here would keep them from ever arriving. The result
            // listener is called on this background thread, and never if any request fails to call
            // back.
            @Override
            public void run() {
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt stops the wait early, and whatever results have arrived so far
                    // are reported.
                    e.printStackTrace();
                }

                if (responseListener != null) {
                    responseListener.onResponse(results);
                }
            }
        }.start();
    }

    public void getETA(
            TravelTypeModel.TravelType travelType,
            double srcLatitude,
            double srcLongitude,
            double destLatitude,
            double destLongitude,
            final Response.Listener<TravelTypeModel> responseListener,
            Response.ErrorListener errorListener) {
        // Radar is used only when both conditions hold; in every other case the request goes to
        // the server estimate.
        boolean usesRadar = isRadarTrackingAvailable() &&
                (MobileServicePlatform.getServiceType(context) != MobileServicePlatform.Type.HUAWEI);
        if (usesRadar) {
            getRadarETA(travelType, srcLatitude, srcLongitude, destLatitude, destLongitude, responseListener, errorListener);
        } else {
            getOsrmETA(travelType, srcLatitude, srcLongitude, destLatitude, destLongitude, responseListener, errorListener);
        }
    }

    public void getOsrmETA(
            TravelTypeModel.TravelType travelType,
            double srcLatitude,
            double srcLongitude,
            double destLatitude,
            double destLongitude,
            final Response.Listener<TravelTypeModel> responseListener,
            Response.ErrorListener errorListener) {
        CommModule.getInstance(context).getEta(
                travelType, srcLatitude, srcLongitude, destLatitude, destLongitude,
                getEtaResponse -> {
                    if (responseListener != null) {
                        responseListener.onResponse(
                                new TravelTypeModel(travelType,
                                        getEtaResponse.getDuration() != null
                                                ? getEtaResponse.getDuration() / 60. : null));
                    }
                }, errorListener);
    }

    public void getRadarETA(
            TravelTypeModel.TravelType travelType,
            double srcLatitude,
            double srcLongitude,
            double destLatitude,
            double destLongitude,
            Response.Listener<TravelTypeModel> responseListener,
            Response.ErrorListener errorListener) {
        // Only latitude and longitude are set on these locations before they are passed to Radar.
        Location src = new Location("");
        src.setLatitude(srcLatitude);
        src.setLongitude(srcLongitude);
        Location dest = new Location("");
        dest.setLatitude(destLatitude);
        dest.setLongitude(destLongitude);

        EnumSet<Radar.RadarRouteMode> modes = EnumSet.of(travelTypeToRadarMode(travelType));
        // Posting through a main-looper Handler means both listeners run on the main thread,
        // whichever thread Radar calls back on.
        Handler handler = new Handler(context.getMainLooper());
        Radar.getDistance(src, dest,
                modes, Radar.RadarRouteUnits.METRIC, (status, routes) -> {
                    // A failed status or missing routes becomes an empty VolleyError, so callers
                    // handle errors from both backends the same way. On this path neither listener
                    // is checked for null.
                    if (status != Radar.RadarStatus.SUCCESS || routes == null) {
                        handler.post(() -> {
                            errorListener.onErrorResponse(new VolleyError());
                        });
                        return;
                    }

                    RadarRoute radarRoute = extractRoute(travelType, routes);

                    // A missing route or duration gives a model with a null duration. Radar's
                    // duration value is passed on unchanged, without the division by 60 used on
                    // the server path.
                    Double duration = (radarRoute == null || radarRoute.getDuration() == null) ? null
                            : (double) radarRoute.getDuration().getValue();
                    handler.post(() -> {
                        responseListener.onResponse(new TravelTypeModel(travelType, duration));
                    });
                });
    }

    private boolean isRadarTrackingAvailable() {
        Context appContext = context.getApplicationContext();
        // The flag comes from the Application object; if it does not implement
        // RadarStatusCallback, Radar is treated as unavailable.
        if (appContext instanceof RadarStatusCallback) {
            return ((RadarStatusCallback) appContext).isRadarTrackingAvailable();
        } else {
            return false;
        }
    }

    // Methods for converting TravelType from OSRM to Radar
    private static Radar.RadarRouteMode travelTypeToRadarMode(TravelTypeModel.TravelType travelType) {
        // DRIVING maps to CAR and CYCLING to BIKE; every other travel type falls back to FOOT.
        switch (travelType) {
            case DRIVING:
                return Radar.RadarRouteMode.CAR;
            case CYCLING:
                return Radar.RadarRouteMode.BIKE;
            default:
                return Radar.RadarRouteMode.FOOT;
        }
    }

    /**
     * Must stay in step with travelTypeToRadarMode, so the route read back is the one for the
     * single mode that was requested.
     */
    private static RadarRoute extractRoute(TravelTypeModel.TravelType travelType, RadarRoutes radarRoutes) {
        switch (travelType) {
            case DRIVING:
                return radarRoutes.getCar();
            case CYCLING:
                return radarRoutes.getBike();
            default:
                return radarRoutes.getFoot();
        }
    }
}
