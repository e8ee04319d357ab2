/*
 * Carries the inputs for venue or item notifications. It is built by one of three constructors,
 * and each fills a different subset of fields. The venue form covers venue state, the current
 * order type and delivery flags. The item form covers item validity, advanced delivery and combo
 * or coupon marking. The empty form leaves everything at its default. A field a constructor skips
 * stays null or false, so a reader must know which form built the object.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.sdk.models.ItemValid;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.Venue;

public class NotificationVenueData {
    private Venue venue;
    private boolean isVenueClosingSoon;
    /**
     * Boxed Boolean, so null is distinct from false. Unboxing a null from isDeliveringNow in a
     * boolean context throws NullPointerException.
     */
    private Boolean isDeliveringNow;
    private OrderType currentOrderType;
    private boolean isDeliveryLater;
    private boolean isFoodspotOpen;
    private ItemValid itemValid;
    /**
     * Boxed like isDeliveringNow. The venue constructor never sets it, so it stays null there.
     */
    private Boolean isDeliveryAdvanced;
    private boolean isDisabledDeliveryPromise;
    private boolean isOrderingInAdvance;
    private boolean isComboOrCouponItem;

    public NotificationVenueData(){}

    /**
     * Leaves itemValid and isDeliveryAdvanced null and isComboOrCouponItem false.
     */
    public NotificationVenueData(Venue venue, boolean isVenueClosingSoon, Boolean isDeliveringNow, OrderType currentOrderType,
                                 boolean isDeliveryLater, boolean isFoodspotOpen, boolean isDisabledDeliveryPromise, boolean isOrderingInAdvance){
        this.venue = venue;
        this.isVenueClosingSoon = isVenueClosingSoon;
        this.isDeliveringNow = isDeliveringNow;
        this.currentOrderType = currentOrderType;
        this.isDeliveryLater = isDeliveryLater;
        this.isFoodspotOpen = isFoodspotOpen;
        this.isDisabledDeliveryPromise = isDisabledDeliveryPromise;
        this.isOrderingInAdvance = isOrderingInAdvance;
    }

    /**
     * Leaves venue and currentOrderType null, and isVenueClosingSoon, isDeliveryLater,
     * isFoodspotOpen and isOrderingInAdvance false. Only isDeliveringNow and
     * isDisabledDeliveryPromise are set by both filled constructors.
     */
    public NotificationVenueData(Boolean isDeliveringNow, ItemValid itemValid, Boolean isDeliveryAdvanced,
                                 boolean isDisabledDeliveryPromise, boolean isComboOrCouponItem){
        this.isDeliveringNow = isDeliveringNow;
        this.itemValid = itemValid;
        this.isDeliveryAdvanced = isDeliveryAdvanced;
        this.isDisabledDeliveryPromise = isDisabledDeliveryPromise;
        this.isComboOrCouponItem = isComboOrCouponItem;
    }

    public Venue getVenue() {
        return venue;
    }

    public boolean isVenueClosingSoon() {
        return isVenueClosingSoon;
    }

    public Boolean isDeliveringNow() {
        return isDeliveringNow;
    }

    public OrderType getCurrentOrderType() {
        return currentOrderType;
    }

    public boolean isDeliveryLater() {
        return isDeliveryLater;
    }

    public boolean isFoodspotOpen() {
        return isFoodspotOpen;
    }

    public ItemValid getItemValid() {
        return itemValid;
    }

    public Boolean isDeliveryAdvanced() {
        return isDeliveryAdvanced;
    }

    public boolean isDisabledDeliveryPromise() {
        return isDisabledDeliveryPromise;
    }

    public boolean isOrderingInAdvance() {
        return isOrderingInAdvance;
    }

    public boolean isComboOrCouponItem() { return isComboOrCouponItem; }
}
