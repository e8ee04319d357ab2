// Stand-in for mParticle's identity result (see com/mparticle/MParticle.java).
package com.mparticle.identity;

public class IdentityApiResult {

    private final MParticleUser user;

    IdentityApiResult(MParticleUser user) {
        this.user = user;
    }

    public MParticleUser getUser() {
        return user;
    }
}
