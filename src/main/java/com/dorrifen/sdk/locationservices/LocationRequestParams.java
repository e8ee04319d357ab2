package com.dorrifen.sdk.locationservices;

/**
 * Platform-neutral location request settings: intervals in milliseconds and the priority
 * constant of the provider.
 */
public class LocationRequestParams {

    private final long interval;
    private final long fastestInterval;
    private final int priority;

    /**
     * Values are stored as given; nothing checks that fastestInterval is within interval or that
     * priority is known.
     */
    public LocationRequestParams(long interval, long fastestInterval, int priority) {
        this.interval = interval;
        this.fastestInterval = fastestInterval;
        this.priority = priority;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }
}
