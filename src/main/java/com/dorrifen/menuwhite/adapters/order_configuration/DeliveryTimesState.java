/*
 * Names the outcome of looking up delivery times. Each constant also carries a mutable list of
 * times and a selected date. Enum constants are single shared instances, so a value set on one
 * constant is seen by every user of that constant until it is set again.
 */
package com.dorrifen.menuwhite.adapters.order_configuration;

import java.util.Date;
import java.util.List;

public enum DeliveryTimesState {
    NO_VENUES_WITH_MESSAGE,
    NO_VENUES_WITHOUT_MESSAGE,
    VENUES_AVAILABLE,
    DELIVERY_CLOSED,
    NO_SCHEDULED_ORDER;
    private List<Date> deliveryTimes;
    private Date selectedDate;

    public List<Date> getDeliveryTimes() {
        return deliveryTimes;
    }

    public void setDeliveryTimes(List<Date> deliveryTimes) {
        this.deliveryTimes = deliveryTimes;
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }
}
