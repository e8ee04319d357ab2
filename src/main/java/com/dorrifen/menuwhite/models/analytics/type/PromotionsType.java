/*
 * Lists the promotion analytics events. Each one has a Gson JSON name prefixed "promotions_" and
 * its own getEventName override that returns a string resource id. The shared getEventName throws,
 * so each constant needs that override. No constant overrides getEventType, so every promotion
 * event is in the OTHER category.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

public enum PromotionsType implements IType {
    @SerializedName("promotions_view_promotions")
    VIEW_PROMOTIONS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_promotions;
        }
    },
    @SerializedName("promotions_select_promotion")
    SELECT_PROMOTION {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_promotion;
        }
    },
    @SerializedName("promotions_select_promotion_method")
    SELECT_PROMOTION_METHOD {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_promotion_method;
        }
    },
    /**
     * RewardsType also has a CONFIRM_CASH_REGISTER constant. The two stay apart through their
     * different JSON names and different resources (…_promotion here).
     */
    @SerializedName("promotions_confirm_cash_register")
    CONFIRM_CASH_REGISTER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_confirm_cash_register_promotion;
        }
    },
    /**
     * Paired with the reward cancel event in the same way, through the "_promotion" resource
     * suffix.
     */
    @SerializedName("promotions_cancel_cash_register")
    CANCEL_CASH_REGISTER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_cancel_cash_register_promotion;
        }
    },
    @SerializedName("promotions_enter_promo_code")
    ENTER_PROMO_CODE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_enter_promo_code;
        }
    },
    @SerializedName("promotions_confirm_promo_code")
    CONFIRM_PROMO_CODE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_confirm_promo_code;
        }
    };

    /**
     * Runs only for a constant added without its own getEventName; all seven current constants
     * define one.
     */
    @Override
    public int getEventName() {
        throw new RuntimeException("getEventName() method not implemented!");
    }

    @Override
    public EventType getEventType() {
        // Inherited unchanged by all constants, so no promotion event is in the PROFILE category.
        return EventType.OTHER;
    }
}
