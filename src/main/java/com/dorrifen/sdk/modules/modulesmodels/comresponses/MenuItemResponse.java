/*
 * Provides a single menu item parsed from "menu_item", plus the server date inherited from the
 * base response, which getServerDate returns from this instance rather than from data.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.items.Item;

import java.util.Date;

public class MenuItemResponse extends BaseResponse<MenuItemResponse> {

    @SerializedName("menu_item")
    private Item item;

    public MenuItemResponse() { super(); }

    public Item getMenuItem() {
        return data.item;
    }

    public Date getServerDate() {
        return serverDate;
    }

}
