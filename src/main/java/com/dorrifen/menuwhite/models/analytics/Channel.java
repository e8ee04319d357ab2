/*
 * Maps the single NONE channel to a string resource id and resolves it to text through a given
 * Context.
 */
package com.dorrifen.menuwhite.models.analytics;

import android.content.Context;

import com.dorrifen.menuwhite.R;

public enum Channel {
    NONE(R.string.analytics_event_attribute_channel_none);

    int value;

    Channel(int value) {
        this.value = value;
    }

    public String value(final Context context) {
        return context.getString(this.value);
    }
}
