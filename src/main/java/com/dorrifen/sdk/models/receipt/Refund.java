/*
 * A refund record that Gson fills from JSON through the snake_case keys in the @SerializedName
 * annotations, and that can also travel in an Android Parcel or through Java serialization.
 * writeToParcel and the Parcel constructor must write and read the fields in exactly the same
 * order, because a Parcel has no field names. Dates go into the parcel as epoch milliseconds, with
 * -1 standing for null. copy() makes an independent deep copy by writing the object to JSON and
 * reading it back.
 */
package com.dorrifen.sdk.models.receipt;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Refund implements Parcelable, Serializable {

    private long id;

    @SerializedName("payment_id")
    private long paymentId;

    private float total;

    @SerializedName("service_charge")
    private float service_charge;

    private float tip;

    @SerializedName("with_full_tip")
    private boolean withFullTip;

    @SerializedName("created_at")
    private Date createdAt;

    @SerializedName("updated_at")
    private Date updatedAt;

    /**
     * Refunded lines, parcelled as a typed array; a null array is written as null and read back as
     * null.
     */
    private RefundItem[] items;

    @SerializedName("combo_meals")
    private List<OrderComboMeal> refundCombo;

    @SerializedName("discounts")
    private List<OrderDiscount> refundDiscounts;

    public Refund() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getService_charge() {
        return service_charge;
    }

    public void setService_charge(float service_charge) {
        this.service_charge = service_charge;
    }

    public float getTip() {
        return tip;
    }

    public void setTip(float tip) {
        this.tip = tip;
    }

    public boolean isWithFullTip() {
        return withFullTip;
    }

    public void setWithFullTip(boolean withFullTip) {
        this.withFullTip = withFullTip;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public RefundItem[] getItems() {
        return items;
    }

    public void setItems(RefundItem[] items) {
        this.items = items;
    }

    public List<OrderComboMeal> getRefundCombos() {
        return refundCombo;
    }

    public void setRefundCombo(List<OrderComboMeal> combos) {
        refundCombo = combos;
    }

    public List<OrderDiscount> getRefundDiscounts() {
        return refundDiscounts;
    }

    public void setRefundDiscounts(List<OrderDiscount> refundDiscounts) {
        this.refundDiscounts = refundDiscounts;
    }

    // Creates a deep copy of the refund.
    public Refund copy() {
        // The copy goes out to JSON and back, so nested items, combos and discounts come back as
        // new instances and editing them leaves this refund unchanged. Only what Gson can write
        // and read survives the copy.
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), Refund.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format; any field added here needs a matching read
        // at the same position in Refund(Parcel).
        dest.writeLong(this.id);
        dest.writeLong(this.paymentId);
        dest.writeFloat(this.total);
        dest.writeFloat(this.service_charge);
        dest.writeFloat(this.tip);
        // Parcel has no boolean write here, so the flag travels as a byte, 1 or 0.
        dest.writeByte(this.withFullTip ? (byte) 1 : (byte) 0);
        // -1 marks a null date, so a Date whose time is exactly -1 ms would read back as null.
        dest.writeLong(this.createdAt != null ? this.createdAt.getTime() : -1);
        dest.writeLong(this.updatedAt != null ? this.updatedAt.getTime() : -1);
        // Typed arrays and lists write a -1 length for null, and the matching create calls return
        // null for it, so null collections survive the round trip.
        dest.writeTypedArray(this.items, flags);
        dest.writeTypedList(this.refundCombo);
        dest.writeTypedList(this.refundDiscounts);
    }

    /**
     * Reads the fields in writeToParcel's order, which Parcel requires because it stores values by
     * position.
     */
    protected Refund(Parcel in) {
        this.id = in.readLong();
        this.paymentId = in.readLong();
        this.total = in.readFloat();
        this.service_charge = in.readFloat();
        this.tip = in.readFloat();
        this.withFullTip = in.readByte() != 0;
        long tmpCreatedAt = in.readLong();
        // Turns the -1 marker back into null; any other value is epoch milliseconds.
        this.createdAt = tmpCreatedAt == -1 ? null : new Date(tmpCreatedAt);
        long tmpUpdatedAt = in.readLong();
        this.updatedAt = tmpUpdatedAt == -1 ? null : new Date(tmpUpdatedAt);
        this.items = in.createTypedArray(RefundItem.CREATOR);
        this.refundCombo = in.createTypedArrayList(OrderComboMeal.CREATOR);
        this.refundDiscounts = in.createTypedArrayList(OrderDiscount.CREATOR);
    }

    /**
     * Android finds this static CREATOR by reflection to rebuild a Refund, and to build arrays of
     * them, from a Parcel.
     */
    public static final Parcelable.Creator<Refund> CREATOR = new Parcelable.Creator<Refund>() {
        @Override
        public Refund createFromParcel(Parcel source) {
            return new Refund(source);
        }

        @Override
        public Refund[] newArray(int size) {
            return new Refund[size];
        }
    };
}
