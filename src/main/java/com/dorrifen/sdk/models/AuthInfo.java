/*
 * Carries an authorization action result together with a payment token id, customer id and CVV,
 * serialized by Gson and passed between components as a Parcelable. Only actionResult can be read
 * back through a getter; the other three fields have setters only.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AuthInfo implements Parcelable {
    @SerializedName("action_result")
    private String actionResult;

    @SerializedName("payment_token_id")
    private String paymentTokenId;

    @SerializedName("customer_id")
    private String customerId;

    /**
     * Has no SerializedName, so Gson uses the key cvv.
     */
    private String cvv;

    public AuthInfo(String actionResult) {
        this.actionResult = actionResult;
    }

    public String getActionResult() {
        return actionResult;
    }

    public void setActionResult(String actionResult) {
        this.actionResult = actionResult;
    }

    public void setPaymentTokenId(String paymentTokenId) {
        this.paymentTokenId = paymentTokenId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: action result, token id, customer id, then CVV.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionResult);
        dest.writeString(this.paymentTokenId);
        dest.writeString(this.customerId);
        dest.writeString(this.cvv);
    }

    /**
     * Leaves all four fields null.
     */
    public AuthInfo() {
    }

    protected AuthInfo(Parcel in) {
        this.actionResult = in.readString();
        this.paymentTokenId = in.readString();
        this.customerId = in.readString();
        this.cvv = in.readString();
    }

    /**
     * Android uses this to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<AuthInfo> CREATOR = new Parcelable.Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel source) {
            return new AuthInfo(source);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };
}
