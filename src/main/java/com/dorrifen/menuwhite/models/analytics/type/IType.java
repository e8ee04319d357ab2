/*
 * Contract shared by the analytics type enums: a string resource ID naming the event, plus its
 * EventType.
 */
package com.dorrifen.menuwhite.models.analytics.type;

import com.dorrifen.menuwhite.models.analytics.EventType;

public interface IType {
	public int getEventName();

	public EventType getEventType();
}
