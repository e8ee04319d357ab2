/*
 * An empty Parcelable model with no fields. writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so CREATOR always yields a fresh, empty AutoModifer.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoModifer implements Parcelable {

  public AutoModifer() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {}

  protected AutoModifer(Parcel in) {}

  public static final Creator<AutoModifer> CREATOR = new Creator<AutoModifer>() {
    @Override
    public AutoModifer createFromParcel(Parcel source) {
      return new AutoModifer(source);
    }

    @Override
    public AutoModifer[] newArray(int size) {
      return new AutoModifer[size];
    }
  };
}
