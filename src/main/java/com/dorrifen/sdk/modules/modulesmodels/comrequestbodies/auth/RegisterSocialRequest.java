/*
 * Social sign-up body built through its Builder. BaseRegisterRequest takes the shared builder
 * values in super(builder), then the constructor adds the provider, which stays null if
 * setProvider was never called.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.dorrifen.sdk.models.Provider;

public class RegisterSocialRequest extends BaseRegisterRequest {

    private Provider provider;

    private RegisterSocialRequest(Builder builder) {
        super(builder);
        provider = builder.provider;
    }

    public static class Builder extends BaseBuilder {

        private Provider provider;


        public Builder setProvider(Provider provider) {
            this.provider = provider;
            return this;
        }

        public RegisterSocialRequest build() {
            return new RegisterSocialRequest(this);
        }
    }

}
