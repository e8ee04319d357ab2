/*
 * A refunded order line built on OrderItem that keeps two modifier arrays. The inherited
 * `modifiers` field holds the modifiers being refunded. allModifiers holds copies of all of the
 * order's modifiers, and addModifiers marks each refunded copy with setRefunded. getModifiers and
 * setModifiers are redirected to allModifiers, so getSubtotal prices the line with only the
 * modifiers that are not refunded. Parcelling appends the two ids and allModifiers after the
 * parent's fields.
 */
package com.dorrifen.sdk.models.receipt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Modifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class RefundItem extends OrderItem implements Parcelable, Serializable {

    /**
     * Both ids start at -1, which means not set. The no-arg constructor keeps that value when the
     * key is missing from the JSON.
     */
    @SerializedName("refund_id")
    private long refundId = -1;

    @SerializedName("order_item_id")
    private long orderItemId = -1;
    private Modifier[] allModifiers;

    public RefundItem() {
    }

    /**
     * The parent's fields come first, matching the order in writeToParcel; allModifiers follows
     * the ids.
     */
    protected RefundItem(Parcel in) {
        super(in);
        this.refundId = in.readLong();
        this.orderItemId = in.readLong();
        // readValue gives back a generic Object[] for the array written by writeValue, and a plain
        // cast to Modifier[] could throw. Each element is therefore copied into a new Modifier[],
        // and null is kept as null.
        Object[] all = (Object[]) in.readValue(Modifier.class.getClassLoader());
        this.allModifiers = all == null ? null : Arrays.copyOf(all, all.length, Modifier[].class);
    }

    @Override
    public long getId() {
        return super.getId();
    }

    @Override
    public void setId(long id) {
        super.setId(id);
    }

    public long getRefundId() {
        return refundId;
    }

    public void setRefundId(long refundId) {
        this.refundId = refundId;
    }

    public long getOrderItemId() {
        return orderItemId;
    }

    public void setOrderItemId(long orderItemId) {
        this.orderItemId = orderItemId;
    }

    @Override
    public int getQuantity() {
        return super.getQuantity();
    }

    @Override
    public void setQuantity(int quantity) {
        super.setQuantity(quantity);
    }

    @Override
    public int getTotal() {
        return super.getTotal();
    }

    @Override
    public void setTotal(int total) {
        super.setTotal(total);
    }

    /**
     * Adds the base price to every modifier not flagged as refunded, then multiplies by quantity.
     * For example, a price of 500 with modifiers 100 (refunded) and 50, at quantity 2, gives (500
     * + 50) * 2 = 1100.
     */
    @Override
    public int getSubtotal() {
        int total = 0;
        total += getPriceLevel().getPrice();

        // A null or empty allModifiers counts as no modifiers, so the result is just price times
        // quantity.
        for (Modifier modifier : ArrayUtils.isEmpty(allModifiers) ? new Modifier[0] : allModifiers) {
            total += modifier.isRefunded() ? 0 : modifier.getPrice();
        }

        total = total * getQuantity();
        return total;
    }

    @Override
    public Modifier[] getModifiers() {
        return allModifiers;
    }

    @Override
    public void setModifiers(Modifier[] modifiers) {
        allModifiers = modifiers;
    }

    /**
     * Returns the inherited array of refunded modifiers, not the full list that getModifiers
     * returns.
     */
    public Modifier[] getRefundedModifiers() {
        return modifiers;
    }

    public void setRefundedModifiers(Modifier[] modifiers) {
        this.modifiers = modifiers;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RefundItem) {
            // Two items are equal when they share orderItemId and their refunded modifiers have
            // the same modifierIds. refundId and allModifiers play no part.
            return this.orderItemId == ((RefundItem) obj).orderItemId && hasSameModifiers(modifiers, ((RefundItem) obj).modifiers);
        }

        return false;
    }

    /**
     * this.modifiers (the refunded ones) must be set before this call, because the loop walks it.
     * A copy is marked refunded when its getId() equals some refunded modifier's getModifierId().
     * The result replaces allModifiers.
     */
    public void addModifiers(Modifier[] orderModifiers) {
        //Make a copy of input so we don't edit the original array.
        List<Modifier> modifierObjects = getCopiedModifierList(orderModifiers);

        for (Modifier modifier : modifierObjects) {
            for (Modifier orderModifier : this.modifiers) {
                if (modifier.getId() == orderModifier.getModifierId()) {
                    modifier.setRefunded(true);
                }
            }
        }

        allModifiers = modifierObjects.toArray(new Modifier[modifierObjects.size()]);
    }

    /**
     * copyModifier produces a new object for each entry, so marking the copies refunded does not
     * touch the caller's array. The input array must not be null.
     */
    private List<Modifier> getCopiedModifierList(Modifier[] modifiers) {
        List<Modifier> modifierObjects = new ArrayList<>();

        for (Modifier mod : modifiers) {
            modifierObjects.add(mod.copyModifier());
        }

        return modifierObjects;
    }

    /**
     * Both arrays must be non-null. The check needs equal length, and then for each entry of m1
     * some entry of m2 with the same modifierId. It does not match one to one, so ids {a, a} and
     * {a, b} compare as equal.
     */
    private boolean hasSameModifiers(Modifier[] m1, Modifier[] m2) {
        if (m1.length != m2.length) {
            return false;
        }

        for (Modifier modifier1 : m1) {
            boolean isMatch = false;

            for (Modifier modifier2 : m2) {
                if (modifier1.getModifierId() == modifier2.getModifierId()) {
                    isMatch = true;

                    break;
                }
            }

            if (!isMatch) {
                return false;
            }
        }

        return true;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, because the Parcel constructor calls super(in) before
        // reading the ids.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.refundId);
        dest.writeLong(this.orderItemId);
        // writeValue records the value's type with it, which lets readValue rebuild the array,
        // including null.
        dest.writeValue(this.allModifiers);
    }

    public static final Creator<RefundItem> CREATOR = new Creator<RefundItem>() {
        @Override
        public RefundItem createFromParcel(Parcel source) {
            return new RefundItem(source);
        }

        @Override
        public RefundItem[] newArray(int size) {
            return new RefundItem[size];
        }
    };
}
