/*
 * Turns a coupon, reward or promotion into a cart item that carries the discount's reduction
 * settings plus the discount groups whose objects the customer checks. An initiate method picks a
 * copier by the discount's runtime subtype, and each copier fills the fields, setting the
 * reduction level from the global loyalty-program flag in MenuCoreModule. getSubtotalPrice then
 * uses the reduction type to pick one of three totals, each walking the checked discount objects
 * and their selected modifiers. Service-mode and state checks pass or fail on the checked objects
 * alone. The item moves through a Parcel, a Gson JSON copy, and back to a Discount subtype by its
 * type field.
 */
package com.dorrifen.sdk.models.items;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.CalculationItem;
import com.dorrifen.sdk.models.ComboGroup;
import com.dorrifen.sdk.models.ComboItem;
import com.dorrifen.sdk.models.Coupon;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountCondition;
import com.dorrifen.sdk.models.DiscountGroup;
import com.dorrifen.sdk.models.DiscountObject;
import com.dorrifen.sdk.models.DiscountTag;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.Images;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.Modifier;
import com.dorrifen.sdk.models.ModifierGroup;
import com.dorrifen.sdk.models.Promotion;
import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Cart-side form of a discount; a null discountGroups list means no selections at all, which makes
 * every price total 0 and every availability check pass.
 */
public class DiscountItem implements ItemInterface, Serializable {

    private long id;
    private String name;
    @SerializedName("reduction_type")
    private ReductionType reductionType;
    @SerializedName("reduction_level_type")
    private ReductionLevel reductionLevel;
    /**
     * Base price used when reductionType is SET_PRICE; also reported as the minimal price.
     */
    @SerializedName("reduction_price")
    private int reductionPrice;
    /**
     * Percent value, so 25 means a quarter off each checked object's total.
     */
    @SerializedName("reduction_percentage")
    private float reductionPercentage;
    /**
     * Fixed amount taken off the summed price of checked objects under the AMOUNT reduction type.
     */
    @SerializedName("reduction_amount")
    private int reductionAmount;
    private Images image;
    private String description;
    /**
     * Groups of selectable discount objects; only objects whose isChecked() is true count toward
     * price and availability.
     */
    @SerializedName("discount_groups")
    private List<DiscountGroup> discountGroups;
    private int quantity;
    @SerializedName("discount_conditions")
    private List<DiscountCondition> discountConditions;
    @SerializedName("type_id")
    private DiscountType type;
    private DiscountTag discountPrimaryTag;
    @SerializedName("is_available")
    private boolean isAvailable = true;
    @SerializedName("tracking_code")
    private String trackingCode;
    @SerializedName("max_redemption_count")
    private int maxRedemptionCount;
    @SerializedName("point_cost")
    private int pointCost;
    @SerializedName("is_registered_only")
    private boolean isRegisteredOnly;
    /**
     * Copied from the source discount; it also affects reductionLevel outside a loyalty program.
     */
    private boolean hasAutomaticFlowSupport;

    public DiscountItem() {
        // A new item starts at quantity 1; the initiate methods never change it.
        this.quantity = 1;
    }

    public DiscountItem initiateDiscountItem(Discount discount) {
        return initiateDiscountItem(discount, null);
    }

    /**
     * Fills this instance in place and returns it, so creation and setup can be chained as new
     * DiscountItem().initiateDiscountItem(d, groups).
     */
    public DiscountItem initiateDiscountItem(Discount discount, List<DiscountGroup> discountGroupList) {
        internalInitiateDiscountItem(discount, discountGroupList);
        return this;
    }

    /**
     * Dispatches on the runtime subtype; a Discount that is none of the three leaves every field
     * at its default.
     */
    private void internalInitiateDiscountItem(Discount discount, List<DiscountGroup> discountGroupList) {
        if(discount instanceof Coupon) {
            internalInitiateCouponItem(discount, discountGroupList);
        } else if(discount instanceof Reward) {
            internalInitiateRewardItem(discount, discountGroupList);
        } else if(discount instanceof Promotion) {
            internalInitiatePromotionItem(discount, discountGroupList);
        }
    }

