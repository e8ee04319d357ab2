/*
 * Lists the rewards analytics events. Each has a Gson JSON name prefixed "rewards_" and an
 * override that returns its string resource id. None overrides getEventType, so all of them report
 * OTHER. The enum-level getEventName throws, which makes a constant without its own override fail
 * at runtime.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

public enum RewardsType implements IType {
    @SerializedName("rewards_view_rewards")
    VIEW_REWARDS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_rewards;
        }
    },
    @SerializedName("rewards_select_reward")
    SELECT_REWARD {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_reward;
        }
    },
    @SerializedName("rewards_select_reward_method")
    SELECT_REWARD_METHOD {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_reward_method;
        }
    },
    @SerializedName("rewards_select_tier")
    SELECT_TIER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_select_tier;
        }
    },
    @SerializedName("rewards_scan_to_collect")
    SCAN_TO_COLLECT {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_scan_to_collect;
        }
    },
    /**
     * Same constant name as in PromotionsType; the JSON name and the "_reward" resource suffix
     * keep the two events distinct.
     */
    @SerializedName("rewards_confirm_cash_register")
    CONFIRM_CASH_REGISTER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_confirm_cash_register_reward;
        }
    },
    /**
     * Matches PromotionsType's CANCEL_CASH_REGISTER by name only; it has its own JSON name and
     * resource.
     */
    @SerializedName("rewards_cancel_cash_register")
    CANCEL_CASH_REGISTER {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_cancel_cash_register_reward;
        }
    },
    @SerializedName("rewards_view_how_it_works")
    VIEW_HOW_IT_WORKS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_how_it_works;
        }
    },
    @SerializedName("rewards_view_faq")
    VIEW_FAQ {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_faq;
        }
    },
    @SerializedName("rewards_view_opt_out")
    VIEW_OPT_OUT {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_opt_out;
        }
    },
    @SerializedName("rewards_view_rewards_terms")
    VIEW_REWARDS_TERMS {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_view_rewards_terms;
        }
    };

    /**
     * All eleven constants override this, so it throws only for a constant added without a
     * getEventName body.
     */
    @Override
    public int getEventName() {
        throw new RuntimeException("getEventName() method not implemented!");
    }

    @Override
    public EventType getEventType() {
        // No rewards constant overrides this, so the whole enum sits in the OTHER category.
        return EventType.OTHER;
    }
}
