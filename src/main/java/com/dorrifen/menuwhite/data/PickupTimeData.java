/*
 * Holds pickup-time details: an optional list of times, an order-type description and notification
 * body text.
 */
package com.dorrifen.menuwhite.data;

import java.util.Date;
import java.util.List;

public class PickupTimeData {
    private List<Date> pickTimes;
    private String orderTypeDescription;
    private String notificationBodyText;

    /**
     * Stores the list reference as given, so later changes the caller makes to it show through
     * getPickTimes.
     */
    public PickupTimeData(List<Date> pickTimes, String orderTypeDescription, String notificationBodyText){
        this.pickTimes = pickTimes;
        this.orderTypeDescription = orderTypeDescription;
        this.notificationBodyText = notificationBodyText;
    }

    /**
     * Without times, pickTimes stays null, so getPickTimes returns null rather than an empty list.
     */
    public PickupTimeData(String orderTypeDescription, String notificationBodyText){
        this.orderTypeDescription = orderTypeDescription;
        this.notificationBodyText = notificationBodyText;
    }

    public List<Date> getPickTimes() {
        return pickTimes;
    }

    public String getOrderTypeDescription() {
        return orderTypeDescription;
    }

    public String getNotificationBodyText() {
        return notificationBodyText;
    }
}
