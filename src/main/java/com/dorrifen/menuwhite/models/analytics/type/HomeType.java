/*
 * Names the home-screen analytics events by string resource ID and reports all of them as
 * EventType.OTHER.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

public enum HomeType implements IType {

	@SerializedName("home_view_all_news")
	VIEW_ALL_NEWS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_view_all_news;
		}
	},
	@SerializedName("home_view_news_item")
	VIEW_NEWS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_view_news_item;
		}
	},
	CLOSE_ANNOUNCEMENT {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_close_announcement;
		}
	};

	/**
	 * All three constants override this, so the throw is reached only by a constant added without
	 * an override.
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
