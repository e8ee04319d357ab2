package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrifen.sdk.models.items.ReductionLevel;
import com.dorrifen.sdk.models.items.ReductionType;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Parcelable discount whose name, description and image prefer translated values when present.
 */
public class Discount extends BaseDiscount implements Parcelable {

    public Discount(){

    }

    /**
     * Promotions are dated by the creation date of their first issuance, other discounts (and
     * promotions with no issuances) by dateFrom.
     */
    public static Comparator<Discount> CompareByDateFrom = (item1, item2) -> {
        Date date1 = item1 instanceof Promotion && !((Promotion) item1).getIssuances().isEmpty() ? ((IssuePromotion) ((Promotion) item1).getIssuances().get(0)).getCreateAt() : item1.getDateFrom();
        Date date2 = item2 instanceof Promotion && !((Promotion) item2).getIssuances().isEmpty() ? ((IssuePromotion) ((Promotion) item2).getIssuances().get(0)).getCreateAt() : item2.getDateFrom();

        return compareDates(date1, date2);
    };

    public static Comparator<Discount> ComparePunchPromotionByDateFrom = (item1, item2) -> {
        Date date1 = item1 instanceof Promotion ? ((Promotion) item1).getCreatedAt() : item1.getDateFrom();
        Date date2 = item2 instanceof Promotion ? ((Promotion) item2).getCreatedAt() : item2.getDateFrom();
        return compareDates(date1, date2);
    };

    /**
     * Null dates sort before any real date, and two nulls compare equal, so the comparators never
     * throw on missing dates.
     */
    private static int compareDates(Date date1, Date date2) {
        if (date1 == null && date2 == null) {
            return 0;
        } else if (date1 == null) {
            return -1;
        } else if (date2 == null) {
            return 1;
        }

        return date1.compareTo(date2);
    }

    /**
     * Ascending by reductionPrice; the explicit comparison avoids the overflow that subtracting
     * two ints could cause.
     */
    public static Comparator<Discount> CompareByPrice = (item1, item2) -> {
        int price1 = item1.getReductionPrice();
        int price2 = item2.getReductionPrice();

        return price1 < price2 ? -1 : (price1 == price2 ? 0 : 1);
    };

    /**
     * Whether the discount is supposed to be applied to the whole order, or to particular products.
     */
    public boolean isAppliedToWholeOrder() {
        // Under the punch loyalty program the reduction level is ignored and only the
        // automatic-flow flag decides.
        if (MenuCoreModule.get().isPunchLoyaltyProgram()) {
            return !hasAutomaticFlowSupport;
        }
        return reductionLevel == ReductionLevel.ORDER_LEVEL;
    }

    /**
     * Gets the {@link ReductionType} of this discount. The reduction type determines how to calculate the discount value: amount, percentage, etc.
     *
     * @return The reduction type.
     */
    @Override
    public ReductionType getReductionType() {
        return reductionType;
    }

    /**
     * Gets the reduction price
     */
    @Override
    public int getReductionPrice() {
        return reductionPrice;
    }

    /**
     * The image of the discount
     */
    @Override
    public Images getImage() {
        // A translated image wins; otherwise an empty Images is returned, so this never returns
        // null.
        if (translations != null && translations.getImage() != null) {
            return translations.getImage();
        }
        return image != null ? image : new Images();
    }

    /**
     * Gets the {@link Channel} collections which indicates the places where the tracking code of the discount should be enabled.
     */
    @Override
    public Channel[] getChannels() {
        return channels;
    }

    @Override
    public List<DiscountCondition> getDiscountConditions() {
        return super.getDiscountConditions();
    }

    /**
     * Gets the Id associated to the discount
     */
    @Override
    public long getId() {
        return id;
    }

    /**
     * Gets the discount type {@link DiscountType}
     */
    @Override
    public DiscountType getType() {
        return type;
    }

    /**
     * Gets the associated brand Id of the discount
     */
    @Override
    public long getBrandId() {
        return brandId;
    }

    /**
     * Gets the name of the discount
     */
    @Override
    public String getName() {
        // An empty translated name falls back to the base name, not only a null one.
        if (translations != null && translations.getName() != null && !translations.getName().isEmpty()) {
            return translations.getName();
        }
        return name;
    }

    /**
     * Gets the description which explains the discount
     */
    @Override
    public String getDescription() {
        if (translations != null && translations.getDescription() != null && !translations.getDescription().isEmpty()) {
            return translations.getDescription();
        }
        return description;
    }

    /**
     * Returns true if the barcode is enabled for the "Offer" discount channel.
     */
    public boolean showBarcode() {
        // Only the first POSCHANEL_DISCOUNT channel is checked; later ones are ignored, and
        // channels must not be null.
        for (Channel channel : channels) {
            if (channel.getType() == ChannelType.POSCHANEL_DISCOUNT) {
                if (channel.getChannelProperties() == null) {
                    return false;
                }
                return channel.getChannelProperties().hasBarcode();
            }
        }
        return false;
    }

    /**
     * Gets the barcode type for the "Offer" discount channel.
     */
    public ChannelProperties.BarcodeType getBarcodeType() {
        for (Channel channel : channels) {
            if (channel.getType() == ChannelType.POSCHANEL_DISCOUNT) {
                if (channel.getChannelProperties() == null) {
                    return null;
                }
                return channel.getChannelProperties().getBarcodeType();
            }
        }
        return null;
    }

