/*
 * Names four event categories: OTHER, COMMERCE, NAVIGATION and PROFILE.
 */
package com.dorrifen.menuwhite.models.analytics;

public enum EventType {
    OTHER,
    COMMERCE,
    NAVIGATION,
    PROFILE
}
