/*
 * Single-method contract answering, as a boolean, whether radar tracking is available.
 */
package com.dorrifen.sdk.modules.modulescallbacks;

public interface RadarStatusCallback {
    boolean isRadarTrackingAvailable();
}
