/*
 * Request body with a plain email, a passwordless code, a passwordless email and a phone number.
 * The two-argument constructor fills the email and code, and the void setters fill the rest
 * afterwards.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.auth;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.RequestBody;

public class PasswordlessRequest extends RequestBody {

    private String email;
    @SerializedName("passwordless_code")
    private String passwordlessCode;
    @SerializedName("passwordless_email")
    private String passwordlessEmail;
    @SerializedName("phone_number")
    private String phoneNumber;



    /**
     * The second argument goes into passwordlessCode, so it is serialized under
     * "passwordless_code".
     */
    public PasswordlessRequest(String email,String confirmationCode) {
        this.email = email;
        this.passwordlessCode = confirmationCode;
    }

    public PasswordlessRequest() {
    }

    /**
     * Sets passwordlessEmail, not the plain email field that the constructor fills.
     */
    public void setPasswodlessEmail(String email){
        this.passwordlessEmail = email;
    }

    public void setPasswordlessCode(String code){
        this.passwordlessCode = code;
    }

    public void setPhoneNumber(String phoneNumber){
        this.phoneNumber = phoneNumber;
    }

}
