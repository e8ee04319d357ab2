/*
 * Gives the single dialog analytics event a string resource ID for its name, and EventType.OTHER
 * as its type.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.models.analytics.EventType;

public enum DialogType implements IType {
	DIALOG {
		@Override
		public int getEventName() {
			return R.string.analytics_event_name_dialog;
		}
	};

	/**
	 * Returns a fallback resource instead of throwing; DIALOG overrides it.
	 */
	@Override
	public int getEventName() {
		return R.string.analytics_empty_screen_name;
	}

	@Override
	public EventType getEventType() {
		return EventType.OTHER;
	}
}
