package com.dorrifen.sdk.brandresources.enabledfeatures;

import com.google.gson.annotations.SerializedName;

/**
 * This class represents a coupon offer title feature in a specific environment
 */
public class CouponTitleFeature {

    /**
     * Read from the "enabled" key; decides whether the offer title is used in the coupon list.
     */
    @SerializedName("enabled")
    private boolean useTitleInCouponList;


    public boolean isUseTitleInCouponList() {
        return useTitleInCouponList;
    }

    public void setUseTitleInCouponList(boolean useTitleInCouponList) {
        this.useTitleInCouponList = useTitleInCouponList;
    }
}
