/*
 * Holds the one promotion analytics attribute. value looks up its string resource through the
 * supplied Context, so callers must pass a non-null Context.
 */
package com.dorrifen.menuwhite.models.analytics.attributes;

import android.content.Context;

import com.dorrifen.menuwhite.R;

public enum PromotionAttributes {

    //-------------------------Attributes---------------------------------------
    PROMOTION_METHOD(R.string.analytics_event_attribute_promotion_method);

    private final int value;

    PromotionAttributes(final int newValue) {
        value = newValue;
    }

    public String value(Context context) {
        return context.getString(value);
    }
}
