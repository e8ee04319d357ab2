/*
 * Registration body built from RegisterRequest.Builder, which extends BaseBuilder. The private
 * constructor first lets BaseRegisterRequest take the shared builder values through
 * super(builder), then copies the password and passwordless code. The setters allow fields to be
 * changed after build().
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.google.gson.annotations.SerializedName;

public class RegisterRequest extends BaseRegisterRequest {

    private String password;

    @SerializedName("passwordless_code")
    private String passwordlessCode;

    @SerializedName("passwordless_email")
    private String passwordlessEmail;


    /**
     * passwordlessEmail is not copied because the builder has no such field. It stays null until
     * setPasswordlessEmail is called.
     */
    private RegisterRequest(Builder builder) {
        super(builder);
        this.password = builder.password;
        this.passwordlessCode = builder.passwordlessCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setPasswordlessCode(String passwordlessCode) {
        this.passwordlessCode = passwordlessCode;
    }

    public String getPasswordlessCode() {
        return passwordlessCode;
    }

    public void setPasswordlessEmail(String email){
        this.passwordlessEmail = email;
    }

    public String getPasswordlessEmail() {
        return passwordlessEmail;
    }

    public static class Builder extends BaseBuilder {

        private String password;

        private String passwordlessCode;

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setPasswordlessCode(String passwordlessCode) {
            this.passwordlessCode = passwordlessCode;
            return this;
        }

        /**
         * Each call creates a new RegisterRequest from the builder's current values, so one
         * builder can produce several requests.
         */
        public RegisterRequest build() {
            return new RegisterRequest(this);
        }
    }
}
