/*
 * Store-finder input: directory venues, the directory type, delivery venues and a starting list
 * position. All are fixed at construction, and the lists are kept by reference.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;

import java.util.List;

public class StoreFinderData {

    private int initialPosition;
    private List<DirectoryVenue> venueList;
    private DirectoryType directoryType;
    private List<DeliveryVenue> deliveryVenues;

    /**
     * Starts at position 0. Neither list is checked for null.
     */
    public StoreFinderData(List<DirectoryVenue> venueList, DirectoryType directoryType, List<DeliveryVenue> deliveryVenues){
        this.initialPosition = 0;
        this.venueList = venueList;
        this.directoryType =  directoryType;
        this.deliveryVenues = deliveryVenues;
    }

    /**
     * Stores initialPosition unchecked; getInitialPosition does the clamping.
     */
    public StoreFinderData(List<DirectoryVenue> venueList, DirectoryType directoryType, List<DeliveryVenue> deliveryVenues, int initialPosition) {
        this.venueList = venueList;
        this.directoryType = directoryType;
        this.deliveryVenues = deliveryVenues;
        this.initialPosition = initialPosition;
    }

    public List<DirectoryVenue> getVenueList() {
        return venueList;
    }

    public DirectoryType getDirectoryType() {
        return directoryType;
    }

    public List<DeliveryVenue> getDeliveryVenues() {
        return deliveryVenues;
    }

    public int getInitialPosition() {
        // Clamps only the lower end. For example, -3 gives 0, while 5 gives 5 even if venueList
        // has fewer entries.
        return initialPosition > 0 ? initialPosition : 0;
    }
}
