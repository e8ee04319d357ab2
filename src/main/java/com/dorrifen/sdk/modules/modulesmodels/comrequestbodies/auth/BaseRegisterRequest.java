/*
 * Base of the registration request bodies, holding the seven customer fields they share. A
 * concrete builder extends BaseBuilder and supplies build. The protected constructor copies the
 * seven values from the BaseBuilder passed to it. The fields keep public setters, so a built
 * request can still be changed.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

/**
 * Customer fields shared by the registration requests, filled from a builder.
 */
public class BaseRegisterRequest extends RequestBody {

    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("optin_status_email")
    private OptinStatus optinStatusEmail;
    /**
     * The long field name maps to the short JSON key optin_status_pn.
     */
    @SerializedName("optin_status_pn")
    private OptinStatus optinStatusPushNotifications;
    @SerializedName("device_info")
    private DeviceInfo deviceInfo;

    /**
     * Reads the builder's private fields directly, which Java allows because BaseBuilder is nested
     * in this class; being protected, it can be called only from subclasses and from classes in
     * this package.
     */
    protected BaseRegisterRequest(BaseBuilder builder) {
        this.firstName = builder.firstName;
        this.lastName = builder.lastName;
        this.email = builder.email;
        this.phoneNumber = builder.phoneNumber;
        this.optinStatusEmail = builder.optinStatusEmail;
        this.optinStatusPushNotifications = builder.optinStatusPushNotifications;
        this.deviceInfo = builder.deviceInfo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public OptinStatus getOptinStatusEmail() {
        return optinStatusEmail;
    }

    public void setOptinStatusEmail(OptinStatus optinStatusEmail) {
        this.optinStatusEmail = optinStatusEmail;
    }

    public OptinStatus getOptinStatusPushNotifications() {
        return optinStatusPushNotifications;
    }

    public void setOptinStatusPushNotifications(OptinStatus optinStatusPushNotifications) {
        this.optinStatusPushNotifications = optinStatusPushNotifications;
    }

    /**
     * Device info has a setter but no getter, so it can be replaced after build but not read back
     * through this class.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Setters return BaseBuilder, not the concrete builder, so in a chain any setter a subclass
     * builder adds must come before these, or the result must be cast.
     */
    public abstract static class BaseBuilder {

        private String firstName;
        private String lastName;
        private String email;
        private String phoneNumber;
        private OptinStatus optinStatusEmail;
        private OptinStatus optinStatusPushNotifications;
        private DeviceInfo deviceInfo;

        /**
         * A second call to a setter replaces the earlier value; a field never set stays null.
         */
        public BaseBuilder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public BaseBuilder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public BaseBuilder setEmail(String email) {
            this.email = email;
            return this;
        }

        public BaseBuilder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public BaseBuilder setOptinStatusEmail(OptinStatus optinStatusEmail) {
            this.optinStatusEmail = optinStatusEmail;
            return this;
        }

        public BaseBuilder setOptinStatusPushNotifications(OptinStatus optinStatusPushNotifications) {
            this.optinStatusPushNotifications = optinStatusPushNotifications;
            return this;
        }

        public BaseBuilder setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        /**
         * Each concrete builder chooses which request class it returns.
         */
        public abstract BaseRegisterRequest build();
    }
}
