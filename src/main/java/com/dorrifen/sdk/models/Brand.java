/*
 * Holds one brand's settings, parsed from JSON with @SerializedName mapping snake_case keys onto
 * fields, and carries them between Android components as a Parcelable. Data comes in through Gson,
 * through the setters, or from a Parcel via CREATOR, the protected constructor or readFromParcel
 * on an existing instance. writeToParcel and both readers share one fixed field order, so adding,
 * removing or moving a field means changing all three together. Enum fields cross the Parcel as
 * ordinals with -1 for null, and booleans as single bytes. The two find methods scan the
 * demographics list and need it loaded first.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Brand implements Parcelable {

  private long id;
  private String name;

  @SerializedName("auth_type_id")
  private AuthType authType;

  @SerializedName("has_coupons")
  private boolean hasCoupons;

  @SerializedName("sms_sender_id")
  private String smsSenderId;

  @SerializedName("facebook_app_key")
  private String facebookAppKey;

  @SerializedName("discount_venue_ids")
  private long[] discountVenueIds;

  @SerializedName("discount_chain_ids")
  private long[] discountChainIds;

  /**
   * Boxed so a missing loyalty_id stays null. writeToParcel sends it with writeValue, which keeps
   * that null across the Parcel.
   */
  @SerializedName("loyalty_id")
  private Integer loyaltyId;

  private Images image;

  private Timezone timezone;

  @SerializedName("optin_type_id")
  private OptinType optinType;

  @SerializedName("feedback_settings")
  private FeedbackSettings feedbackSettings;

  /**
   * Starts as true. Because Brand has a no-argument constructor, Gson builds it through that
   * constructor, so JSON without use_first_delivery_venue leaves this true rather than false.
   */
  @SerializedName("use_first_delivery_venue")
  private boolean useFirstDeliveryVenue = true;

  @SerializedName("demographics")
  private List<Demographic> demographics;

  @SerializedName("customization_set_id")
  private String customizationSetId;

  private Currency currency;

  @SerializedName("is_phone_number_required")
  private boolean isPhoneNumberRequired;

  @SerializedName("is_phone_number_unique")
  private boolean isPhoneNumberUnique;

  @SerializedName("has_kiosk_app")
  private boolean hasKiosk;

  @SerializedName("foodspot_marketing_url")
  private String foodspotMarketingUrl;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public AuthType getAuthType() {
    return authType;
  }

  public void setAuthType(AuthType authType) {
    this.authType = authType;
  }

  public boolean hasCoupons() {
    return hasCoupons;
  }

  public void setHasCoupons(boolean hasCoupons) {
    this.hasCoupons = hasCoupons;
  }

  public String getSmsSenderId() {
    return smsSenderId;
  }

  public void setSmsSenderId(String smsSenderId) {
    this.smsSenderId = smsSenderId;
  }

  public String getFacebookAppKey() {
    return this.facebookAppKey;
  }

  public void setFacebookAppKey(String facebookAppKey) {
    this.facebookAppKey = facebookAppKey;
  }

  public long[] getDiscountVenueIds() {
    return this.discountVenueIds;
  }

  public void setDiscountVenueIds(long[] discountVenueIds) {
    this.discountVenueIds = discountVenueIds;
  }

  public long[] getDiscountChainIds() {
    return discountChainIds;
  }

  /**
   * Setter for discountChainIds, used under this exact name.
   */
  public void setDiscount_chain_ids(long[] discountChainIds) {
    this.discountChainIds = discountChainIds;
  }

  public Integer getLoyaltyId() {
    return this.loyaltyId;
  }

  public void setLoyaltyId(Integer loyaltyId) {
    this.loyaltyId = loyaltyId;
  }

  public Images getImage() {
    return image;
  }

  public void setImage(Images image) {
    this.image = image;
  }

  public Timezone getTimezone() {
    return timezone;
  }

  public void setTimezone(Timezone timezone) {
    this.timezone = timezone;
  }

  public OptinType getOptinType() {
    return optinType;
  }

  public void setOptinType(OptinType optinType) {
    this.optinType = optinType;
  }

  public FeedbackSettings getFeedbackSettings() {
    return feedbackSettings;
  }

  public void setFeedbackSettings(FeedbackSettings feedbackSettings) {
    this.feedbackSettings = feedbackSettings;
  }

  public boolean isUseFirstDeliveryVenue() {
    return useFirstDeliveryVenue;
  }

  public void setUseFirstDeliveryVenue(boolean useFirstDeliveryVenue) {
    this.useFirstDeliveryVenue = useFirstDeliveryVenue;
  }

  /**
   * Get brand demographics.
   *
   * @return list of Demographic.class instances, can return null if collection is not loaded.
   * @see #findDemographicById(long)
   * @see #findDemographicByType(Demographic.DemographicType)
   */
  public List<Demographic> getDemographics() {
    return demographics;
  }

  /**
   * Find demographic by demographic ID. Use {@link #getDemographics()} to ensure
   * the collection is loaded first.
   *
   * @param demographicId demographic Id
   * @return instance of Demographic.class or null if none matches.
   * @see #getDemographics()
   * @see #findDemographicByType(Demographic.DemographicType)
   */
  public Demographic findDemographicById(long demographicId) {
    // Needs demographics to be non-null; a null list, which getDemographics can return, makes this
    // stream call throw NullPointerException. Ids are compared with ==, and with duplicates the
    // first match in list order wins. For ids [3, 7, 7] and demographicId 7, the element at index
    // 1 is returned.
    return demographics.stream()
      .filter(d -> d.getId() == demographicId)
      .findFirst()
      .orElse(null);
  }

  /**
   * Find demographic by demographic type. Use {@link #getDemographics()} to ensure
   * the collection is loaded first.
   *
   * @param type demographic type
   * @return instance of Demographic.class or null if none matches.
   * @see #getDemographics()
   * @see #findDemographicById(long)
   */
  public Demographic findDemographicByType(Demographic.DemographicType type) {
    // Converts each element's type id with DemographicType.getType and compares the result with
    // ==. The same non-null requirement and first-match rule as findDemographicById apply.
    return demographics.stream()
      .filter(d -> Demographic.DemographicType.getType(d.getTypeId()) == type)
      .findFirst()
      .orElse(null);
  }

  public void setDemographics(List<Demographic> demographics) {
    this.demographics = demographics;
  }

  public String getCustomizationSetId() {
    return customizationSetId;
  }

  public Currency getCurrency() {
    return currency;
  }

  public void setCurrency(Currency currency) {
    this.currency = currency;
  }

  public boolean isPhoneNumberRequired() {
    return isPhoneNumberRequired;
  }

  public boolean isPhoneNumberUnique() {
    return isPhoneNumberUnique;
  }

  public boolean isHasKiosk() {
    return hasKiosk;
  }

  public void setHasKiosk(boolean hasKiosk) {
    this.hasKiosk = hasKiosk;
  }

  public String getFoodspotMarketingUrl() {
    return foodspotMarketingUrl;
  }

  public void setFoodspotMarketingUrl(String foodspotMarketingUrl) {
    this.foodspotMarketingUrl = foodspotMarketingUrl;
  }

  /**
   * Field initializers run here, so an instance made this way or by Gson starts with
   * useFirstDeliveryVenue set to true.
   */
  public Brand() {}

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Writes in the exact order both readers consume. This order differs from the declaration order:
   * customizationSetId and foodspotMarketingUrl come before useFirstDeliveryVenue.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeString(this.name);
    // Stores the ordinal, or -1 for null. An authType at ordinal 1 writes 1 and reads back as
    // AuthType.values()[1], so reordering or inserting AuthType constants changes what parcelled
    // data means.
    dest.writeInt(this.authType == null ? -1 : this.authType.ordinal());
    // One byte per boolean, 1 for true and 0 for false, read back as readByte() != 0.
    dest.writeByte(this.hasCoupons ? (byte) 1 : (byte) 0);
    dest.writeString(this.smsSenderId);
    dest.writeString(this.facebookAppKey);
    // writeLongArray also accepts a null array, and createLongArray returns null for it, so an
    // unset id list comes back as null.
    dest.writeLongArray(this.discountVenueIds);
    dest.writeLongArray(this.discountChainIds);
    dest.writeValue(this.loyaltyId);
    dest.writeParcelable(this.image, flags);
    dest.writeParcelable(this.timezone, flags);
    // Uses the same -1 sentinel as authType with the condition flipped; the readers turn -1 back
    // into null.
    dest.writeInt(this.optinType != null ? this.optinType.ordinal() : -1);
    dest.writeParcelable(this.feedbackSettings, flags);
    // Pairs with createTypedArrayList(Demographic.CREATOR) in both readers; a null list comes back
    // as null.
    dest.writeTypedList(this.demographics);
    dest.writeString(customizationSetId);
    dest.writeString(foodspotMarketingUrl);
    dest.writeByte(this.useFirstDeliveryVenue ? (byte) 1 : (byte) 0);
    dest.writeParcelable(this.currency, flags);
    dest.writeByte(this.isPhoneNumberRequired ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isPhoneNumberUnique ? (byte) 1 : (byte) 0);
    dest.writeByte(this.hasKiosk ? (byte) 1 : (byte) 0);
  }

  /**
   * Refills this existing instance in place instead of creating a new one. It reads the same
   * sequence as the protected constructor, so any change here must be mirrored there and in
   * writeToParcel.
   */
  public void readFromParcel(Parcel source) {
    this.id = source.readLong();
    this.name = source.readString();
    int tmpAuthType = source.readInt();
    // values()[n] with n outside the enum's range throws ArrayIndexOutOfBoundsException, so the
    // writer and reader must agree on AuthType's constants.
    this.authType = tmpAuthType == -1 ? null : AuthType.values()[tmpAuthType];
    this.hasCoupons = source.readByte() != 0;
    this.smsSenderId = source.readString();
    this.facebookAppKey = source.readString();
    this.discountVenueIds = source.createLongArray();
    this.discountChainIds = source.createLongArray();
    // readValue returns an Object tagged with its type, hence the cast; a null written by
    // writeValue comes back as null.
    this.loyaltyId = (Integer) source.readValue(Integer.class.getClassLoader());
    this.image = source.readParcelable(Images.class.getClassLoader());
    this.timezone = source.readParcelable(Timezone.class.getClassLoader());
    int tmpOptinType = source.readInt();
    this.optinType = tmpOptinType == -1 ? null : OptinType.values()[tmpOptinType];
    this.feedbackSettings = source.readParcelable(FeedbackSettings.class.getClassLoader());
    this.demographics = source.createTypedArrayList(Demographic.CREATOR);
    this.customizationSetId = source.readString();
    this.foodspotMarketingUrl = source.readString();
    this.useFirstDeliveryVenue = source.readByte() != 0;
    this.currency = source.readParcelable(Currency.class.getClassLoader());
    this.isPhoneNumberRequired = source.readByte() != 0;
    this.isPhoneNumberUnique = source.readByte() != 0;
    this.hasKiosk = source.readByte() != 0;
  }

  /**
   * Called by CREATOR.createFromParcel. Each read must match writeToParcel's order, because a
   * single mismatch shifts every later read onto the wrong bytes.
   */
  protected Brand(Parcel in) {
    this.id = in.readLong();
    this.name = in.readString();
    int tmpAuthType = in.readInt();
    this.authType = tmpAuthType == -1 ? null : AuthType.values()[tmpAuthType];
    this.hasCoupons = in.readByte() != 0;
    this.smsSenderId = in.readString();
    this.facebookAppKey = in.readString();
    this.discountVenueIds = in.createLongArray();
    this.discountChainIds = in.createLongArray();
    this.loyaltyId = (Integer) in.readValue(Integer.class.getClassLoader());
    this.image = in.readParcelable(Images.class.getClassLoader());
    this.timezone = in.readParcelable(Timezone.class.getClassLoader());
    int tmpOptinType = in.readInt();
    this.optinType = tmpOptinType == -1 ? null : OptinType.values()[tmpOptinType];
    this.feedbackSettings = in.readParcelable(FeedbackSettings.class.getClassLoader());
    this.demographics = in.createTypedArrayList(Demographic.CREATOR);
    this.customizationSetId = in.readString();
    this.foodspotMarketingUrl = in.readString();
    this.useFirstDeliveryVenue = in.readByte() != 0;
    this.currency = in.readParcelable(Currency.class.getClassLoader());
    this.isPhoneNumberRequired = in.readByte() != 0;
    this.isPhoneNumberUnique = in.readByte() != 0;
    this.hasKiosk = in.readByte() != 0;
  }

  /**
   * The Parcelable contract requires this so Android can rebuild a Brand from a Parcel and
   * allocate Brand arrays.
   */
  public static final Creator<Brand> CREATOR = new Creator<Brand>() {
    @Override
    public Brand createFromParcel(Parcel source) {
      return new Brand(source);
    }

    @Override
    public Brand[] newArray(int size) {
      return new Brand[size];
    }
  };
}
