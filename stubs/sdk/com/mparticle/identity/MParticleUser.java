// Stand-in for the mParticle user (see com/mparticle/MParticle.java); attributes are not kept.
package com.mparticle.identity;

public class MParticleUser {

    MParticleUser() {
    }

    public void setUserAttribute(String key, String value) {
    }

    public void removeUserAttribute(String key) {
    }
}
