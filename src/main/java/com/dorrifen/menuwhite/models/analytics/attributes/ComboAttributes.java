/*
 * Maps each combo analytics attribute to a string resource. The key text is looked up through a
 * Context when value is called, so it follows the app's current resources.
 */
package com.dorrifen.menuwhite.models.analytics.attributes;

import android.content.Context;

import com.dorrifen.menuwhite.R;

public enum ComboAttributes {

    /* Attributes */
    ID(R.string.analytics_event_attribute_combo_id),
    CLUSTER_ID(R.string.analytics_event_attribute_combo_cluster_id),
    NAME(R.string.analytics_event_attribute_combo_name),
    CLUSTER_NAME(R.string.analytics_event_attribute_combo_cluster_name),
    MAIN_ITEM_ID(R.string.analytics_event_attribute_combo_main_item_id),
    MAIN_ITEM_NAME(R.string.analytics_event_attribute_combo_main_item_name)
    ;

    private final int value;

    ComboAttributes(final int newValue) {
        value = newValue;
    }

    /**
     * Throws NullPointerException if the context is null.
     */
    public String value(Context context) {
        return context.getString(value);
    }
}
