/*
 * Package-private contract for API key lookup, foreground logging and login/logout hooks,
 * implemented by Analytics.
 */
package com.dorrifen.MenuAndroidApplication.analytics;

import android.app.Application;

import com.dorrifen.sdk.models.CustomerAccount;

interface BaseAnalytics {

    String getApiKey(Application application, String name);

    void logOnAppForeground();

    void login(CustomerAccount customerAccount);

    void logout();
}
