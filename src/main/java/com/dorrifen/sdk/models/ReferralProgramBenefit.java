package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * A benefit of a referral program. Type id 1 is the referrer's benefit and 2 the referee's.
 */
public class ReferralProgramBenefit {

    /**
     * Zero when type_id is missing, which matches neither the referrer benefit (1) nor the referee
     * benefit (2).
     */
    @SerializedName("type_id")
    private int typeId;

    /**
     * Null when the properties object is absent, so callers check it before reading the benefit
     * fields.
     */
    private Properties properties;

    public int getTypeId() {
        return typeId;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * What is granted: the benefit type (e.g. "Promotion"), the id of that benefit and its amount.
     */
    public static class Properties {

        @SerializedName("benefit_type")
        private String benefitType;

        @SerializedName("benefit_id")
        private long benefitId;

        @SerializedName("benefit_amount")
        private int benefitAmount;

        public String getBenefitType() {
            return benefitType;
        }

        public long getBenefitId() {
            return benefitId;
        }

        public int getBenefitAmount() {
            return benefitAmount;
        }
    }
}
