/*
 * Gives each coupon-flow analytics event a string resource ID for its event name and, through
 * @SerializedName, the JSON value Gson uses for it. Every constant overrides getEventName with its
 * own resource. All of them share the enum-level getEventType, which reports EventType.OTHER, so a
 * caller holding an IType gets both values without knowing which enum the event came from.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

public enum CouponsType implements IType {
    /**
     * Gson reads and writes this constant as "coupons_view_coupon", and the constant name never
     * appears in JSON, so renaming SELECT_COUPON leaves serialized data unchanged while editing
     * the annotation value stops earlier JSON from matching.
     */
    @SerializedName("coupons_view_coupon")
    SELECT_COUPON {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_coupon;
        }
    },
    @SerializedName("coupons_select_method")
    SELECT_COUPON_METHOD {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_coupon_method;
        }
    },
    @SerializedName("coupons_view_scan_instructions")
    VIEW_SCAN_INSTRUCTIONS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_scan_instructions;
        }
    },
    @SerializedName("coupons_confirm_cash_register")
    CONFIRM_CASH_REGISTER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_confirm_cash_register_coupon;
        }
    },
    @SerializedName("coupons_cancel_cash_register")
    CANCEL_CASH_REGISTER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_cancel_cash_register_coupon;
        }
    },
    @SerializedName("coupons_select_store_for_coupon")
    SELECT_STORE_FOR_COUPON {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_store_for_coupon;
        }
    },
    @SerializedName("coupons_coupon_configuration")
    COUPON_CONFIGURATION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_coupon_configuration;
        }
    },
    @SerializedName("coupons_view_coupons")
    VIEW_COUPONS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_coupons;
        }
    };

    /**
     * Reached only by a constant without its own override; all eight here override it, so a new
     * constant that forgets to will throw at its first lookup instead of logging a wrong name.
     */
    @Override
    public int getEventName() {
        throw new RuntimeException("getEventName() method not implemented!");
    }

    /**
     * No constant overrides this, so every coupon event is EventType.OTHER.
     */
    @Override
    public EventType getEventType() {
        return EventType.OTHER;
    }
}
