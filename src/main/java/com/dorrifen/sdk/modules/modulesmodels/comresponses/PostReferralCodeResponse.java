/*
 * Returns the Referral parsed from the "customer_account_referral" key, reading it through the
 * inherited data object; the constructor only delegates to the base class.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Referral;

public class PostReferralCodeResponse extends BaseResponse<PostReferralCodeResponse> {

    @SerializedName("customer_account_referral")
    private Referral referral;

    public PostReferralCodeResponse() {
        super();
    }

    public Referral getReferral() {
        return data.referral;
    }

}
