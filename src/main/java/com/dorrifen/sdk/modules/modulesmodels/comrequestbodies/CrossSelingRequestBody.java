package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.OrderType;

import java.util.List;

/**
 * The order type and the ids of the menu items in the cart, for the cross-selling suggestions.
 */
public class CrossSelingRequestBody extends RequestBody {

    @SerializedName("order_type")
    private OrderType orderType;
    @SerializedName("menu_items")
    private List<Long> menuItems;

    public CrossSelingRequestBody(OrderType orderType, List<Long> menuItems) {
        // Keeps the caller's list itself, so changes made to it before the body is serialized are
        // sent too.
        this.orderType = orderType;
        this.menuItems = menuItems;
    }
}
