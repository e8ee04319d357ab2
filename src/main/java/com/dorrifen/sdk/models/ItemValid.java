package com.dorrifen.sdk.models;

/**
 * <p>
 * An item valid enum to check the e-commerce's item is valid or not.
 * </p>
 */

public enum ItemValid {
    WRONG_SELECTED_PICKUP_TIME(1),
    ITEM_DISABLED(2),
    ITEM_IS_NOT_SERVED(3),
    VENUE_IS_CLOSED(4),
    VENUE_IS_CLOSING_SOON(5),
    NOT_ALLOWED_FOR_TAKEOUT(6),
    ITEM_ALLOWED(7),
    ORDERING_DISABLED(8),
    NOT_ALLOWED_FOR_CURBSIDE(9),
    NOT_ALLOWED_FOR_DINE(10),
    FOODSPOT_IS_CLOSED(11);

    private int id;

    ItemValid(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
