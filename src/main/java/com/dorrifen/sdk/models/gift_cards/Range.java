/*
 * Gson-mapped range bounds read from the JSON keys from and to, kept as unparsed strings with no
 * ordering check.
 */
package com.dorrifen.sdk.models.gift_cards;

import com.google.gson.annotations.SerializedName;

public class Range {
	@SerializedName("from")
	private String startOfRange;

	@SerializedName("to")
	private String endOfRange;

	public String getStartOfRange() {
		return startOfRange;
	}

	public String getEndOfRange() {
		return endOfRange;
	}
}
