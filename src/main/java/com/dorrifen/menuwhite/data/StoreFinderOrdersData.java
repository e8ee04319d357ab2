/*
 * Describes an orders section: a visibility flag, a processing flag, a title and the orders array,
 * all fixed at construction.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.sdk.models.Order;

public class StoreFinderOrdersData {

    private boolean isVisibleOrdersSection;
    private boolean isProcessOrder;
    private String title;
    private Order[] orders;

    /**
     * The array is stored and returned by reference. Element changes made by the caller or by any
     * reader therefore appear through getOrders.
     */
    public StoreFinderOrdersData(boolean isVisibleOrdersSection, boolean isProcessOrder, String title, Order[] orders){
        this.isVisibleOrdersSection = isVisibleOrdersSection;
        this.isProcessOrder = isProcessOrder;
        this.title = title;
        this.orders = orders;
    }

    public boolean isVisibleOrdersSection() {
        return isVisibleOrdersSection;
    }

    public boolean isProcessOrder() {
        return isProcessOrder;
    }

    public String getTitle() {
        return title;
    }

    public Order[] getOrders() {
        return orders;
    }
}
