// Stand-in for mParticle's identity request (see com/mparticle/MParticle.java); nothing is kept.
package com.mparticle.identity;

import com.mparticle.MParticle;

public class IdentityApiRequest {

    private IdentityApiRequest() {
    }

    public static Builder withEmptyUser() {
        return new Builder();
    }

    public static class Builder {

        public Builder email(String email) {
            return this;
        }

        public Builder customerId(String customerId) {
            return this;
        }

        public Builder userIdentity(MParticle.IdentityType identityType, String identity) {
            return this;
        }

        public IdentityApiRequest build() {
            return new IdentityApiRequest();
        }
    }
}
