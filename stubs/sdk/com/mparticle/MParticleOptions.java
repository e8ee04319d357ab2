// Stand-in for mParticle's start options (see MParticle.java); only the identify task is kept.
package com.mparticle;

import android.content.Context;

import com.mparticle.identity.BaseIdentityTask;
import com.mparticle.identity.IdentityApiRequest;

public class MParticleOptions {

    final BaseIdentityTask identityTask;

    private MParticleOptions(BaseIdentityTask identityTask) {
        this.identityTask = identityTask;
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {

        private BaseIdentityTask identityTask;

        public Builder credentials(String apiKey, String apiSecret) {
            return this;
        }

        public Builder logLevel(MParticle.LogLevel logLevel) {
            return this;
        }

        public Builder environment(MParticle.Environment environment) {
            return this;
        }

        public Builder dataplan(String dataplanId, int dataplanVersion) {
            return this;
        }

        public Builder uploadInterval(int uploadInterval) {
            return this;
        }

        /**
         * The request is dropped. In mParticle it is the identify request sent at start, but here
         * start identifies the one local user whatever is passed.
         */
        public Builder identify(IdentityApiRequest request) {
            return this;
        }

        public Builder identifyTask(BaseIdentityTask task) {
            this.identityTask = task;
            return this;
        }

        public MParticleOptions build() {
            return new MParticleOptions(identityTask);
        }
    }
}
