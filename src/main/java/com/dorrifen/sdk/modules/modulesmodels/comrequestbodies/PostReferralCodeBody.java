/*
 * Request body holding one code under the JSON key referral_code; it stays null until
 * setReferralCode is called.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

/**
 * Referral code entered by the customer.
 */
public class PostReferralCodeBody extends RequestBody {

    @SerializedName("referral_code")
    private String referralCode;

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }
}
