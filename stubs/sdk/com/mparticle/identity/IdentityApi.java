// Stand-in for mParticle's identity API (see com/mparticle/MParticle.java): one local user, and
// every identity request succeeds at once without leaving the device.
package com.mparticle.identity;

public class IdentityApi {

    private final MParticleUser currentUser = new MParticleUser();

    /** Called by the stand-in MParticle.start with the options' identify task (may be null). */
    public void identify(BaseIdentityTask task) {
        if (task != null) {
            task.succeed(new IdentityApiResult(currentUser));
        }
    }

    public MParticleUser getCurrentUser() {
        return currentUser;
    }

    public BaseIdentityTask login(IdentityApiRequest request) {
        BaseIdentityTask task = new BaseIdentityTask();
        task.succeed(new IdentityApiResult(currentUser));
        return task;
    }

    public void logout() {
    }

    public void modify(IdentityApiRequest request) {
    }
}
