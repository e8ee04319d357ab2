/*
 * Wraps the referral code returned under "referral_code"; getReferralCode reads it from the
 * inherited data object rather than from this instance's own field.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.ReferralsCode;

public class GetReferralCodeResponse extends BaseResponse<GetReferralCodeResponse> {

    @SerializedName("referral_code")
    private ReferralsCode referralCode;

    public GetReferralCodeResponse() {
        super();
    }

    public ReferralsCode getReferralCode() {
        return data.referralCode;
    }

}
