/*
 * Serialized names "1", "2" and "3" map to CONFIRMED, DISABLED and PENDING.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

public enum OptinStatus {
	@SerializedName("1") CONFIRMED,
	@SerializedName("2") DISABLED,
	@SerializedName("3") PENDING
}
