/*
 * Base class for push-service handlers, generic over the platform's message type T. Subclasses
 * implement onMessageReceived and can reuse handlePermissionLocationOverlay to intercept
 * overlay-trigger pushes. onNewToken is shared by all handlers: it posts a device-info update when
 * a logged-in user's token changes, stores the token, and hands it to whichever analytics
 * integration is configured.
 */
package com.dorrifen.MenuAndroidApplication.notifications.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.braze.Braze;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.analytics.type.MParticleAnalytics;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.Preferences;

import java.lang.reflect.Type;
import java.util.Map;

public abstract class MessagingServiceHandler<T> {
    /**
     * Extras key whose non-empty value marks a push as an overlay trigger; the overlay opens only
     * when the value equals YES, ignoring case.
     */
    protected static final String LOCATION_PERMISSION_OVERLAY_IN_APP = "show_only_in_app";
    protected static final String YES = "yes";

    /**
     * Fetched once when the handler is constructed and reused for every token callback.
     */
    private MenuCoreModule menuCoreModule = MenuCoreModule.get();

    public abstract void onMessageReceived(Context context, T message);

    public void onNewToken(Context context, String s) {
        //If the token was changed
        if (!s.equals(Preferences.getSavedFirebaseToken(context))) {
            if (menuCoreModule.isLoggedIn()) { //And if a user already has logged in
                menuCoreModule.postDeviceinfoUpdate(null, null);
            }
        }
        // The token is stored whether or not it changed.
        Preferences.saveFirebaseToken(context, s);

        // mParticle takes precedence. When its API key is non-empty, the Braze branch is skipped
        // and Braze is not given the token here.
        if (ConfigUtils.getConfig(context).getIntegrations().getmParticleIntegration() != null
                && ConfigUtils.getConfig(context).getIntegrations().getmParticleIntegration().getApiKey() != null && !ConfigUtils.getConfig(context).getIntegrations().getmParticleIntegration().getApiKey().isEmpty()) {
            // Construction is posted to the main looper because this callback may run off the main
            // thread. The context must be a Menu instance for the cast to succeed.
            new Handler(Looper.getMainLooper()).post(() -> new MParticleAnalytics((Menu) context));
        } else if (ConfigUtils.getConfig(context).getIntegrations().getBrazeIntegration() != null
                && (ConfigUtils.getConfig(context).getIntegrations().getBrazeIntegration().getAndroid() != null
                || ConfigUtils.getConfig(context).getIntegrations().getBrazeIntegration().getHuawei() != null)
                && !TextUtils.isEmpty(ConfigUtils.getConfig(context).getIntegrations().getBrazeIntegration().getApiKey(context))) {
            // Braze receives the token only when its config has an Android or Huawei section and a
            // non-empty API key.
            Braze.getInstance(context.getApplicationContext()).setRegisteredPushToken(s);
        }
    }

    /**
     * Returns true whenever the extras contain a non-empty show_only_in_app value, even if no
     * overlay is shown. For example, "no" returns true without opening anything, so the caller
     * still suppresses the notification.
     */
    protected boolean handlePermissionLocationOverlay(Context context, String extras) {
        Map<String, String> extrasMap;

        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a Map<String,
        // String> instead of a raw map.
        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        Gson gson = new Gson();
        extrasMap = gson.fromJson(extras, type);
        //If Braze notification was from the campaign, that uses a proper custom field, handle it
        if (extrasMap != null && !TextUtils.isEmpty(extrasMap.get(LOCATION_PERMISSION_OVERLAY_IN_APP))) {
            String locationPermissionCustomKeyValue = extrasMap.get(LOCATION_PERMISSION_OVERLAY_IN_APP);
            // The overlay is wanted only when neither background nor foreground location
            // permission is granted.
            if (locationPermissionCustomKeyValue.equalsIgnoreCase(YES)
                    && !PermissionsActivity.Permissions.BG_LOCATION_PERMISSION.checkSelfPermission(context)
                    && !PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(context)) {

                // In the foreground the overlay opens at once. Otherwise a preference flag defers
                // it until later.
                if (Menu.isAppInForeground()) {
                    MenuUtils.openLocationPermissionOverlay(context);
                } else {
                    Preferences.setShouldShowLocationPermissionOverlay(context, true);
                }
            }
            return true;
        }
        return false;
    }
}
