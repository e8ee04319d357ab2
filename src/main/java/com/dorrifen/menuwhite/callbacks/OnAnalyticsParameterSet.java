/*
 * Supplies an int screen id and a map of custom attributes for analytics.
 */
package com.dorrifen.menuwhite.callbacks;

import java.util.Map;

public interface OnAnalyticsParameterSet {
    int getScreenName();
    Map<String, String> getAnalyticsCustomAttributes();
}
