/*
 * Static helpers that open the system app settings or the location-permission popup, and that test
 * cart items against takeout and dine-in rules. The cart tests come in "contains" and "all" pairs,
 * and both treat a null or empty cart as false.
 */
package com.dorrifen.menuwhite.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.utils.Preferences;

import java.util.List;

public class MenuUtils {
    public static void openAppInfo(Context context, String packageName) {
        try {
            // Opens the details page for the given package. If no activity handles that, it falls
            // back to the list of all applications.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }
    }

    public static void handleLocationPermissionOverlay(Context context) {
        // The flag is cleared before the popup is posted. Further calls during the one-second
        // delay therefore schedule no second popup.
        if (Preferences.shouldShowLocationPermissionOverlay(context)) {
            Preferences.setShouldShowLocationPermissionOverlay(context, false);
            // The popup is posted to the main looper, so this may be called from any thread. The
            // context stays referenced until the post runs.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                openLocationPermissionOverlay(context);
            }, 1000);
        }
    }

    public static void openLocationPermissionOverlay(Context context) {
        // NEW_TASK lets a non-Activity context start the popup. PopupFlow tells PopupActivity
        // which flow to show.
        Intent intent = new Intent(context, PopupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PopupFlow.LOCATION_PERMISSION.attachTo(intent);
        context.startActivity(intent);
    }

    /**
     * Returns true as soon as one item disallows takeout. For example, [allowed, not allowed]
     * gives true here but false in allCartItemsNotAllowedForTakeout.
     */
    public static boolean containsCartItemsNotAllowedForTakeout(List<ItemInterface> cartItems) {
        if (CollectionUtils.isEmpty(cartItems)) {
            return false;
        }
        for (ItemInterface item : cartItems) {
            if (!item.allowTakeoutCartItem()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when every item disallows takeout. An empty cart gives false rather than a
     * vacuous true.
     */
    public static boolean allCartItemsNotAllowedForTakeout(List<ItemInterface> cartItems) {
        if (CollectionUtils.isEmpty(cartItems)) {
            return false;
        }
        for (ItemInterface item : cartItems) {
            if (item.allowTakeoutCartItem()) {
                return false;
            }
        }
        return true;
    }


    /**
     * This is the dine-in counterpart of the takeout check: any single disallowed item makes it
     * true.
     */
    public static boolean containsCartItemsNotAllowedForDineIn(List<ItemInterface> cartItems) {
        if (CollectionUtils.isEmpty(cartItems)) {
            return false;
        }
        for (ItemInterface item : cartItems) {
            if (!item.allowDineInCartItem()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when every item disallows dine-in. A null or empty cart returns false.
     */
    public static boolean allCartItemsNotAllowedForDineIn(List<ItemInterface> cartItems) {
        if (CollectionUtils.isEmpty(cartItems)) {
            return false;
        }
        for (ItemInterface item : cartItems) {
            if (item.allowDineInCartItem()) {
                return false;
            }
        }
        return true;
    }
}
