/*
 * Maps reward analytics attributes to string resource ids that value resolves through a Context.
 */
package com.dorrifen.menuwhite.models.analytics.attributes;

import android.content.Context;

import com.dorrifen.menuwhite.R;

public enum RewardAttributes {

    //------------------------- Reward Attributes ---------------------------------------
    REWARD_POINT_COST(R.string.analytics_event_attribute_reward_points_cost),
    REWARD_METHOD(R.string.analytics_event_attribute_reward_method),
    REWARD_TIER(R.string.analytics_event_attribute_reward_tier);

    /**
     * This field is package-private and not final, so code in the same package can reassign the id
     * that value later resolves.
     */
    int value;

    RewardAttributes(int newValue)
    {
        value = newValue;
    }

    public String value(Context context) {
        return context.getString(value);
    }
}
