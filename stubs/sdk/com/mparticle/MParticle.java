// Stand-in for the mParticle SDK: the only served version (android-core 5.11.2) has no
// MParticleOptions.Builder.dataplan, and the options class is read by its internals, so the
// mParticle classes the code calls are stood in for together. Nothing is recorded or sent; start
// identifies the current user at once and runs the identify task's success listeners. No kits
// are active.
package com.mparticle;

import com.mparticle.commerce.CommerceEvent;
import com.mparticle.identity.IdentityApi;
import com.mparticle.messaging.MPMessagingAPI;

import java.util.Map;

public class MParticle {

    private static MParticle instance;

    private final IdentityApi identity = new IdentityApi();
    private final MPMessagingAPI messaging = new MPMessagingAPI();

    public enum IdentityType {
        Facebook
    }

    public enum LogLevel {
        VERBOSE
    }

    public enum Environment {
        Production
    }

    public enum EventType {
        Navigation, Other
    }

    public static void start(MParticleOptions options) {
        instance = new MParticle();
        instance.identity.identify(options.identityTask);
    }

    public static MParticle getInstance() {
        return instance;
    }

    public IdentityApi Identity() {
        return identity;
    }

    public MPMessagingAPI Messaging() {
        return messaging;
    }

    public boolean isKitActive(int kitId) {
        return false;
    }

    public void logEvent(MPEvent event) {
    }

    public void logEvent(CommerceEvent event) {
    }

    public void logScreen(String screenName, Map<String, String> eventInfo) {
    }
}
