/*
 * Selection flag and list position shared by delivery time and address rows.
 */
package com.dorrifen.menuwhite.adapters.order_configuration;

abstract class DeliveryData {
    protected boolean isSelected;
    protected int position;

    void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
