// Stand-in for the ThreatMetrix SDK's profiling status (SDK not served).
package com.threatmetrix.TrustDefender;

public enum TMXStatusCode {
    NOT_PROFILED("nothing collected or sent (stand-in)");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
