// Stand-in for the ThreatMetrix SDK's profiling options (SDK not served).
package com.threatmetrix.TrustDefender;

import java.util.List;

public class TMXProfilingOptions {

    String sessionId;

    public TMXProfilingOptions setCustomAttributes(List<String> customAttributes) {
        return this;
    }

    public TMXProfilingOptions setSessionID(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
