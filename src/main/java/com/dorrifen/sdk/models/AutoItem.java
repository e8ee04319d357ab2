/*
 * An empty Parcelable model. It holds no fields and writes nothing to a Parcel, so each instance
 * rebuilt through CREATOR is simply a new empty object.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoItem implements Parcelable {

  public AutoItem() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {}

  protected AutoItem(Parcel in) {}

  public static final Creator<AutoItem> CREATOR = new Creator<AutoItem>() {
    @Override
    public AutoItem createFromParcel(Parcel source) {
      return new AutoItem(source);
    }

    @Override
    public AutoItem[] newArray(int size) {
      return new AutoItem[size];
    }
  };
}
