package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * The customer's own referral code to share.
 */
public class ReferralsCode {

    /**
     * Null when the response has no referral_code key.
     */
    @SerializedName("referral_code")
    private String referralCode;

    public String getReferralCode() {
        return referralCode;
    }
}
