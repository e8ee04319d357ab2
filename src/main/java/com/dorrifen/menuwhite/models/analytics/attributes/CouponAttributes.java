/*
 * Holds the single coupon analytics attribute, whose key text is read from string resources on
 * each value call.
 */
package com.dorrifen.menuwhite.models.analytics.attributes;

import android.content.Context;

import com.dorrifen.menuwhite.R;

public enum CouponAttributes {
    COUPON_METHOD(R.string.analytics_event_attribute_coupon_method);

    int value;

    CouponAttributes(int newValue)
    {
        value = newValue;
    }

    public String value(Context context) {
        return context.getString(value);
    }
}
