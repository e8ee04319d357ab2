/*
 * Declares the analytics hooks an implementer must supply: two event-logging methods, screen
 * logging by an int id with string parameters, login and logout, a readiness notice, and a flag
 * for logging a screen view on back navigation.
 */
package com.dorrifen.menuwhite.callbacks;

import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.sdk.models.CustomerAccount;

import java.util.Map;

public interface AnalyticsCallback {
    void logEventData(EventData eventData);
    void logForterEventData(EventData eventData);
    void logScreenName(int screenName, Map<String, String> parameterKeys);
    void logout();
    void login(CustomerAccount customerAccount);
    void onAnalyticsReady();
    boolean shouldLogScreenViewOnBackAction();
    void setShouldLogScreenViewOnBackAction(boolean shouldLogScreenViewOnBackAction);
}
