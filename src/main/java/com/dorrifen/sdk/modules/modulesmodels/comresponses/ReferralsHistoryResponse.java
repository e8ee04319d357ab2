/*
 * Returns the list of Referral entries held by the inherited data object, mapped from the
 * "referrals" key by field name.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Referral;

import java.util.List;

public class ReferralsHistoryResponse extends BaseResponse<ReferralsHistoryResponse> {

    private List<Referral> referrals;

    public ReferralsHistoryResponse() {
        super();
    }

    public List<Referral> getReferrals() {
        return data.referrals;
    }

}
