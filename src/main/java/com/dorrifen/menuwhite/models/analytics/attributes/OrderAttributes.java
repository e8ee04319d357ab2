/*
 * Maps order and payment analytics attributes to string resources, turning each into key text
 * through a Context when value is called.
 */
package com.dorrifen.menuwhite.models.analytics.attributes;

import android.content.Context;

import com.dorrifen.menuwhite.R;

public enum OrderAttributes {

    /**
     * Attributes order
     * */
    ORDER_ID(R.string.analytics_event_attribute_order_id),
    REVENUE(R.string.analytics_event_attribute_order_revenue),
    PAYMENT_METHOD_TYPE(R.string.analytics_event_attribute_payment_method_type),
    POINTS_ACCRUED(R.string.analytics_event_attribute_order_points_accrued),
    TRANSACTION_ID(R.string.analytics_event_attribute_order_transaction_id),
    /**
     * This CURRENCY uses an order-specific resource id that differs from
     * ProductAttributes.CURRENCY, so the two resolve independently.
     */
    CURRENCY(R.string.analytics_event_attribute_order_currency_code),
    AFFILIATION(R.string.analytics_event_attribute_order_affiliation),
    NIT_NUMBER(R.string.analytics_event_attribute_order_nit_number),
    COMPANY_NAME(R.string.analytics_event_attribute_order_company_name),
    IS_REORDER(R.string.analytics_event_attribute_order_is_reorder);

    private final int value;

    OrderAttributes(final int newValue) {
        value = newValue;
    }

    /**
     * The string is looked up fresh on every call, so it reflects the Context's current resources.
     */
    public String value(Context context) {
        return context.getString(value);
    }
}
