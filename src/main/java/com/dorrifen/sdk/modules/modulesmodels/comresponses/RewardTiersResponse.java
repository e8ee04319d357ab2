/*
 * Exposes reward tier values parsed from "reward_tiers" as Integers, always read through the data
 * object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RewardTiersResponse extends BaseResponse<RewardTiersResponse> {

    @SerializedName("reward_tiers")
    private List<Integer> rewardTiers;

    public RewardTiersResponse() {
        super();
    }

    public List<Integer> getRewardTiers() {
        return data.rewardTiers;
    }

    /**
     * Replaces data with a fresh instance that holds the given tiers, so after passing a list [5,
     * 10], getRewardTiers returns that same list.
     */
    public void setRewardTiersList(List<Integer> tiers) {
        data = new RewardTiersResponse();
        data.rewardTiers = tiers;
    }

}
