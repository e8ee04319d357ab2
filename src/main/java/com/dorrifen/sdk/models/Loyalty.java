/*
 * Describes loyalty settings as Gson fills them from JSON: names and texts, point rules, kiosk and
 * point-of-sale flags, links, a card code type, the reward tier layout and a base redeemable. The
 * name, description and point name getters prefer a non-empty value from the nested translations
 * object and fall back to the raw fields. The Parcelable methods write fields in a fixed order,
 * and the Parcel constructor and readFromParcel must read them back in that same order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Loyalty implements Parcelable {

	/**
	 * Public string constants; the class itself never compares cardCodeType or any other field
	 * against them.
	 */
	public static final String QR_CODE = "qrcode";
	public static final String BARCODE = "barcode";
	/**
	 * Gson maps the JSON strings LIST and CAROUSEL to these constants, and the Parcel stores the
	 * constant name rather than its ordinal.
	 */
	public enum LoyaltyRewardTierType {
		@SerializedName("LIST") LIST,
		@SerializedName("CAROUSEL") CAROUSEL
	}

	private long id;
	@SerializedName("brand_id") private long brandId;
	private String name;
	private String description;
	@SerializedName("point_name") private String pointName;
	@SerializedName("points_per_unit") private int pointsPerUnit;
	private int unit;
	@SerializedName("point_limit") private int pointLimit;
	@SerializedName("allow_for_pos") private boolean allowForPos;
	@SerializedName("allow_for_kiosk") private boolean allowForKiosk;
	/**
	 * Optional per-language overrides; when this is null, or a translated value is null or empty,
	 * the matching getter returns the raw field.
	 */
	private LoyaltyTranslations translations;
	@SerializedName("show_reward_tiers") private boolean showRewardTiers;
	@SerializedName("faq_link") private String faqLink;
	@SerializedName("tos_link") private String tosLink;
	@SerializedName("card_code_type") private String cardCodeType;
	@SerializedName("reward_tiers_types") private LoyaltyRewardTierType rewardTiersTypes;
	@SerializedName("base_redeemable") private BaseRedeemable baseRedeemable;
	@SerializedName("highlight_last_reward_tier") private boolean highlightLastRewardTier;

	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public long getBrandId() {
		return brandId;
	}

	public void setBrandId(final long brandId) {
		this.brandId = brandId;
	}

	/**
	 * Returns the translated name when it is non-null and non-empty, else the raw name; for
	 * example, a translation name of "" with name "Gold Club" yields "Gold Club".
	 */
	public String getName() {
		if ((this.translations != null) &&
			(this.translations.getName() != null) &&
			(!this.translations.getName().isEmpty())) {
			return this.translations.getName();
		} else {
			return name;
		}
	}

	/**
	 * Sets only the raw name, so getName keeps returning the translation whenever a non-empty one
	 * is present.
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Same fallback as getName, applied to the description.
	 */
	public String getDescription() {
		if ((this.translations != null) &&
			(this.translations.getDescription() != null) &&
			(!this.translations.getDescription().isEmpty())) {
			return this.translations.getDescription();
		} else {
			return description;
		}
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	/**
	 * Same fallback as getName, applied to the point name.
	 */
	public String getPointName() {
		if ((this.translations != null) &&
			(this.translations.getPointName() != null) &&
			(!this.translations.getPointName().isEmpty())) {
			return this.translations.getPointName();
		} else {
			return pointName;
		}
	}

	public void setPointName(final String pointName) {
		this.pointName = pointName;
	}

	public int getPointsPerUnit() {
		return pointsPerUnit;
	}

	public void setPointsPerUnit(final int pointsPerUnit) {
		this.pointsPerUnit = pointsPerUnit;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(final int unit) {
		this.unit = unit;
	}

	public int getPointLimit() {
		return pointLimit;
	}

	public void setPointLimit(final int pointLimit) {
		this.pointLimit = pointLimit;
	}

	public boolean allowForPos() {
		return allowForPos;
	}

	public void setAllowForPos(final boolean allowForPos) {
		this.allowForPos = allowForPos;
	}

	public boolean allowForKiosk() {
		return allowForKiosk;
	}

	public void setAllowForKiosk(final boolean allowForKiosk) {
		this.allowForKiosk = allowForKiosk;
	}

	public LoyaltyTranslations getTranslations() {
		return translations;
	}

	public void setTranslations(final LoyaltyTranslations translations) {
		this.translations = translations;
	}

	public boolean getShowRewardTiers() {
		return showRewardTiers;
	}

	public void setShowRewardTiers(final boolean showRewardTiers) {
		this.showRewardTiers = showRewardTiers;
	}

	public String getFaqLink() {
		return faqLink;
	}

	public void setFaqLink(final String faqLink) {
		this.faqLink = faqLink;
	}

	public String getTosLink() {
		return tosLink;
	}

	public void setTosLink(final String tosLink) {
		this.tosLink = tosLink;
	}

	public String getCardCodeType() {
		return cardCodeType;
	}

	public void setCardCodeType(final String cardCodeType) {
		this.cardCodeType = cardCodeType;
	}

	public LoyaltyRewardTierType getRewardTiersTypes() {
		return rewardTiersTypes;
	}

	public void setRewardTiersTypes(final LoyaltyRewardTierType rewardTiersTypes) {
		this.rewardTiersTypes = rewardTiersTypes;
	}

	public boolean isHighlightLastRewardTier() {
		return highlightLastRewardTier;
	}

	public void setHighlightLastRewardTier(final boolean highlightLastRewardTier) {
		this.highlightLastRewardTier = highlightLastRewardTier;
	}

	public Loyalty() {
		//empty constructor
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the raw fields, not the translated getter values, in a fixed order; booleans go out
	 * as single bytes 1 or 0, and translations as a nested Parcelable.
	 */
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeLong(this.id);
		dest.writeLong(this.brandId);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeString(this.pointName);
		dest.writeInt(this.pointsPerUnit);
		dest.writeInt(this.unit);
		dest.writeInt(this.pointLimit);
		dest.writeByte(this.allowForPos ? (byte) 1 : (byte) 0);
		dest.writeByte(this.allowForKiosk ? (byte) 1 : (byte) 0);
		dest.writeParcelable(this.translations, flags);
		// showRewardTiers is written as a boxed Boolean through writeValue, so both read paths
		// must use readValue and unbox it.
		dest.writeValue(this.showRewardTiers);
		dest.writeString(this.faqLink);
		dest.writeString(this.tosLink);
		dest.writeString(this.cardCodeType);
		// rewardTiersTypes may be null, in which case a null string is written.
		dest.writeString(this.rewardTiersTypes == null ? null : this.rewardTiersTypes.name());
		// This is the last value written, so any field appended after it must also be read last in
		// both read paths.
		dest.writeByte(this.highlightLastRewardTier ? (byte) 1 : (byte) 0);
	}

	/**
	 * Refills this instance from a Parcel exactly as the Parcel constructor does, so the two must
	 * stay identical and match the order in writeToParcel.
	 */
	public void readFromParcel(final Parcel source) {
		this.id = source.readLong();
		this.brandId = source.readLong();
		this.name = source.readString();
		this.description = source.readString();
		this.pointName = source.readString();
		this.pointsPerUnit = source.readInt();
		this.unit = source.readInt();
		this.pointLimit = source.readInt();
		this.allowForPos = source.readByte() != 0;
		this.allowForKiosk = source.readByte() != 0;
		this.translations = source.readParcelable(LoyaltyTranslations.class.getClassLoader());
		// readValue returns the boxed Boolean that writeValue wrote, and the cast unboxes it.
		this.showRewardTiers = (boolean) source.readValue(Boolean.class.getClassLoader());
		this.faqLink = source.readString();
		this.tosLink = source.readString();
		this.cardCodeType = source.readString();
		final String rewardTiersTypesName = source.readString();
		// valueOf turns the name back into a constant and throws IllegalArgumentException if that
		// constant was renamed after the Parcel was written; reordering the constants has no
		// effect.
		this.rewardTiersTypes = rewardTiersTypesName == null ? null : LoyaltyRewardTierType.valueOf(rewardTiersTypesName);
		this.highlightLastRewardTier = source.readByte() != 0;
	}

	/**
	 * Builds a new instance for CREATOR, reading the same sequence as readFromParcel.
	 */
	protected Loyalty(final Parcel in) {
		this.id = in.readLong();
		this.brandId = in.readLong();
		this.name = in.readString();
		this.description = in.readString();
		this.pointName = in.readString();
		this.pointsPerUnit = in.readInt();
		this.unit = in.readInt();
		this.pointLimit = in.readInt();
		this.allowForPos = in.readByte() != 0;
		this.allowForKiosk = in.readByte() != 0;
		this.translations = in.readParcelable(LoyaltyTranslations.class.getClassLoader());
		this.showRewardTiers = (boolean) in.readValue(Boolean.class.getClassLoader());
		this.faqLink = in.readString();
		this.tosLink = in.readString();
		this.cardCodeType = in.readString();
		final String rewardTiersTypesName = in.readString();
		this.rewardTiersTypes = rewardTiersTypesName == null ? null : LoyaltyRewardTierType.valueOf(rewardTiersTypesName);
		this.highlightLastRewardTier = in.readByte() != 0;
	}

	public static final Parcelable.Creator<Loyalty> CREATOR = new Parcelable.Creator<Loyalty>() {
		@Override
		public Loyalty createFromParcel(final Parcel source) {
			return new Loyalty(source);
		}

		@Override
		public Loyalty[] newArray(final int size) {
			return new Loyalty[size];
		}
	};

	public BaseRedeemable getBaseRedeemable() {
		return baseRedeemable;
	}
}
