/*
 * Describes one payment method offered for a parent object. Gson reads it from JSON through the
 * @SerializedName keys, and it travels between Android components as a Parcelable. writeToParcel
 * sets a field order that the protected constructor and readFromParcel both follow, so all three
 * must change together. The payment method enum crosses the Parcel as its ordinal, with -1
 * standing for null, while the scopes array and the properties object use their own Parcelable
 * handling.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AvailablePaymentMethod implements Parcelable {

  private int id;

  @SerializedName("parent_type")
  private String parentType;

  @SerializedName("parent_id")
  private int parentId;

  @SerializedName("payment_processor_id")
  private int paymentProcessorId;

  /**
   * Typed as PaymentMethod.Type; its accessors are getPaymentMethodType and setPaymentMethodType.
   */
  @SerializedName("payment_method_id")
  private PaymentMethod.Type paymentMethodId;

  /**
   * visibilityScopes and properties have getters only, so outside code fills them only through
   * JSON or a Parcel.
   */
  @SerializedName("visibility_scopes")
  private VisibilityScopes[] visibilityScopes;

  private Properties properties;

  public AvailablePaymentMethod() {}

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getParentType() {
    return parentType;
  }

  public void setParentType(String parentType) {
    this.parentType = parentType;
  }

  public int getParentId() {
    return parentId;
  }

  public void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public int getPaymentProcessorId() {
    return paymentProcessorId;
  }

  public void setPaymentProcessorId(int paymentProcessorId) {
    this.paymentProcessorId = paymentProcessorId;
  }

  public PaymentMethod.Type getPaymentMethodType() {
    return paymentMethodId;
  }

  public void setPaymentMethodType(PaymentMethod.Type paymentMethodId) {
    this.paymentMethodId = paymentMethodId;
  }

  public VisibilityScopes[] getVisibilityScopes() {
    return visibilityScopes;
  }

  public Properties getProperties() {
    return properties;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.id);
    dest.writeString(this.parentType);
    dest.writeInt(this.parentId);
    dest.writeInt(this.paymentProcessorId);
    // Writes the ordinal, or -1 for null. A type at ordinal 0 writes 0 and reads back as
    // values()[0], so reordering PaymentMethod.Type constants changes what parcelled data means.
    dest.writeInt(this.paymentMethodId == null ? -1 : this.paymentMethodId.ordinal());
    // Pairs with createTypedArray(VisibilityScopes.CREATOR) in both readers; a null array comes
    // back as null.
    dest.writeTypedArray(this.visibilityScopes, flags);
    // writeParcelable records the class name, so the reader needs a class loader that can find
    // Properties; a null value reads back as null.
    dest.writeParcelable(this.properties, flags);
  }

  /**
   * Refills this existing instance from a Parcel instead of creating a new one, using the same
   * read sequence as the protected constructor.
   */
  public void readFromParcel(Parcel source) {
    this.id = source.readInt();
    this.parentType = source.readString();
    this.parentId = source.readInt();
    this.paymentProcessorId = source.readInt();
    int tmpPaymentMethodId = source.readInt();
    this.paymentMethodId =
        tmpPaymentMethodId == -1 ? null : PaymentMethod.Type.values()[tmpPaymentMethodId];
    this.visibilityScopes = source.createTypedArray(VisibilityScopes.CREATOR);
    this.properties = source.readParcelable(Properties.class.getClassLoader());
  }

  /**
   * Called by CREATOR. A read that falls out of step with writeToParcel shifts every later field
   * onto the wrong data.
   */
  protected AvailablePaymentMethod(Parcel in) {
    this.id = in.readInt();
    this.parentType = in.readString();
    this.parentId = in.readInt();
    this.paymentProcessorId = in.readInt();
    int tmpPaymentMethodId = in.readInt();
    this.paymentMethodId =
        tmpPaymentMethodId == -1 ? null : PaymentMethod.Type.values()[tmpPaymentMethodId];
    this.visibilityScopes = in.createTypedArray(VisibilityScopes.CREATOR);
    this.properties = in.readParcelable(Properties.class.getClassLoader());
  }

  public static final Creator<AvailablePaymentMethod> CREATOR =
      new Creator<AvailablePaymentMethod>() {
        @Override
        public AvailablePaymentMethod createFromParcel(Parcel source) {
          return new AvailablePaymentMethod(source);
        }

        @Override
        public AvailablePaymentMethod[] newArray(int size) {
          return new AvailablePaymentMethod[size];
        }
      };
}