    /**
     * The cast to Coupon below relies on the instanceof check in the dispatcher.
     */
    private void internalInitiateCouponItem(Discount discount, List<DiscountGroup> discountGroupList) {
        this.id = discount.getId();
        this.type = discount.getType();
        this.name = discount.getName();
        this.reductionType = discount.getReductionType();
        // In a loyalty program the discount's own level is kept; otherwise it depends only on
        // automatic flow support, e.g. hasAutomaticFlowSupport true gives ITEMS_LEVEL and false
        // gives ORDER_LEVEL.
        this.reductionLevel = MenuCoreModule.get().isMenuLoyaltyProgram() ? 
            discount.getReductionLevel() : discount.isHasAutomaticFlowSupport() ? 
            ReductionLevel.ITEMS_LEVEL : ReductionLevel.ORDER_LEVEL;
        this.reductionPrice = discount.getReductionPrice();
        this.reductionPercentage = discount.getReductionPercentage();
        this.reductionAmount = discount.getReductionAmount();
        this.image = discount.getImage();
        this.description = discount.getDescription();
        this.trackingCode = discount.getTrackingCode();
        // The list itself is copied so later adds or removes on the caller's list do not affect
        // this item, but the DiscountGroup objects inside are shared.
        this.discountGroups = discountGroupList != null ? new ArrayList<>(discountGroupList) : null;
        this.isRegisteredOnly = ((Coupon) discount).isRegisteredOnly();
        this.discountConditions = discount.getDiscountConditions();
        this.discountPrimaryTag = discount.getPrimaryDiscountTag();
        this.maxRedemptionCount = ((Coupon) discount).getMaxRedemptionCount();
        this.hasAutomaticFlowSupport = discount.isHasAutomaticFlowSupport();
    }

    /**
     * Same setup as the coupon path, but carries pointCost instead of the coupon-only redemption
     * limit and registered-only flag.
     */
    private void internalInitiateRewardItem(Discount discount, List<DiscountGroup> discountGroupList) {
        this.id = discount.getId();
        this.type = discount.getType();
        this.name = discount.getName();
        this.image = discount.getImage();
        this.description = discount.getDescription();
        this.trackingCode = discount.getTrackingCode();
        this.reductionPrice = discount.getReductionPrice();
        this.reductionPercentage = discount.getReductionPercentage();
        this.reductionAmount = discount.getReductionAmount();
        this.reductionType = discount.getReductionType();
        this.reductionLevel = MenuCoreModule.get().isMenuLoyaltyProgram() ? 
                discount.getReductionLevel() : discount.isHasAutomaticFlowSupport() ? 
                ReductionLevel.ITEMS_LEVEL : ReductionLevel.ORDER_LEVEL;
        this.pointCost = ((Reward) discount).getPointCost();
        this.discountGroups = discountGroupList != null ? new ArrayList<>(discountGroupList) : null;
        this.discountConditions = discount.getDiscountConditions();
        this.discountPrimaryTag = discount.getPrimaryDiscountTag();
        this.hasAutomaticFlowSupport = discount.isHasAutomaticFlowSupport();
    }

