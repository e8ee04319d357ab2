/*
 * Holds a payment processor's id, its type id, the accepted payment method types and an amount,
 * and can be passed between Android components as a Parcelable. Two getters return the method
 * types: getPaymentMethods reads from the inherited data object, while getPaymentMethodTypes
 * returns this instance's own field, so the two can differ. The parcel carries only the two ids
 * and the list, in that order; amount is not written.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PostPaymentProcessorStatusResponse extends BaseResponse<PostPaymentProcessorStatusResponse> implements Parcelable, Serializable {

    @SerializedName("payment_processor_id")
    private int paymentProcessorId;

    @SerializedName("payment_processor_type_id")
    private int paymentProcessorTypeId;

    /**
     * Each element is a PaymentMethodType, rebuilt from a parcel through its own CREATOR.
     */
    @SerializedName("payment_method_types")
    private List<PaymentMethodType> paymentMethodTypes = null;

    public List<PaymentMethodType> getPaymentMethods() {
        return data.paymentMethodTypes;
    }

    Double amount;

    /**
     * The int fields are boxed on return and unboxed in the setters, so passing null to a setter
     * throws NullPointerException.
     */
    public Integer getPaymentProcessorId() {
        return paymentProcessorId;
    }

    public void setPaymentProcessorId(Integer paymentProcessorId) {
        this.paymentProcessorId = paymentProcessorId;
    }

    public Integer getPaymentProcessorTypeId() {
        return paymentProcessorTypeId;
    }

    public void setPaymentProcessorTypeId(Integer paymentProcessorTypeId) {
        this.paymentProcessorTypeId = paymentProcessorTypeId;
    }

    public List<PaymentMethodType> getPaymentMethodTypes() {
        return paymentMethodTypes;
    }

    public void setPaymentMethodTypes(List<PaymentMethodType> paymentMethodTypes) {
        this.paymentMethodTypes = paymentMethodTypes;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * Reads must mirror writeToParcel exactly: id, then type id, then the typed list. Swapping the
     * two ints would silently exchange their values.
     */
    protected PostPaymentProcessorStatusResponse(Parcel in) {
        this.paymentProcessorId = in.readInt();
        this.paymentProcessorTypeId = in.readInt();
        this.paymentMethodTypes = in.createTypedArrayList(PaymentMethodType.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.paymentProcessorId);
        dest.writeInt(this.paymentProcessorTypeId);
        dest.writeTypedList(this.paymentMethodTypes);
    }

    public static final Creator<PostPaymentProcessorStatusResponse> CREATOR = new Creator<PostPaymentProcessorStatusResponse>() {
        @Override
        public PostPaymentProcessorStatusResponse createFromParcel(Parcel source) {
            return new PostPaymentProcessorStatusResponse(source);
        }

        @Override
        public PostPaymentProcessorStatusResponse[] newArray(int size) {
            return new PostPaymentProcessorStatusResponse[size];
        }
    };

}
