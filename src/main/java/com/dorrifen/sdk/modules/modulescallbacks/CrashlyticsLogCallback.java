/*
 * Contract for logging messages, exceptions and keyed extra data; the Key annotation limits the
 * keys passed to logCrashlyticsAdditionalData to the seven string constants declared below.
 */
package com.dorrifen.sdk.modules.modulescallbacks;

import androidx.annotation.StringDef;

public interface CrashlyticsLogCallback {
    void logCrashlyticsAdditionalData(@Key String key, Object data);
    void log(String message);
    void recordException(Exception exception);

    /**
     * StringDef makes Android lint flag any key argument that is not one of these constants; it
     * adds no check at runtime.
     */
    @StringDef({
            KEY_VENUE_ID,
            KEY_VENUE_NAME,
            KEY_SELECTED_VENUE,
            KEY_PHONE_LANGUAGE,
            KEY_USER_ID,
            KEY_ENVIRONMENT,
            KEY_VENUE_INFOR_INITIAL_STATE
    })
    @interface Key {}
    String KEY_VENUE_ID = "Venue ID";
    String KEY_VENUE_NAME = "Venue Name";
    String KEY_USER_ID = "userId";
    String KEY_PHONE_LANGUAGE = "phoneLanguage";
    String KEY_ENVIRONMENT = "env";
    String KEY_SELECTED_VENUE = "selectedVenue";
    String KEY_VENUE_INFOR_INITIAL_STATE = "initialVenueInfoState";
}