    /**
     * Promotions carry neither point cost nor coupon limits, so those fields stay at their
     * defaults.
     */
    private void internalInitiatePromotionItem(Discount discount, List<DiscountGroup> discountGroupList) {
        this.id = discount.getId();
        this.type = discount.getType();
        this.name = discount.getName();
        this.image = discount.getImage();
        this.description = discount.getDescription();
        this.trackingCode = discount.getTrackingCode();
        this.reductionPercentage = discount.getReductionPercentage();
        this.reductionAmount = discount.getReductionAmount();
        this.reductionPrice = discount.getReductionPrice();
        this.reductionType = discount.getReductionType();
        this.reductionLevel = MenuCoreModule.get().isMenuLoyaltyProgram() ? 
                discount.getReductionLevel() : discount.isHasAutomaticFlowSupport() ? 
                ReductionLevel.ITEMS_LEVEL : ReductionLevel.ORDER_LEVEL;
        this.discountGroups = discountGroupList != null ? new ArrayList<>(discountGroupList) : null;
        this.discountConditions = discount.getDiscountConditions();
        this.discountPrimaryTag = discount.getPrimaryDiscountTag();
        this.hasAutomaticFlowSupport = discount.isHasAutomaticFlowSupport();
    }

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DiscountType getType() {
        return type;
    }

    public void setType(DiscountType type) {
        this.type = type;
    }

    @Override
    public String getName(boolean shortName) {
        return name;
    }

    @Override
    public int getMinimalPrice() {
        return reductionPrice;
    }

