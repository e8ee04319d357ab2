/*
 * Maps item analytics attributes to string resources whose text is resolved through a Context when
 * value is called.
 */
package com.dorrifen.menuwhite.models.analytics.attributes;

import android.content.Context;

import com.dorrifen.menuwhite.R;

public enum ItemAttributes {

    /**
     * Attributes items
     * */
    ITEM_ID(R.string.analytics_event_attribute_item_id),
    ITEM_NAME(R.string.analytics_event_attribute_item_name),
    ITEM_DESCRIPTION(R.string.analytics_event_attribute_item_description),
    ITEM_PRICE_LEVELS(R.string.analytics_event_attribute_item_price_levels),
    ITEM_MODIFIER_GROUPS(R.string.analytics_event_attribute_item_modifier_groups);

    private final int value;

    ItemAttributes(final int newValue) {
        value = newValue;
    }

    /**
     * Resolves the stored id with context.getString. A null context throws NullPointerException,
     * so callers need a live Context.
     */
    public String value(Context context) {
        return context.getString(value);
    }
}
