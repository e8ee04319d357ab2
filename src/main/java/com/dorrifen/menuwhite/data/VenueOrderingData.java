/*
 * Holds the ordering context for a venue: the SDK Venue, the directory type, a discount, a
 * delivery address and an optional delivery promise. The two constructors differ only in whether
 * the promise is given. Nothing changes after construction.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryPromise;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.Venue;

public class VenueOrderingData {
    private Venue venue;
    private DirectoryType directoryType;
    private Discount discount;
    private DeliveryAddress deliveryAddress;
    private DeliveryPromise deliveryPromise;

    /**
     * Leaves deliveryPromise null, so getDeliveryPromise returns null for objects built this way.
     */
    public VenueOrderingData(Venue venue, DirectoryType directoryType, Discount discount, DeliveryAddress deliveryAddress){
        this.venue = venue;
        this.directoryType = directoryType;
        this.discount = discount;
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * Does the same as the four-argument form and also stores the promise. No argument is checked
     * for null.
     */
    public VenueOrderingData(Venue venue, DirectoryType directoryType, Discount discount, DeliveryAddress deliveryAddress, DeliveryPromise deliveryPromise){
        this.venue = venue;
        this.directoryType = directoryType;
        this.discount = discount;
        this.deliveryAddress = deliveryAddress;
        this.deliveryPromise = deliveryPromise;
    }

    public Venue getVenue() {
        return venue;
    }

    public DirectoryType getDirectoryType() {
        return directoryType;
    }

    public Discount getDiscount() {
        return discount;
    }

    public DeliveryAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public DeliveryPromise getDeliveryPromise() {
        return deliveryPromise;
    }
}
