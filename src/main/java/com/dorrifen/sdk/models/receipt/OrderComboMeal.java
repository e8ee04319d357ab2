/*
 * Receipt line for a combo meal made of several order items. Its subtotal is the sum of its items'
 * subtotals, and its display name is picked from translations and a custom name. Equality rests on
 * the id alone. It is built from JSON by Gson, which copy also uses for a deep copy, and it moves
 * between components as a Parcelable whose write and read order must match.
 */
package com.dorrifen.sdk.models.receipt;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.ComboGroupType;
import com.dorrifen.sdk.models.Images;
import com.dorrifen.sdk.models.Translation;

import java.util.List;

public class OrderComboMeal implements OrderItemInterface {

  private int id;
  private String name;
  private int quantity;
  private Translation translations;
  private List<OrderItem> items;
  private boolean isFullyRefunded;
  @SerializedName("custom_name")
  private String customName;
  private Images image;

  public int getId() {
    return id;
  }

  @Override
  public String getName() {
    // Name priority is translated custom name, then custom name, then translated name, then plain
    // name, skipping null or empty values; with no translations and custom name Lunch Deal, Lunch
    // Deal is returned whatever name holds.
    if (this.translations != null && this.translations.getCustomName() != null && !this.translations.getCustomName().isEmpty()) {
      return this.translations.getCustomName();
    } else if (this.customName != null && !this.customName.isEmpty()) {
      return this.customName;
    } else if (this.translations != null && this.translations.getName() != null && !this.translations.getName().isEmpty()) {
      return this.translations.getName();
    } else {
      return this.name;
    }
  }

  /**
   * Returns the name of the first item whose combo group is MAIN, or an empty string when none is;
   * items and each item's combo group must be non-null.
   */
  private String getMainComboItemGroupName() {
    for (OrderItem orderItem : items) {
      if (orderItem.getComboGroup().getType() == ComboGroupType.MAIN) {
        return orderItem.getName();
      }
    }
    return "";
  }

  @Override
  public int getQuantity() {
    return quantity;
  }

  public void setQuantity(int quantity) {
    this.quantity = quantity;
  }

  @Override
  public boolean isFullyRefunded() {
    return isFullyRefunded;
  }

  public void setFullyRefunded(boolean fullyRefunded) {
    isFullyRefunded = fullyRefunded;
  }

  @Override
  public boolean isDiscount() {
    return false;
  }

  public String getCustomName() {
    return customName;
  }

  public void setCustomName(String customName) {
    this.customName = customName;
  }

  @Override
  public int getSubtotal() {
    int subtotal = 0;

    // Each item's subtotal already includes that item's quantity, and the combo's own quantity is
    // not applied, so items of 500 and 250 give 750 even when quantity is 2.
    for (OrderItem orderItem : items) {
      subtotal += orderItem.getSubtotal();
    }

    return subtotal;
  }

  @Override
  public Images getImage() {
    return image;
  }

  public List<OrderItem> getOrderItems() {
    return items;
  }

  @Override
  public boolean equals(Object object) {
    // Two combo meals are equal when their ids match, regardless of items, quantity or names.
    return object instanceof OrderComboMeal && this.id == ((OrderComboMeal) object).getId();
  }

  /**
   * Deep copy of object.
   *
   * @return new deep-copy instance
   */
  public OrderComboMeal copy() {
    // The JSON round trip rebuilds nested items, translations and image as new objects, and uses
    // the custom_name key both ways so customName survives.
    Gson gson = new Gson();
    return gson.fromJson(gson.toJson(this), OrderComboMeal.class);
  }

  public static final Creator<OrderComboMeal> CREATOR = new Creator<OrderComboMeal>() {
    public OrderComboMeal createFromParcel(Parcel source) {
      return new OrderComboMeal(source);
    }

    public OrderComboMeal[] newArray(int size) {
      return new OrderComboMeal[size];
    }
  };
  
  public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.quantity);
        dest.writeParcelable(this.translations, flags);
        dest.writeTypedList(this.items);
        dest.writeByte(this.isFullyRefunded ? (byte) 1 : (byte) 0);
        dest.writeString(this.customName);
        dest.writeParcelable(this.image, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    protected OrderComboMeal(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.quantity = in.readInt();
        this.translations = in.readParcelable(Translation.class.getClassLoader());
        this.items = in.createTypedArrayList(OrderItem.CREATOR);
        this.isFullyRefunded = in.readByte() != 0;
        this.customName = in.readString();
        this.image = in.readParcelable(Images.class.getClassLoader());
    }

    }
