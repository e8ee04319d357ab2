package com.dorrifen.MenuAndroidApplication;

import com.braze.IBrazeDeeplinkHandler;

/**
 * Deep link handler registered with Braze by MParticleAnalytics once the Braze kit is active.
 */
public class BrazeNavigator implements IBrazeDeeplinkHandler {
}
