package com.dorrifen.menuwhite.accessibility;

import android.content.Context;

import com.dorrifen.BuildConfig;

// Singleton
public class AccessibilityHandler {

    private AccessibilityCallback callback;
    private static AccessibilityHandler instance;

    /**
     * Only the application context is handed on, so the chosen callback does not hold on to the
     * Activity that triggered init.
     */
    private AccessibilityHandler(Context context) {
        checkAccessibilityLocatorsEnabled(context.getApplicationContext());
    }

    /**
     * Calling init again rebuilds the handler and re-initialises the chosen source, replacing the
     * earlier callback.
     */
    public static synchronized void init(Context context) {
        instance = new AccessibilityHandler(context);
    }

    public static synchronized AccessibilityHandler get() {
        return instance;
    }

    public AccessibilityCallback getCallback() {
        return callback;
    }

    /**
     * Checks the build flag and determines the source of data for accessibility:
     * [true] content from AccessibilityLocators,
     * [false] localized content from AccessibilityContent
     */
    private void checkAccessibilityLocatorsEnabled(Context context) {
        // The flag is read from the com.dorrifen build config, which is a separate class from the
        // BuildConfig in this module.
        if (BuildConfig.ACCESSIBILITY_LOCATORS_ENABLED) {
            AccessibilityLocators.init();
            callback = AccessibilityLocators.get().getAccessibilityCallback();
        } else {
            AccessibilityContent.init(context);
            callback = AccessibilityContent.get().getAccessibilityCallback();
        }
    }
}
