/*
 * Referral program settings that Gson maps from snake_case JSON, with a setter for each field.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReferralProgram  {

    /**
     * A boxed Long, so it stays null when the JSON has no id, while brandId and referralLimit
     * default to 0.
     */
    private Long
            id;

    @SerializedName("brand_id")
    private long
            brandId;

    /**
     * False when the key is absent.
     */
    @SerializedName("is_enabled")
    private boolean
            isEnabled;

    @SerializedName("referral_limit")
    private long
            referralLimit;

    /**
     * Null when the JSON omits the list, not empty.
     */
    @SerializedName("referral_program_benefits")
    private List<ReferralProgramBenefit>
            referralProgramBenefits;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public long getReferralLimit() {
        return referralLimit;
    }

    public void setReferralLimit(long referralLimit) {
        this.referralLimit = referralLimit;
    }

    public List<ReferralProgramBenefit> getReferralProgramBenefits() {
        return referralProgramBenefits;
    }

    public void setReferralProgramBenefits(List<ReferralProgramBenefit> referralProgramBenefits) {
        this.referralProgramBenefits = referralProgramBenefits;
    }

}
