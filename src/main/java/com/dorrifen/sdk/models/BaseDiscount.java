/*
 * Shared base for discount models that Gson fills from JSON, with @SerializedName mapping
 * snake_case keys such as reduction_type and date_from onto protected fields. Subclasses must
 * supply the abstract getters for type, brand, name, description, id, image, channels, reduction
 * type and reduction price. The base supplies setters for those fields and getters for the rest.
 * It holds the reduction settings, the validity dates, conditions and tags, a redemption
 * availability value and three click flags. It does not implement Parcelable.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.items.ReductionLevel;
import com.dorrifen.sdk.models.items.ReductionType;

import java.util.Date;
import java.util.List;

public abstract class BaseDiscount {

  /**
   * The setters below write the protected fields directly, so a subclass getter shows their values
   * only if it returns those same fields.
   */
  public abstract DiscountType getType();

  public abstract long getBrandId();

  public abstract String getName();

  public abstract String getDescription();

  public abstract long getId();

  public abstract Images getImage();

  public abstract Channel[] getChannels();

  public void setId(long id) {
    this.id = id;
  }

  public void setType(DiscountType type) {
    this.type = type;
  }

  public void setBrandId(long brandId) {
    this.brandId = brandId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTrackingCode() {
    return trackingCode;
  }

  public void setImage(Images image) {
    this.image = image;
  }

  public void setChannels(Channel[] channels) {
    this.channels = channels;
  }

  @SerializedName("type_id")
  protected DiscountType type;

  protected long id;

  @SerializedName("brand_id")
  protected long brandId;

  protected long venueId;

  protected String name;

  protected String description;

  @SerializedName("reduction_type")
  protected ReductionType reductionType;

  /**
   * reductionPrice, reductionPercentage and reductionAmount sit side by side. Nothing in this
   * class chooses among them based on reductionType or reductionLevel.
   */
  @SerializedName("reduction_price")
  protected int reductionPrice;

  @SerializedName("reduction_level_type")
  protected ReductionLevel reductionLevel;

  @SerializedName("reduction_percentage")
  protected float reductionPercentage;

  @SerializedName("reduction_amount")
  protected int reductionAmount;

  @SerializedName("tracking_code")
  protected String trackingCode;

  protected Translation translations;

  /**
   * Either list can be null when the JSON leaves out its key. The setters store the caller's list
   * reference rather than a copy.
   */
  @SerializedName("discount_conditions")
  protected List<DiscountCondition> discountConditions;

  @SerializedName("discount_tags")
  protected List<DiscountTag> discountTags;

  @SerializedName("show_only_in_ordering_flow")
  protected boolean showOnlyInOrderingFlow;

  @SerializedName("has_automatic_flow_support")
  protected boolean hasAutomaticFlowSupport;

  /**
   * Gson parses these into java.util.Date. The getters and setters pass the same mutable Date
   * object, so a change made through one reference shows in the discount.
   */
  @SerializedName("date_from")
  protected Date dateFrom;

  @SerializedName("date_to")
  protected Date dateTo;

  protected boolean isCashRegisterClicked;

  protected boolean isKioskRedemptionClicked;

  protected boolean isPosIntegratedClicked;

  /**
   * Boxed so that an absent redemption_availability stays null instead of becoming 0. Callers must
   * check for null before unboxing.
   */
  @SerializedName("redemption_availability")
  protected Integer redemptionAvailability;

  protected Images image;

  protected Channel[] channels;

  /**
   * Declared abstract even though setReductionType writes the field, so each subclass decides what
   * it reports.
   */
  public abstract ReductionType getReductionType();

  public void setReductionType(ReductionType reductionType) {
    this.reductionType = reductionType;
  }

  public abstract int getReductionPrice();

  public void setReductionPrice(int reductionPrice) {
    this.reductionPrice = reductionPrice;
  }

  public ReductionLevel getReductionLevel() {
    return reductionLevel;
  }

  public float getReductionPercentage() {
    return reductionPercentage;
  }

  public void setReductionPercentage(float reductionPercentage) {
    this.reductionPercentage = reductionPercentage;
  }

  public int getReductionAmount() {
    return reductionAmount;
  }

  public void setReductionAmount(int reductionAmount) {
    this.reductionAmount = reductionAmount;
  }

  public void setTrackingCode(String trackingCode) {
    this.trackingCode = trackingCode;
  }

  public void setReductionLevel(ReductionLevel reductionLevel) {
    this.reductionLevel = reductionLevel;
  }

  public void setDateFrom(Date dateFrom) {
    this.dateFrom = dateFrom;
  }

  public void setDiscountConditions(List<DiscountCondition> discountConditions) {
    this.discountConditions = discountConditions;
  }

  public boolean isShowOnlyInOrderingFlow() {
    return showOnlyInOrderingFlow;
  }

  public void setShowOnlyInOrderingFlow(boolean showOnlyInOrderingFlow) {
    this.showOnlyInOrderingFlow = showOnlyInOrderingFlow;
  }

  public long getVenueId() {
    return venueId;
  }

  public void setVenueId(long venueId) {
    this.venueId = venueId;
  }

  public Date getDateFrom() {
    return dateFrom;
  }

  public Date getDateTo() {
    return dateTo;
  }

  public void setDateTo(Date dateTo) {
    this.dateTo = dateTo;
  }

  public boolean isCashRegisterClicked() {
    return isCashRegisterClicked;
  }

  public void setCashRegisterClicked(boolean cashRegisterClicked) {
    isCashRegisterClicked = cashRegisterClicked;
  }

  public boolean isKioskRedemptionClicked() {
    return isKioskRedemptionClicked;
  }

  public void setKioskRedemptionClicked(boolean kioskRedemptionClicked) {
    isKioskRedemptionClicked = kioskRedemptionClicked;
  }

  public boolean isPosIntegratedClicked() {
    return isPosIntegratedClicked;
  }

  public void setPosIntegratedClicked(boolean posIntegratedClicked) {
    isPosIntegratedClicked = posIntegratedClicked;
  }

  public List<DiscountTag> getDiscountTags() {
    return discountTags;
  }

  public void setDiscountTags(List<DiscountTag> discountTags) {
    this.discountTags = discountTags;
  }

  public Integer getRedemptionAvailability() {
    return redemptionAvailability;
  }

  public void setRedemptionAvailability(Integer redemptionAvailability) {
    this.redemptionAvailability = redemptionAvailability;
  }

  public Translation getTranslations() {
    return translations;
  }

  public void setTranslations(Translation translations) {
    this.translations = translations;
  }

  public List<DiscountCondition> getDiscountConditions() {
    return this.discountConditions;
  }

  /**
   * Returns the same field as isShowOnlyInOrderingFlow, so the two calls always agree.
   */
  public boolean shouldShowOnlyInOrderingFlow() {
    return this.showOnlyInOrderingFlow;
  }

  /**
   * Only a getter exists, so this flag is set only from JSON or by a subclass through the
   * protected field.
   */
  public boolean isHasAutomaticFlowSupport() {
    return hasAutomaticFlowSupport;
  }
}
