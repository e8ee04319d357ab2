/*
 * Holds one Referral, mapped from the key "referral" by its field name, and getReferrals returns
 * the copy held in data.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Referral;

public class GetReferralStatusResponse extends BaseResponse<GetReferralStatusResponse> {

    private Referral referral;

    public GetReferralStatusResponse() {
        super();
    }

    public Referral getReferrals() {
        return data.referral;
    }

}
