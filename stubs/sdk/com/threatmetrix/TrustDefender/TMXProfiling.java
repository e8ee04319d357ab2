// Stand-in for the ThreatMetrix device-profiling SDK, which no registry here serves: nothing is
// collected or sent; a profile completes at once with the session id it was given.
package com.threatmetrix.TrustDefender;

public class TMXProfiling {

    private static final TMXProfiling INSTANCE = new TMXProfiling();

    public static TMXProfiling getInstance() {
        return INSTANCE;
    }

    public void init(TMXConfig config) {
    }

    public TMXProfilingHandle profile(TMXProfilingOptions options, TMXEndNotifier notifier) {
        TMXProfilingHandle handle = new TMXProfilingHandle(options.sessionId);
        notifier.complete(handle.new Result());
        return handle;
    }
}
