/*
 * Holds one unpaid item with two selection flags; each setter returns this for chaining, e.g. new
 * ListItem().setUnpaidItem(x).setSelected(true).
 */
package com.dorrifen.menuwhite.adapters.ordersummary;

import com.dorrifen.sdk.models.UnpaidItem;

public class ListItem {
    /**
     * These fields are package-private, so classes in this package can also set them directly
     * without the setters.
     */
    UnpaidItem item;
    boolean isSelected;
    boolean isSelectAll;

    public UnpaidItem getItem() {
        return item;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSelectAll() {
        return isSelectAll;
    }

    public ListItem setUnpaidItem(UnpaidItem item) {
        this.item = item;
        return this;
    }

    public ListItem setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    public ListItem setSelectAll(boolean selectAll) {
        isSelectAll = selectAll;
        return this;
    }
}
