// Stand-in for the ThreatMetrix SDK's configuration (SDK not served); nothing is kept.
package com.threatmetrix.TrustDefender;

import android.content.Context;

public class TMXConfig {

    public TMXConfig setOrgId(String orgId) {
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        return this;
    }

    public TMXConfig setContext(Context context) {
        return this;
    }
}
