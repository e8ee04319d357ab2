/*
 * Builds an account update body: Builder collects any of nine optional values through chained
 * setters, and build copies them into a new body. The body has no setters or getters, so after
 * build only the shared demographics list can still change what it holds.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Demographic;
import com.dorrifen.sdk.models.OptinStatus;

import java.util.List;

/**
 * Account changes; fields left unset are null and Gson leaves them out of the body.
 */
public class UpdateAccountRequestBody extends RequestBody {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    @SerializedName("phone_number")
    private String phoneNumber;
    /**
     * password and old_password are sent independently; nothing here requires one when the other
     * is set.
     */
    private String password;
    @SerializedName("old_password")
    private String oldPassword;
    @SerializedName("optin_status_email")
    private OptinStatus optinStatusEmail;
    @SerializedName("optin_status_pn")
    private OptinStatus optinStatusPn;
    private List<Demographic> demographics;

    /**
     * Private, so Builder.build is the only way to create one; each of the nine fields is copied,
     * and a new field must be added both here and in Builder.
     */
    private UpdateAccountRequestBody(Builder builder) {
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.email = builder.email;
        this.phoneNumber = builder.phoneNumber;
        this.password = builder.password;
        this.oldPassword = builder.oldPassword;
        this.optinStatusEmail = builder.optinStatusEmail;
        this.optinStatusPn = builder.optinStatusPn;
        // The list reference is stored, not copied, so later changes to that list show in the
        // body.
        this.demographics = builder.demographics;
    }

    /**
     * Each setter returns the builder for chaining; a second call replaces the first value, and
     * passing null is the same as not calling it.
     */
    public static class Builder {

        private String firstName;
        private String lastName;
        private String email;
        private String phoneNumber;
        private String password;
        private String oldPassword;
        private OptinStatus optinStatusEmail;
        private OptinStatus optinStatusPn;
        private List<Demographic> demographics;

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setOldPassword(String oldPassword) {
            this.oldPassword = oldPassword;
            return this;
        }

        public Builder setOptinStatusEmail(OptinStatus optinStatusEmail) {
            this.optinStatusEmail = optinStatusEmail;
            return this;
        }

        public Builder setOptinStatusPn(OptinStatus optinStatusPn) {
            this.optinStatusPn = optinStatusPn;
            return this;
        }

        public Builder setDemographics(List<Demographic> demographics) {
            this.demographics = demographics;
            return this;
        }

        /**
         * build can be called more than once; each call makes a new body from the builder's
         * current values.
         */
        public UpdateAccountRequestBody build() {
            return new UpdateAccountRequestBody(this);
        }
    }
}
