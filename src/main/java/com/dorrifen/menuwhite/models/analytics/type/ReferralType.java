/*
 * Lists the four referral analytics events. Each has a Gson JSON name prefixed "referral_" and an
 * override returning its string resource id. No constant overrides getEventType, so each falls
 * back to OTHER. The enum-level getEventName throws, so a constant added without its own override
 * fails when asked for its name.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

public enum ReferralType implements IType {
    @SerializedName("referral_enter_referral_code")
    ENTER_REFERRAL_CODE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_enter_referral_code;
        }
    },
    @SerializedName("referral_confirm_referral_code")
    CONFIRM_REFERRAL_CODE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_confirm_referral_code;
        }
    },
    @SerializedName("referral_copy_referral_code")
    COPY_REFERRAL_CODE {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_copy_referral_code;
        }
    },
    @SerializedName("referral_share_referral")
    SHARE_REFERRAL {
        @Override
        public int getEventName() {
            return R.string.analytics_event_name_share_referral;
        }
    };

    /**
     * Every constant above overrides this, so the exception is reached only by a new constant that
     * forgets to.
     */
    @Override
    public int getEventName() {
        throw new RuntimeException("getEventName() method not implemented!");
    }

    @Override
    public EventType getEventType() {
        return EventType.OTHER;
    }
}
