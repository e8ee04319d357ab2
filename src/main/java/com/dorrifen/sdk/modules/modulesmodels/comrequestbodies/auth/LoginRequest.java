/*
 * Login body built either from email and password or from the passwordless fields. The
 * three-argument constructor covers the first case, and the no-argument constructor with chained
 * setters covers the second. Each setter returns the same instance, and build(deviceInfo) only
 * stores the device info and returns this, so it can end the chain.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.DeviceInfo;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class LoginRequest extends RequestBody {
    /**
     * email and password carry no annotation, so Gson uses their field names as JSON keys.
     */
    private String email;
    private  String password;
    @SerializedName("device_info")
    private DeviceInfo deviceInfo;
	@SerializedName("passwordless_email")
    private String passwordlessEmail;
	@SerializedName("passwordless_code")
    private String passwordlessCode;
	@SerializedName("phone_number")
    private String phoneNumber;
    public LoginRequest(String email, String password, DeviceInfo deviceInfo) {
        this.email = email;
        this.password = password;
        this.deviceInfo = deviceInfo;
    }

    public LoginRequest() {
    }

    public LoginRequest setPasswordlessEmail(String email){
        this.passwordlessEmail = email;
        return this;
    }

    public LoginRequest setPasswordlessCode(String code){
        this.passwordlessCode = code;
        return this;
    }

    public LoginRequest setPhoneNumber(String phoneNumber){
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * Returns this object, not a copy. Calling it again replaces the earlier device info.
     */
    public LoginRequest build(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
        return this;
    }

}
