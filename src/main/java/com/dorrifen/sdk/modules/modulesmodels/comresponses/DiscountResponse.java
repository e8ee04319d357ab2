/*
 * Generic discount list response whose data field is itself a DiscountResponse of the same element
 * type; getDiscounts reads that nested object's list.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import java.util.List;

public class DiscountResponse<T> extends BaseResponse<DiscountResponse<T>> {

    private List<T> discounts;

    public List<T> getDiscounts() {
        return data.discounts;
    }

    public void setDiscounts(List<T> discounts) {
        this.discounts = discounts;
    }
}
