/*
 * Single receipt line for a menu item, read from JSON through Gson with the serialized names given
 * on its fields. Its subtotal is computed from the price level and the modifiers that are not
 * refunded, multiplied by quantity. The stored subtotal, discount and tax values are only carried
 * through setters, getters and the parcel. Two items are equal when both id and price level id
 * match. The item copies itself by a Gson round trip and parcels its fields in a fixed order that
 * the Parcel constructor repeats.
 */
package com.dorrifen.sdk.models.receipt;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.ComboGroup;
import com.dorrifen.sdk.models.Images;
import com.dorrifen.sdk.models.Modifier;
import com.dorrifen.sdk.models.PriceLevel;
import com.dorrifen.sdk.models.Translation;

import java.io.Serializable;

import org.apache.commons.lang3.ArrayUtils;

public class OrderItem implements OrderItemInterface, Serializable {
    /**
     * A long, unlike the int ids of combo meals and discounts; it is written and read as a long in
     * the parcel.
     */
    private long id;
    @SerializedName("type_id")
    private int typeId;
    @SerializedName("reference_type")
    private String referenceType;
    @SerializedName("order_id")
    private int orderId;
    @SerializedName("menu_item_id")
    private int menuItemId;
    @SerializedName("unpaid_item_hash")
    private String unpaidItemHash;
    private String name;
    private int quantity;
    private int total;
    /**
     * Set through setSubtotal and parcelled, but getSubtotal never reads it.
     */
    private float subtotal;
    private float discount;
    private float tax;
    @SerializedName("tax_rate")
    private float taxRate;
    private String comment;
    private Translation translations;
    @SerializedName("price_level")
    private PriceLevel priceLevel;
    /**
     * Protected, so subclasses may set modifiers directly; getSubtotal treats null and empty alike
     * as no modifiers.
     */
    protected Modifier[] modifiers;
    private boolean isRefunded;
    private boolean isFullyRefunded;
    @SerializedName("combo_group")
    private ComboGroup comboGroup;
    @SerializedName("is_self_serving")
    private boolean isSelfServing;
    private Images image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    public String getUnpaidItemHash() {
        return unpaidItemHash;
    }

    public void setUnpaidItemHash(String unpaidItemHash) {
        this.unpaidItemHash = unpaidItemHash;
    }

    @Override
    public String getName() {
        // A non-empty translated name comes first; otherwise the stored name is returned.
        if (this.translations != null && this.translations.getName() != null && !this.translations.getName().isEmpty()) {
            return this.translations.getName();
        } else {
            return this.name;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Computes the line amount as the price level price plus the price of each modifier that is
     * not refunded, times quantity. With price 300, modifiers of 50 and 20 where the 20 one is
     * refunded, and quantity 2, the result is (300 + 50) * 2 = 700. priceLevel must be non-null.
     */
    public int getSubtotal() {
        int subtotal = 0;

        subtotal += getPriceLevel().getPrice();

        // ArrayUtils.isEmpty treats null and zero length alike, so the loop runs over an empty
        // array instead of failing on null.
        Modifier[] modifiers = ArrayUtils.isEmpty(this.modifiers) ? new Modifier[0] : this.modifiers;
        for (Modifier modifier : modifiers) {
            subtotal += !modifier.isRefunded() ? modifier.getPrice() : 0;
        }

        return getQuantity() * subtotal;
    }

    @Override
    public Images getImage() {
        return image;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(float taxRate) {
        this.taxRate = taxRate;
    }

    public PriceLevel getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(PriceLevel priceLevel) {
        this.priceLevel = priceLevel;
    }

    public Modifier[] getModifiers() {
        return modifiers;
    }

    public void setModifiers(Modifier[] modifiers) {
        this.modifiers = modifiers;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isRefunded() {
        return isRefunded;
    }

    public void setRefunded(boolean isRefunded) {
        this.isRefunded = isRefunded;
    }

    @Override
    public boolean isFullyRefunded() {
        return isFullyRefunded;
    }

    public void setFullyRefunded(boolean fullyRefunded) {
        isFullyRefunded = fullyRefunded;
    }

    public ComboGroup getComboGroup() {
        return comboGroup;
    }

    @Override
    public boolean isDiscount() {
        return false;
    }

    public boolean isSelfServing() {
      return isSelfServing;
    }

    public void setSelfServing(boolean selfServing) {
      isSelfServing = selfServing;
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof OrderItem) {
            OrderItem menuItem = (OrderItem) object;
            // Same line means same id and same price level, so one id at two price levels gives
            // two distinct items.
            return hasSameId(menuItem) && hasSamePriceLevel(menuItem);
        } else {
            return false;
        }
    }

    /**
     * Deep copy of object.
     *
     * @return new deep-copy instance
     */
    public OrderItem copy() {
        // The Gson round trip rebuilds the nested price level, modifiers, combo group,
        // translations and image as new objects under their serialized names.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), OrderItem.class);
    }

    private boolean hasSamePriceLevel(OrderItem item2) {
        // Both items need a non-null price level; only the price level ids are compared.
        return priceLevel.getId() == item2.getPriceLevel().getId();
    }

    private boolean hasSameId(OrderItem item2) {
        return id == item2.getId();
    }

    public static final Creator<OrderItem> CREATOR = new Creator<OrderItem>() {
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in a fixed order, with booleans as single bytes where 1 means true; the Parcel
     * constructor must read the same sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.typeId);
        dest.writeString(this.referenceType);
        dest.writeInt(this.orderId);
        dest.writeInt(this.menuItemId);
        dest.writeString(this.unpaidItemHash);
        dest.writeString(this.name);
        dest.writeInt(this.quantity);
        dest.writeInt(this.total);
        dest.writeFloat(this.subtotal);
        dest.writeFloat(this.discount);
        dest.writeFloat(this.tax);
        dest.writeFloat(this.taxRate);
        dest.writeString(this.comment);
        dest.writeParcelable(this.translations, flags);
        dest.writeParcelable(this.priceLevel, flags);
        dest.writeTypedArray(this.modifiers, flags);
        dest.writeByte(this.isRefunded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFullyRefunded ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSelfServing ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.image, flags);
    }

    /**
     * No-argument constructor for building an item field by field through the setters.
     */
    public OrderItem() {
    }

    protected OrderItem(Parcel in) {
        this.id = in.readLong();
        this.typeId = in.readInt();
        this.referenceType = in.readString();
        this.orderId = in.readInt();
        this.menuItemId = in.readInt();
        this.unpaidItemHash = in.readString();
        this.name = in.readString();
        this.quantity = in.readInt();
        this.total = in.readInt();
        this.subtotal = in.readFloat();
        this.discount = in.readFloat();
        this.tax = in.readFloat();
        this.taxRate = in.readFloat();
        this.comment = in.readString();
        this.translations = in.readParcelable(Translation.class.getClassLoader());
        this.priceLevel = in.readParcelable(PriceLevel.class.getClassLoader());
        // Modifiers are rebuilt through Modifier.CREATOR to match writeTypedArray on the writing
        // side; a null array comes back as null.
        this.modifiers = in.createTypedArray(Modifier.CREATOR);
        this.isRefunded = in.readByte() != 0;
        this.isFullyRefunded = in.readByte() != 0;
        this.isSelfServing = in.readByte() != 0;
        this.image = in.readParcelable(Images.class.getClassLoader());
    }

    }
