/*
 * Pairs a venue id with an SDK Discount. Both are set once in the constructor, and discount is
 * stored without a null check.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.sdk.models.Discount;

public class VenueInfoData {
    private int venueId;
    private Discount discount;

    public VenueInfoData(int venueId, Discount discount){
        this.venueId = venueId;
        this.discount = discount;
    }

    public int getVenueId() {
        return venueId;
    }

    public Discount getDiscount() {
        return discount;
    }
}
