// Stand-in for the Braze SDK: the served com.braze AARs (25.0.0 and later) take com.braze.enums
// types where the code passes com.appboy.enums ones, so the Braze classes the code calls are
// stood in for together. Nothing is recorded or sent.
package com.braze;

import android.content.Context;

import com.braze.configuration.BrazeConfig;
import com.braze.models.outgoing.BrazeProperties;

import java.math.BigDecimal;

public class Braze {

    private static final Braze INSTANCE = new Braze();

    private final BrazeUser currentUser = new BrazeUser();

    /**
     * Ignores config, unlike Braze, which applies it before first getInstance.
     */
    public static void configure(Context context, BrazeConfig config) {
    }

    public static Braze getInstance(Context context) {
        return INSTANCE;
    }

    public BrazeUser getCurrentUser() {
        return currentUser;
    }

    public void changeUser(String userId) {
    }

    public void logCustomEvent(String eventName, BrazeProperties properties) {
    }

    public void logPurchase(String productId, String currencyCode, BigDecimal price, int quantity, BrazeProperties properties) {
    }

    public void setRegisteredPushToken(String token) {
    }
}
