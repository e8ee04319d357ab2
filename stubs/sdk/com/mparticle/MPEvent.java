// Stand-in for mParticle's custom event (see MParticle.java); nothing is kept.
package com.mparticle;

import java.util.Map;

public class MPEvent {

    private MPEvent() {
    }

    public static class Builder {

        public Builder(String eventName, MParticle.EventType eventType) {
        }

        public Builder customAttributes(Map<String, String> customAttributes) {
            return this;
        }

        public MPEvent build() {
            return new MPEvent();
        }
    }
}
