package com.dorrifen.MenuAndroidApplication.analytics;

/**
 * Kind of a cart row in analytics; getType is the value sent as its type. ProductItem parcels it
 * by ordinal.
 */
public enum ItemType {
    /**
     * ProductItem parcels these by ordinal, so reordering or inserting constants changes what
     * parcelled rows read back.
     */
    ITEM("item"),
    MODIFIER("modifier"),
    COMBO("combo"),
    COUPON("coupon"),
    REWARD("reward"),
    PROMOTION("promotion");

    private final String type;

    ItemType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