    /**
     * The function will return true if the discount is enabled for the channel type, otherwise it will return false.
     */
    public boolean isChannelEnabled(ChannelType channelType) {
        for (Channel channel : getChannels()) {
            if (channelType == channel.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The function will return true if the discount is enabled for the POS channels ONLY, otherwise it will return false.
     */
    public boolean isPosOnly() {
        // True only when the POS discount channel is present and POS integration is absent; an
        // empty channel list gives false.
        boolean isPosIntegrationAvailable = false;
        boolean isPosDiscountAvailable = false;
        for (Channel channel : getChannels()) {
            if (ChannelType.POS_INTEGRATION == channel.getType()) {
                isPosIntegrationAvailable = true;
            }
            if (ChannelType.POSCHANEL_DISCOUNT == channel.getType()) {
                isPosDiscountAvailable = true;
            }
        }
        return isPosDiscountAvailable && !isPosIntegrationAvailable;
    }

    /**
     * The function will return true if the discount is enabled for the Pos Integration ONLY, otherwise it will return false.
     */
    public boolean isPosIntegratedOnly() {
        // Mirror of isPosOnly: integration present and POS discount channel absent.
        boolean isPosIntegrationAvailable = false;
        boolean isPosDiscountAvailable = false;
        for (Channel channel : getChannels()) {
            if (ChannelType.POS_INTEGRATION == channel.getType()) {
                isPosIntegrationAvailable = true;
            }
            if (ChannelType.POSCHANEL_DISCOUNT == channel.getType()) {
                isPosDiscountAvailable = true;
            }
        }
        return !isPosDiscountAvailable && isPosIntegrationAvailable;
    }

    public void resetSelectedChannal() {
        setPosIntegratedClicked(false);
        setCashRegisterClicked(false);
        setKioskRedemptionClicked(false);
    }

    public DiscountTag getPrimaryDiscountTag() {
        // Null tags are skipped; returns the first primary tag, or null if there is none.
        for (DiscountTag tag : getDiscountTags()) {
            if (tag != null && tag.isPrimary()) {
                return tag;
            }
        }
        return null;
    }

    /**
     * @return true if the discount has future date
     */
    public boolean isInFuture() {
        // Compares dateFrom with the current time shifted to the brand's timezone offset; a null
        // dateFrom is never in the future.
        Date date = DateUtils.getDateWithTimezone(MenuCoreModule.get().getBrand().getTimezone().getOffset(), DateUtils.getCurrentUTCDate());
        return dateFrom != null && dateFrom.after(date);
    }

    @Override
    public void setReductionLevel(ReductionLevel reductionLevel) {
        this.reductionLevel = reductionLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        // Enums are stored by ordinal with -1 for null, so reordering an enum's constants changes
        // what existing parcels decode to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeLong(this.brandId);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.trackingCode);
        dest.writeParcelable(this.image, flags);
        dest.writeValue(this.redemptionAvailability);
        dest.writeInt(this.reductionType == null ? -1 : this.reductionType.ordinal());
        dest.writeInt(this.reductionLevel != null ? this.reductionLevel.ordinal() : -1);
        dest.writeInt(this.reductionPrice);
        dest.writeFloat(this.reductionPercentage);
        dest.writeInt(this.reductionAmount);
        dest.writeTypedArray(this.channels, flags);
        dest.writeLong(this.venueId);
        // The posIntegratedClicked flag reset in resetSelectedChannal is not written, so it does
        // not survive a round trip.
        dest.writeByte(this.isCashRegisterClicked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isKioskRedemptionClicked ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.translations, flags);
        dest.writeTypedList(this.discountConditions);
        dest.writeByte(this.showOnlyInOrderingFlow ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.dateFrom);
        dest.writeSerializable(this.dateTo);
        dest.writeTypedList(this.discountTags);
        dest.writeByte(this.hasAutomaticFlowSupport ? (byte) 1 : (byte) 0);
    }

    protected Discount(Parcel in) {
        this.id = in.readLong();
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : DiscountType.values()[tmpType];
        this.brandId = in.readLong();
        this.name = in.readString();
        this.description = in.readString();
        this.trackingCode = in.readString();
        this.image = in.readParcelable(Images.class.getClassLoader());
        // Written with writeValue, so a null redemptionAvailability comes back as null, not 0.
        this.redemptionAvailability = (Integer) in.readValue(Integer.class.getClassLoader());
        int tmpReductionType = in.readInt();
        this.reductionType = tmpReductionType == -1 ? null : ReductionType.values()[tmpReductionType];
        int tmpReductionLevel = in.readInt();
        this.reductionLevel = tmpReductionLevel == -1 ? null : ReductionLevel.values()[tmpReductionLevel];
        this.reductionPrice = in.readInt();
        this.reductionPercentage = in.readFloat();
        this.reductionAmount = in.readInt();
        this.channels = in.createTypedArray(Channel.CREATOR);
        this.venueId = in.readLong();
        this.isCashRegisterClicked = in.readByte() != 0;
        this.isKioskRedemptionClicked = in.readByte() != 0;
        this.translations = in.readParcelable(Translation.class.getClassLoader());
        this.discountConditions = in.createTypedArrayList(DiscountCondition.CREATOR);
        this.showOnlyInOrderingFlow = in.readByte() != 0;
        this.dateFrom = (Date) in.readSerializable();
        this.dateTo = (Date) in.readSerializable();
        this.discountTags = in.createTypedArrayList(DiscountTag.CREATOR);
        this.hasAutomaticFlowSupport = in.readByte() != 0;
    }

    public static final Creator<Discount> CREATOR = new Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel source) {
            return new Discount(source);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
}
