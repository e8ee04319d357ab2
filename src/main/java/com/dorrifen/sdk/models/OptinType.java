/*
 * Serialized names "1" and "2" map to STANDARD and GDPR.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public enum OptinType {
	@SerializedName("1") STANDARD,
	@SerializedName("2") GDPR,
}
