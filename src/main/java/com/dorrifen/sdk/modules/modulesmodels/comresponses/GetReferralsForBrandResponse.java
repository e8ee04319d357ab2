/*
 * Carries a brand's referral program parsed from "referral_program"; the getter reads it through
 * the inherited data object, not this instance's field.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.ReferralProgram;

public class GetReferralsForBrandResponse extends BaseResponse<GetReferralsForBrandResponse> {

    /**
     * The annotation binds the JSON key, so renaming the field does not change what is parsed.
     */
    @SerializedName("referral_program")
    private ReferralProgram referralProgram;

    public GetReferralsForBrandResponse() {
        super();
    }

    public ReferralProgram getReferralProgram() {
        return data.referralProgram;
    }

}
