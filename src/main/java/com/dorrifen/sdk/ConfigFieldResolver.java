package com.dorrifen.sdk;

/**
 * Implemented by the application context; LocationTrackingWorker casts its context to this type.
 */
public interface ConfigFieldResolver {
    String getMenuApiKey();

    /**
     * If getIntervalLocationUpdate returns null, calculating ETA with default intervals:
     * <p>
     * WALKING: 3 min.
     * CYCLING: 2 min.
     * DRIVING: 1 min.
     */
    Long getIntervalLocationUpdate();
}
