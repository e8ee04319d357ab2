// Stand-in for Braze's configuration (see com/braze/Braze.java); nothing is kept.
package com.braze.configuration;

/**
 * Setters here discard their values, unlike Braze's builder; build returns an empty config.
 */
public class BrazeConfig {

    private BrazeConfig() {
    }

    public static class Builder {

        public Builder setApiKey(String apiKey) {
            return this;
        }

        public Builder setCustomEndpoint(String endpoint) {
            return this;
        }

        public Builder setIsLocationCollectionEnabled(boolean enabled) {
            return this;
        }

        public Builder setHandlePushDeepLinksAutomatically(boolean handle) {
            return this;
        }

        public Builder setFirebaseCloudMessagingSenderIdKey(String senderId) {
            return this;
        }

        public Builder setIsFirebaseCloudMessagingRegistrationEnabled(boolean enabled) {
            return this;
        }

        public BrazeConfig build() {
            return new BrazeConfig();
        }
    }
}
