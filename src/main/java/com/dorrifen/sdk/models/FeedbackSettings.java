/*
 * Holds a brand's feedback options as Gson reads them from snake_case JSON: whether general and
 * order feedback are allowed, plus the order feedback frequency and buffer values. It moves
 * between Android components through writeToParcel, the Parcel constructor and CREATOR, which must
 * keep one field order.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedbackSettings implements Parcelable {
    private int id;

    @SerializedName(value = "brand_id")
    private int brandId;

    @SerializedName(value = "allows_general_feedback")
    private boolean allowsGeneralFeedback;

    @SerializedName(value = "allows_order_feedback")
    private boolean allowsOrderFeedback;

    @SerializedName(value = "order_feedback_frequency")
    private int orderFeedbackFrequency;

    @SerializedName(value = "order_feedback_buffer")
    private int orderFeedbackBuffer;

    /**
     * Leaves every field at 0 or false until Gson or the setters fill it.
     */
    public FeedbackSettings() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBrandId() {
        return brandId;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public boolean isAllowsGeneralFeedback() {
        return allowsGeneralFeedback;
    }

    public void setAllowsGeneralFeedback(boolean allowsGeneralFeedback) {
        this.allowsGeneralFeedback = allowsGeneralFeedback;
    }

    public boolean isAllowsOrderFeedback() {
        return allowsOrderFeedback;
    }

    public void setAllowsOrderFeedback(boolean allowsOrderFeedback) {
        this.allowsOrderFeedback = allowsOrderFeedback;
    }

    public int getOrderFeedbackFrequency() {
        return orderFeedbackFrequency;
    }

    public void setOrderFeedbackFrequency(int orderFeedbackFrequency) {
        this.orderFeedbackFrequency = orderFeedbackFrequency;
    }

    /**
     * Despite the "is" prefix, this returns the int buffer value, not a boolean.
     */
    public int isOrderFeedbackBuffer() {
        return orderFeedbackBuffer;
    }

    public void setOrderFeedbackBuffer(int orderFeedbackBuffer) {
        this.orderFeedbackBuffer = orderFeedbackBuffer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.brandId);
        // Each boolean is written as one byte, 1 or 0, and the constructor reads any nonzero byte
        // as true.
        dest.writeByte((byte) (this.allowsGeneralFeedback ? 1 : 0));
        dest.writeByte((byte) (this.allowsOrderFeedback ? 1 : 0));
        dest.writeInt(this.orderFeedbackFrequency);
        dest.writeInt(this.orderFeedbackBuffer);
    }

    /**
     * Reads the six fields in the order writeToParcel wrote them; any change to one side must be
     * made on the other too.
     */
    protected FeedbackSettings(Parcel in) {
        this.id = in.readInt();
        this.brandId = in.readInt();
        this.allowsGeneralFeedback = in.readByte() != 0;
        this.allowsOrderFeedback = in.readByte() != 0;
        this.orderFeedbackFrequency = in.readInt();
        this.orderFeedbackBuffer = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild one instance and newArray to allocate a typed
     * array of the given size, filled with nulls.
     */
    public static final Parcelable.Creator<FeedbackSettings> CREATOR = new Parcelable.Creator<FeedbackSettings>() {
        @Override
        public FeedbackSettings createFromParcel(Parcel in) {
            return new FeedbackSettings(in);
        }

        @Override
        public FeedbackSettings[] newArray(int size) {
            return new FeedbackSettings[size];
        }
    };
}