    @Override
    public Images getImages() {
        return image;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isDisabled() {
        // Disabled as soon as any checked object is disabled; unchecked disabled objects do not
        // matter.
        if(discountGroups == null) return false;
        for(DiscountGroup discountGroup : discountGroups) {
            for(DiscountObject discountObject : discountGroup.getItems()) {
                if(discountObject.isChecked() && discountObject.isDisabled()) return true;
            }
        }
        return false;
    }

    @Override
    public boolean isServed() {
        // Served only when every checked object is served; with no groups there is nothing
        // unserved.
        if(discountGroups == null) return true;
        for(DiscountGroup discountGroup : discountGroups) {
            for(DiscountObject discountObject : discountGroup.getItems()) {
                if(discountObject.isChecked() && !discountObject.isServed()) return false;
            }
        }
        return true;
    }

    @Override
    public float getSubtotalPrice() {
        // A null reductionType falls through to the percentage branch.
        return reductionType == ReductionType.SET_PRICE ? getReductionPriceTotal() :
                reductionType == ReductionType.AMOUNT ? getReductionAmountTotal() :
                        getReductionPercentageTotal();
    }

    public void setReductionType(ReductionType reductionType) {
        this.reductionType = reductionType;
    }

    public int getPointCost() {
        return pointCost;
    }

    public boolean isRegisteredOnly() {
        return isRegisteredOnly;
    }

    public float getReductionPercentage() {
        return reductionPercentage;
    }

    public int getReductionAmount() {
        return reductionAmount;
    }

    public ReductionType getReductionType() {
        return reductionType;
    }

    public boolean isPercentageOff() {
        return reductionType == ReductionType.PERCENTAGE;
    }

    public ReductionLevel getReductionLevel() {
        return reductionLevel;
    }

    public boolean isAppliedToWholeOrder() {
        return reductionLevel == ReductionLevel.ORDER_LEVEL;
    }

    public void setReductionLevel(ReductionLevel reductionLevel) {
        this.reductionLevel = reductionLevel;
    }

    public String getTrackingCode() {
        return trackingCode;
    }

    private float getReductionPriceTotal() {
        // Starts from the base set price and adds only the extras picked on top: modifier prices
        // for plain items, or combo extras for a main combo item. For example, reductionPrice 500
        // with one checked item whose selected visible modifier costs 50 gives 550.
        if(discountGroups == null) return 0;

        float total = reductionPrice;
        for(DiscountGroup discountGroup : discountGroups) {
            for(DiscountObject discountObject : discountGroup.getItems()) {
                if(discountObject.isChecked()) {
                    if(discountObject.getMainComboItem() != null) {
                        total += getMainComboItemAdditionalPrice(discountObject.getMainComboItem());
                    } else if(discountObject.getMenuItem() != null) {
                        total += getItemAdditionalPrice(discountObject.getMenuItem());
                    }
                }
            }
        }
        return total;
    }

    /**
     * Sums full prices of checked objects, price level plus either the main combo item's price or
     * the menu item's modifier extras, then subtracts the fixed amount once from the sum.
     */
    private float getReductionAmountTotal() {
        if(discountGroups == null) return 0;

        float total = 0;
        for(DiscountGroup discountGroup : discountGroups) {
            for(DiscountObject discountObject : discountGroup.getItems()) {
                if(discountObject.isChecked()) {
                    if (discountObject.getMenuItemPriceLevel() != null) {
                        total += discountObject.getMenuItemPriceLevel().getPrice();
                    }
                    if(discountObject.getMainComboItem() != null) {
                        total += discountObject.getMainComboItem().getPrice();
                    } else if(discountObject.getMenuItem() != null) {
                        total += getItemAdditionalPrice(discountObject.getMenuItem());
                    }
                }
            }
        }

        // Clamped at zero: with a total of 900, reductionAmount 300 yields 600, while
        // reductionAmount 1000 yields 0 instead of a negative price.
        return reductionAmount > total ? 0 : total - reductionAmount;
    }

    /**
     * Unlike the amount total, the reduction is applied per object and summed; unchecked objects
     * add 0.
     */
    private float getReductionPercentageTotal() {
        if(discountGroups == null) return 0;

        float total = 0;
        for(DiscountGroup discountGroup : discountGroups) {
            for(DiscountObject discountObject : discountGroup.getItems()) {
                float itemTotal = 0;
                if(discountObject.isChecked()) {
                    if (discountObject.getMenuItemPriceLevel() != null) {
                        itemTotal += discountObject.getMenuItemPriceLevel().getPrice();
                    }
                    if(discountObject.getMainComboItem() != null) {
                        itemTotal += discountObject.getMainComboItem().getPrice();
                    } else if(discountObject.getMenuItem() != null) {
                        itemTotal += getItemAdditionalPrice(discountObject.getMenuItem());
                    }
                    // E.g. an object totalling 800 at reductionPercentage 25 becomes 800 - 0.25 *
                    // 800 = 600.
                    itemTotal -= reductionPercentage / 100 * itemTotal;
                }
                total += itemTotal;
            }
        }

        return total;
    }

    /**
     * The main item's modifier extras, plus for each checked combo item its extra price measured
     * against its group's minimal price and its own modifier prices.
     */
    private float getMainComboItemAdditionalPrice(MainComboItem mainComboItem) {
        float total = getItemAdditionalPrice(mainComboItem.getMenuItem());

        for(ComboGroup comboGroup : mainComboItem.getComboMeal().getComboGroups()) {
            for(ComboItem comboItem : comboGroup.getComboItems()) {
                if(comboItem.isChecked()) {
                    total += comboItem.getAdditionalPrice(comboGroup.getMinimalGroupPrice()) + comboItem.getModifiersPrice();
                }
            }
        }

        return total;
    }

    /**
     * Counts a modifier only when it is visible, not disabled and selected, all three together; a
     * selected but hidden modifier adds nothing.
     */
    private float getItemAdditionalPrice(Item item) {
        float total = 0;
        for(ModifierGroup modifierGroup : item.getModifierGroups()) {
            for(Modifier modifier : modifierGroup.getModifiers()) {
                if(modifier.isVisible() && !modifier.isDisabled() && modifier.isSelected()) {
                    total += modifier.getPrice();
                }
            }
        }
        return total;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(int count) {
        this.quantity = count;
    }

    @Override
    public CalculationItem getCalculationItem() {
        // Wraps this item in a new CalculationItem on each call.
        return new CalculationItem(this);
    }

    @Override
    public boolean allowTakeout() {
        return allowTakeout(false);
    }

    @Override
    public boolean allowTakeoutCartItem() {
        return allowTakeout(true);
    }

    /**
     * Each allow-check passes only if every checked object allows the mode; forCartItem is passed
     * to the objects unchanged, so the cart and menu variants differ only in what the objects do
     * with it.
     */
    private boolean allowTakeout(boolean forCartItem) {
        if(discountGroups == null) return true;
        for(DiscountGroup discountGroup : discountGroups) {
            for(DiscountObject discountObject : discountGroup.getItems()) {
                if(discountObject.isChecked() && !discountObject.allowTakeout(forCartItem)) return false;
            }
        }
        return true;
    }

    @Override
    public boolean allowDelivery() {
        return allowDelivery(false);
    }

    @Override
    public boolean allowDeliveryCartItem() {
        return allowDelivery(true);
    }

    /**
     * Same rule as the takeout check, for delivery.
     */
    private boolean allowDelivery(boolean forCartItem) {
        if(discountGroups == null) return true;
        for(DiscountGroup discountGroup : discountGroups) {
            for(DiscountObject discountObject : discountGroup.getItems()) {
                if(discountObject.isChecked() && !discountObject.allowDelivery(forCartItem)) return false;
            }
        }
        return true;
    }

    @Override
    public boolean allowFoodspot() {
        return allowFoodspot(false);
    }

    @Override
    public boolean allowFoodspotCartItem() {
        return allowFoodspot(true);
    }

    /**
     * Same rule as the takeout check, for this service mode.
     */
    private boolean allowFoodspot(boolean forCartItem) {
        if(discountGroups == null) return true;
        for(DiscountGroup discountGroup : discountGroups) {
            for(DiscountObject discountObject : discountGroup.getItems()) {
                if(discountObject.isChecked() && !discountObject.allowFoodspot(forCartItem)) return false;
            }
        }
        return true;
    }

    @Override
    public boolean allowDineIn() {
        return allowDineIn(false);
    }

    @Override
    public boolean allowDineInCartItem() {
        return allowDineIn(true);
    }

    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * Same rule as the takeout check, for dine-in.
     */
    private boolean allowDineIn(boolean forCartItem) {
        if(discountGroups == null) return true;
        for(DiscountGroup discountGroup : discountGroups) {
            for(DiscountObject discountObject : discountGroup.getItems()) {
                if(discountObject.isChecked() && !discountObject.allowDineIn(forCartItem)) return false;
            }
        }
        return true;
    }

    public List<DiscountGroup> getDiscountGroups() {
        return discountGroups;
    }

    /**
     * Stores the given list without copying, unlike the initiate path.
     */
    public void setDiscountGroups(List<DiscountGroup> discountGroups) {
        this.discountGroups = discountGroups;
    }

    public List<DiscountCondition> getDiscountConditions() {
        return discountConditions;
    }

    public void setDiscountConditions(List<DiscountCondition> discountConditions) {
        this.discountConditions = discountConditions;
    }

    @Override
    public boolean equals(Object o) {
        // Under a loyalty program, equality also compares the selected discount objects, so the
        // same discount with different picks counts as a different cart item. hashCode uses only
        // the id, which equal items always share.
        return (o instanceof DiscountItem) && this.equals((ItemInterface) o);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XORing its high and low halves, e.g. id 5 gives 5
        // and id 0x100000001 gives 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public boolean equals(ItemInterface itemInterface) {
        // The flag is read on each call, so whether two items compare equal depends on the global
        // module state at that moment.
        if(MenuCoreModule.get().isMenuLoyaltyProgram()) {
            return (itemInterface instanceof DiscountItem) &&
                    itemInterface.getId() == this.getId() &&
                    hasSameDiscountObjects((DiscountItem) itemInterface);

        } else {
            return (itemInterface instanceof DiscountItem) && itemInterface.getId() == this.getId();
        }
    }

    /**
     * Returns true at once when the other item is order level, without looking at this item's
     * groups.
     */
    private boolean hasSameDiscountObjects(DiscountItem discountItem) {
        if(discountItem.isAppliedToWholeOrder()) return true;

        // If either side has no groups the objects cannot match, even when both lists are null.
        if(discountItem.getDiscountGroups() == null || getDiscountGroups() == null) return false;

        if(discountItem.getDiscountGroups().size() != getDiscountGroups().size()) return false;

        // Comparison is by position, so the same groups or objects in a different order count as
        // different selections.
        for(int i=0; i < discountGroups.size(); i++) {
            DiscountGroup myDiscountGroup = discountGroups.get(i);
            DiscountGroup itemDiscountGroup = discountItem.getDiscountGroups().get(i);

            if(myDiscountGroup.getId() != itemDiscountGroup.getId()) return false;
            if(myDiscountGroup.getItems().size() != itemDiscountGroup.getItems().size()) return false;
            for(int j=0; j < myDiscountGroup.getItems().size(); j++) {
                DiscountObject myDiscountObject = myDiscountGroup.getItems().get(j);
                DiscountObject itemDiscountObject = itemDiscountGroup.getItems().get(j);

                if(!myDiscountObject.equals(itemDiscountObject)) return false;
            }
        }
        return true;
    }

    /**
     * Every group must have at least one selection and all of its mandatory objects chosen. Groups
     * must be non-null here, since iterating a null list throws a NullPointerException.
     */
    public boolean isValidToAddToCart() {
        for (DiscountGroup group : discountGroups) {
            if(!group.isAtLeastOneItemSelectedInGroup() || !group.areMandatoryItemsSelected()) return false;
        }
        return true;
    }

    public boolean isSomethingSelectedInGroup() {
        // A null or empty group list counts as satisfied.
        if(!CollectionUtils.isEmpty(discountGroups)) {
            for(DiscountGroup discountGroup : discountGroups) {
                if(!discountGroup.isAtLeastOneItemSelectedInGroup()) return false;
            }
        }
        return true;
    }

    public DiscountTag getDiscountPrimaryTag() {
        return discountPrimaryTag;
    }

    public void setDiscountPrimaryTag(DiscountTag discountPrimaryTag) {
        this.discountPrimaryTag = discountPrimaryTag;
    }

    /**
     * Copies through JSON, so the result is built from new objects rather than sharing this item's
     * group lists; only what Gson writes and reads is carried over.
     */
    public DiscountItem copy() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), DiscountItem.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field, or every later value is misread.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        // Enums go in as ordinals with -1 for null, so reordering constants in ReductionType
        // changes what earlier parcels decode to.
        dest.writeInt(this.reductionType == null ? -1 : this.reductionType.ordinal());
        dest.writeInt(this.reductionLevel == null ? -1 : this.reductionLevel.ordinal());
        dest.writeInt(this.reductionPrice);
        dest.writeFloat(this.reductionPercentage);
        dest.writeInt(this.reductionAmount);
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.description);
        dest.writeTypedList(this.discountGroups);
        dest.writeInt(this.quantity);
        dest.writeTypedList(this.discountConditions);
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.discountPrimaryTag, flags);
        dest.writeByte(this.isAvailable ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxRedemptionCount);
        dest.writeInt(this.pointCost);
        dest.writeByte(this.isRegisteredOnly ? (byte) 1 : (byte) 0);
    }

    protected DiscountItem(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        int tmpReductionType = in.readInt();
        // Maps the ordinal back by index into values(); -1 restores null.
        this.reductionType = tmpReductionType == -1 ? null : ReductionType.values()[tmpReductionType];
        int tmpReductionLevel = in.readInt();
        this.reductionLevel = tmpReductionLevel == -1 ? null : ReductionLevel.values()[tmpReductionLevel];
        this.reductionPrice = in.readInt();
        this.reductionPercentage = in.readFloat();
        this.reductionAmount = in.readInt();
        this.image = in.readParcelable(Images.class.getClassLoader());
        this.description = in.readString();
        this.discountGroups = in.createTypedArrayList(DiscountGroup.CREATOR);
        this.quantity = in.readInt();
        this.discountConditions = in.createTypedArrayList(DiscountCondition.CREATOR);
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DiscountType.values()[tmpType];
        this.discountPrimaryTag = in.readParcelable(DiscountTag.class.getClassLoader());
        // Booleans travel as a byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        this.isAvailable = in.readByte() != 0;
        this.maxRedemptionCount = in.readInt();
        this.pointCost = in.readInt();
        this.isRegisteredOnly = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild items and arrays of items from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<DiscountItem> CREATOR = new Parcelable.Creator<DiscountItem>() {
        @Override
        public DiscountItem createFromParcel(Parcel source) {
            return new DiscountItem(source);
        }

        @Override
        public DiscountItem[] newArray(int size) {
            return new DiscountItem[size];
        }
    };

    public Discount toDiscount() {
        // A null or unmatched type yields a plain Discount with none of this item's fields set.
        if(type == DiscountType.REWARD) {
            return toReward();
        } else if(type == DiscountType.PROMOTION) {
            return toPromotion();
        } else if(type == DiscountType.COUPON) {
            return toCoupon();
        }
        return new Discount();
    }

    /**
     * Only the discount's own settings are passed on; selected groups, quantity and tracking code
     * stay on the item.
     */
    public Discount toPromotion() {
        Promotion promotion = new Promotion();
        promotion.setId(id);
        promotion.setName(name);
        promotion.setReductionType(reductionType);
        promotion.setReductionLevel(reductionLevel);
        promotion.setReductionPrice(reductionPrice);
        promotion.setReductionPercentage(reductionPercentage);
        promotion.setReductionAmount(reductionAmount);
        promotion.setImage(image);
        promotion.setDescription(description);
        promotion.setDiscountConditions(discountConditions);
        promotion.setType(type);
        List<DiscountTag> discountTagList = new ArrayList<>();
        // The tag list always has exactly one entry, which is null when no primary tag is set.
        discountTagList.add(discountPrimaryTag);
        promotion.setDiscountTags(discountTagList);
        return promotion;
    }

    public Discount toReward() {
        Reward reward = new Reward();
        reward.setId(id);
        reward.setName(name);
        reward.setReductionType(reductionType);
        reward.setReductionLevel(reductionLevel);
        reward.setReductionPrice(reductionPrice);
        reward.setReductionPercentage(reductionPercentage);
        reward.setReductionAmount(reductionAmount);
        reward.setImage(image);
        reward.setDescription(description);
        reward.setDiscountConditions(discountConditions);
        reward.setType(type);
        // Rewards also carry the point cost back.
        reward.setPointCost(pointCost);
        List<DiscountTag> discountTagList = new ArrayList<>();
        discountTagList.add(discountPrimaryTag);
        reward.setDiscountTags(discountTagList);
        return reward;
    }

    public Discount toCoupon() {
        Coupon coupon = new Coupon();
        coupon.setId(id);
        coupon.setName(name);
        coupon.setReductionType(reductionType);
        coupon.setReductionLevel(reductionLevel);
        coupon.setReductionPrice(reductionPrice);
        coupon.setReductionPercentage(reductionPercentage);
        coupon.setReductionAmount(reductionAmount);
        coupon.setImage(image);
        coupon.setDescription(description);
        coupon.setDiscountConditions(discountConditions);
        coupon.setType(type);
        // Coupons also carry the redemption limit back.
        coupon.setMaxRedemptionCount(maxRedemptionCount);
        List<DiscountTag> discountTagList = new ArrayList<>();
        discountTagList.add(discountPrimaryTag);
        coupon.setDiscountTags(discountTagList);
        return coupon;
    }

    public boolean isHasAutomaticFlowSupport() {
        return hasAutomaticFlowSupport;
    }
}
