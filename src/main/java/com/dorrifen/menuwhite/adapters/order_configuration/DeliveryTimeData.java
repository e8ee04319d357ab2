/*
 * A delivery Date with the inherited selection flag and position; the one-argument constructor
 * leaves those false and 0.
 */
package com.dorrifen.menuwhite.adapters.order_configuration;

import java.util.Date;

class DeliveryTimeData extends DeliveryData{
    Date date;
    DeliveryTimeData(boolean isSelected, Date date, int position) {
        this.isSelected = isSelected;
        this.position = position;
        this.date = date;
    }
    DeliveryTimeData(Date date) {
        this.date = date;
    }
}
