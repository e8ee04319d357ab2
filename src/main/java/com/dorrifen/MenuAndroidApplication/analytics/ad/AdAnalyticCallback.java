/*
 * Receives ad attribution attributes, which AdAttributesService hands to the application context.
 */
package com.dorrifen.MenuAndroidApplication.analytics.ad;

public interface AdAnalyticCallback {

  void logAdAnalyticAttributes(AdAnalyticAttributes attributes);
}
