/*
 * Gson-mapped gift card BIN entry: a range read from the JSON key range, plus the pin_required
 * flag.
 */
package com.dorrifen.sdk.models.gift_cards;

import com.google.gson.annotations.SerializedName;

public class BinRange {

	private Range range;

	@SerializedName("pin_required")
	private boolean isPinRequired;

	public Range getRange() {
		return range;
	}

	public boolean isPinRequired() {
		return isPinRequired;
	}
}
