/*
 * Specializes DiscountResponse to Reward; getDiscounts adds no logic and only returns the parent's
 * list typed as Reward.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Reward;

import java.util.List;

public class RewardResponse extends DiscountResponse<Reward> {

    public RewardResponse() {
        super();
    }

    @Override
    public List<Reward> getDiscounts() {
        return super.getDiscounts();
    }
}
