/*
 * Labels the offers list and its sort and filter actions as analytics events. Each gets a string
 * resource ID for its name and a JSON value Gson uses through @SerializedName. All nine constants
 * override getEventName and none overrides getEventType, so every offers event is EventType.OTHER.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

public enum OffersType implements IType {
	
	/**
	 * These JSON values carry no "offers_" prefix even where the constant names do; Gson matches
	 * the annotation text exactly, so "view_offers" maps to VIEW_OFFERS while "offers_view_offers"
	 * maps to no constant.
	 */
	@SerializedName("view_offers")
	VIEW_OFFERS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_view_offers;
		}
	},
	@SerializedName("view_sort_and_filters")
	VIEW_OFFERS_SORT_AND_FILTERS {
		@Override
		public int getEventName() {
			return R.string.analytics_event_offers_view_sort_and_filters;
		}
	},
	@SerializedName("view_sort")
	VIEW_OFFERS_SORT {
		@Override
		public int getEventName() {
			return R.string.analytics_event_offers_view_sort;
		}
	},
	@SerializedName("remove_filter")
	OFFERS_REMOVE_FILTER{
		@Override
		public int getEventName() {
			return R.string.analytics_event_offers_remove_filter;
		}
	},
	@SerializedName("select_sort_option")
	OFFERS_SELECT_SORT_OPTION {
		@Override
		public int getEventName() {
			return R.string.analytics_event_offers_select_sort_option;
		}
	},
	@SerializedName("select_filter_option")
	OFFERS_SELECT_FILTER_OPTION {
		@Override
		public int getEventName() {
			return R.string.analytics_event_offers_select_filter_option;
		}
	},
	@SerializedName("clear_filters_sort")
	OFFERS_CLEAR_FILTERS_SORT {
		@Override
		public int getEventName() {
			return R.string.analytics_event_offers_clear_filters_sort;
		}
	},
	@SerializedName("apply_filters_sort")
	OFFERS_APPLY_FILTERS_SORT {
		@Override
		public int getEventName() {
			return R.string.analytics_event_offers_apply_sort_filters;
		}
	},
	@SerializedName("apply_sort")
	OFFERS_APPLY_SORT{
		@Override
		public int getEventName() {
			return R.string.analytics_event_offers_apply_sort;
		}
	};

	/**
	 * Throws only for a constant that lacks its own override; all nine above have one.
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
