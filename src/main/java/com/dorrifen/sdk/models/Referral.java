/*
 * Read-only referral record filled by Gson, with getters only. The id fields are primitive longs
 * and are 0 when the JSON omits them, while name, status and updatedAt stay null. updatedAt is
 * parsed by the date handling of the Gson instance that reads it.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Referral {

    private long id;
    @SerializedName("referral_program_id")
    private long referralProgramId;
    @SerializedName("referrer_id")
    private long referrerId;
    @SerializedName("referrer_name")
    private String referrerName;
    @SerializedName("referee_id")
    private long refereeId;
    @SerializedName("referee_name")
    private String refereeName;
    /**
     * Kept as the raw JSON text rather than mapped to an enum.
     */
    private String status;
    @SerializedName("updated_at")
    private Date updatedAt;

    public long getId() {
        return id;
    }

    public long getReferralProgramId() {
        return referralProgramId;
    }

    public long getReferrerId() {
        return referrerId;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public long getRefereeId() {
        return refereeId;
    }

    public String getRefereeName() {
        return refereeName;
    }

    public String getStatus() {
        return status;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }
}
