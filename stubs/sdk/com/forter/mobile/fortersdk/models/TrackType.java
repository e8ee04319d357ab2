// Stand-in for the Forter SDK's action types (SDK not served).
package com.forter.mobile.fortersdk.models;

public enum TrackType {
    TAP, OTHER
}
