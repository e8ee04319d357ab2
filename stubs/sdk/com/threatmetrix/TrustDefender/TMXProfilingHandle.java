// Stand-in for the ThreatMetrix SDK's profiling handle and result (SDK not served).
package com.threatmetrix.TrustDefender;

public class TMXProfilingHandle {

    private final String sessionId;

    TMXProfilingHandle(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionID() {
        return sessionId;
    }

    public class Result {

        public String getSessionID() {
            return sessionId;
        }

        public TMXStatusCode getStatus() {
            return TMXStatusCode.NOT_PROFILED;
        }
    }
}
