/*
 * Specializes DiscountResponse to Promotion; the override only delegates to the parent and returns
 * its list typed as Promotion.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Promotion;

import java.util.List;

public class PromotionResponse extends DiscountResponse<Promotion> {

    public PromotionResponse() {
        super();
    }

    @Override
    public List<Promotion> getDiscounts() {
        return super.getDiscounts();
    }
}
