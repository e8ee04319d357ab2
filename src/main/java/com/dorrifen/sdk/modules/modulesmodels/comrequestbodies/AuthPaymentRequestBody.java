/*
 * Request body pairing a payment_init_hash string with an auth_info object, filled either by the
 * two-argument constructor or by setters. It is Parcelable, so it can be flattened into an Android
 * Parcel and rebuilt from one.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.AuthInfo;

public class AuthPaymentRequestBody extends RequestBody implements Parcelable {
    @SerializedName("payment_init_hash")
    private String paymentInitHash;

    @SerializedName("auth_info")
    private AuthInfo authInfo;

    /**
     * Leaves both fields null until the setters fill them.
     */
    public AuthPaymentRequestBody() { }

    public AuthPaymentRequestBody(String paymentInitHash, AuthInfo authInfo) {
        this.paymentInitHash = paymentInitHash;
        this.authInfo = authInfo;
    }

    public String getPaymentInitHash() {
        return paymentInitHash;
    }

    public void setPaymentInitHash(String paymentInitHash) {
        this.paymentInitHash = paymentInitHash;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The hash must be written before the auth info, because the Parcel constructor reads them
        // in that order; swapping either side corrupts rebuilt objects.
        dest.writeString(this.paymentInitHash);
        dest.writeParcelable(this.authInfo, flags);
    }

    protected AuthPaymentRequestBody(Parcel in) {
        this.paymentInitHash = in.readString();
        // AuthInfo's class loader lets the nested Parcelable be recreated; an authInfo that was
        // null when written reads back as null.
        this.authInfo = in.readParcelable(AuthInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AuthPaymentRequestBody> CREATOR = new Parcelable.Creator<AuthPaymentRequestBody>() {
        @Override
        public AuthPaymentRequestBody createFromParcel(Parcel source) {
            return new AuthPaymentRequestBody(source);
        }

        @Override
        public AuthPaymentRequestBody[] newArray(int size) {
            return new AuthPaymentRequestBody[size];
        }
    };
}
