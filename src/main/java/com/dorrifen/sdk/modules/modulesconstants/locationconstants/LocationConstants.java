/*
 * Static constants for location updates: four intervals ordered from slow to fast, a priority
 * value, a minimum move distance and a radius.
 */
package com.dorrifen.sdk.modules.modulesconstants.locationconstants;

public class LocationConstants {
    // constant request/constant receiving time
    public static final int UPDATE_INTERVAL_SLOW = 300000;
    /**
     * The intervals fall as the speed name rises; SLOW, at 300000, is sixty times FAST, at 5000.
     */
    public static final int UPDATE_INTERVAL_MEDIUM = 15000;
    public static final int UPDATE_INTERVAL_FAST_MEDIUM = 10000;
    public static final int UPDATE_INTERVAL_FAST = 5000;

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    // minimum update distance
    public static final int UPDATE_MINIMAL_LOCATION_CHANGE_METERS = 20;

    public static final int DIRECTORY_RADIUS = 150;


}
