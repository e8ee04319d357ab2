/*
 * Coupon-typed discount response; its getDiscounts override only forwards to DiscountResponse,
 * which reads the list from the nested data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.Coupon;

import java.util.List;

public class CouponResponse extends DiscountResponse<Coupon> {
    @Override
    public List<Coupon> getDiscounts() {
        return super.getDiscounts();
    }
}
