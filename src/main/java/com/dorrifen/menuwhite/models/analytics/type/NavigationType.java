/*
 * Describes tab and back navigation analytics events: each constant supplies a string resource ID
 * for its event name and, for tabs, a link-location string read from resources. All of them report
 * EventType.NAVIGATION through the shared enum method. getLinkLocation needs a Context to turn a
 * resource ID into text. With a null Context, or for BACK, it falls back to the empty string from
 * the enum-level method.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

public enum NavigationType implements IType {
	
	@SerializedName("navigation_home")
	HOME {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_home;
		}

		// Resolves the attribute through the Context; when c is null, super.getLinkLocation in a
		// constant body runs the enum-level method and yields "", so callers without a Context get
		// an empty location rather than a NullPointerException.
		@Override
		public String getLinkLocation(Context c) {
			return c != null ? c.getString(R.string.analytics_event_attribute_home_tab) : super.getLinkLocation(c);
		}
	},
	@SerializedName("navigation_order")
	ORDER {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_order;
		}

		@Override
		public String getLinkLocation(Context c) {
			return c != null ? c.getString(R.string.analytics_event_attribute_order_tab) : super.getLinkLocation(c);
		}
	},
	@SerializedName("navigation_coupons")
	COUPONS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_coupons;
		}

		@Override
		public String getLinkLocation(Context c) {
			return c != null ? c.getString(R.string.analytics_event_attribute_coupons_tab) : super.getLinkLocation(c);
		}
	},
	@SerializedName("navigation_offers")
	OFFERS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_offers;
		}

		@Override
		public String getLinkLocation(Context c) {
			return c != null ? c.getString(R.string.analytics_event_attribute_coupons_tab) : super.getLinkLocation(c);
		}
	},
	@SerializedName("navigation_rewards")
	REWARDS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_rewards;
		}

		@Override
		public String getLinkLocation(Context c) {
			return c != null ? c.getString(R.string.analytics_event_attribute_rewards_tab) : super.getLinkLocation(c);
		}
	},
	@SerializedName("navigation_profile")
	PROFILE {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_profile;
		}

		@Override
		public String getLinkLocation(Context c) {
			return c != null ? c.getString(R.string.analytics_event_attribute_profile_tab) : super.getLinkLocation(c);
		}
	},
	@SerializedName("navigation_custom")
	CUSTOM {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_custom;
		}

		@Override
		public String getLinkLocation(Context c) {
			return c != null ? c.getString(R.string.analytics_event_attribute_custom_tab) : super.getLinkLocation(c);
		}
	},
	/**
	 * BACK overrides only getEventName, so its link location is always the empty string whatever
	 * Context is passed.
	 */
	@SerializedName("navigation_back")
	BACK {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_back;
		}
	};

	@Override
	public int getEventName() {
		throw new RuntimeException("getEventName() method not implemented!");
	}

	@Override
	public EventType getEventType() {
		return EventType.NAVIGATION;
	}

	/**
	 * Not part of IType; a caller needs a NavigationType reference, not just an IType, to reach
	 * it.
	 */
	public String getLinkLocation(Context c) {
		return "";
	}
}
