/*
 * Describes a group of custom items. Its type is resource or custom, its use is one of a fixed set
 * of categories, and it holds an optional additional item kept apart from the items list. Gson
 * maps the lowercase JSON strings onto the enum constants.
 */
package com.dorrifen.menuwhite.models.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MenuListGroup {
    private Type type;
    private Use use;
    /**
     * Read from additional_item. It is separate from items and is not counted in the list.
     */
    @SerializedName("additional_item")
    private MenuCustomItem additionalItem;
    /**
     * This list is null when the items key is missing, not empty.
     */
    private List<MenuCustomItem> items;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Use getUse() {
        return use;
    }

    public void setUse(Use use) {
        this.use = use;
    }

    public MenuCustomItem getAdditionalItem() {
        return additionalItem;
    }

    public void setAdditionalItem(MenuCustomItem additionalItem) {
        this.additionalItem = additionalItem;
    }

    public List<MenuCustomItem> getItems() {
        return items;
    }

    public void setItems(List<MenuCustomItem> items) {
        this.items = items;
    }

    /**
     * An unknown use string makes Gson give null, so callers that switch on use must handle null.
     */
    public enum Use {
        @SerializedName("news") NEWS,
        @SerializedName("coupons") COUPONS,
        @SerializedName("promotions") PROMOTIONS,
        @SerializedName("rewards") REWARDS,
        @SerializedName("offers") OFFERS,
        @SerializedName("venues") VENUES,
        @SerializedName("receipts") RECEIPTS
    }

    public enum Type {
        @SerializedName("resource") RESOURCE,
        @SerializedName("custom") CUSTOM
    }
}
