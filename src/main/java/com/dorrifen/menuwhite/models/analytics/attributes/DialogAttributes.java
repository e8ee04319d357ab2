/*
 * Holds two dialog analytics attributes, each wrapping a string resource id that value turns into
 * key text through the given Context.
 */
package com.dorrifen.menuwhite.models.analytics.attributes;

import android.content.Context;

import com.dorrifen.menuwhite.R;

public enum DialogAttributes {
    DIALOG_NAME(R.string.analytics_event_attribute_dialog_name),
    ERROR_CODE(R.string.analytics_event_attribute_error_code);

    int value;

    DialogAttributes(int newValue)
    {
        value = newValue;
    }

    public String value(Context context) {
        return context.getString(value);
    }
}
