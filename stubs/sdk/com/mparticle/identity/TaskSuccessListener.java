// Stand-in for mParticle's identity success callback (see com/mparticle/MParticle.java).
package com.mparticle.identity;

public interface TaskSuccessListener {

    void onSuccess(IdentityApiResult result);
}
