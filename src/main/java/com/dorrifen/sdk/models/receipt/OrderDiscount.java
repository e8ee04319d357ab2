/*
 * Receipt line for a discount: isDiscount returns true, and the subtotal is the stored total
 * rather than a sum over the covered items. The items and combo meals it applies to are read from
 * the order_items and combo_meals JSON keys. The name comes from translations when present. The
 * object copies itself through Gson and parcels its fields in a fixed order.
 */
package com.dorrifen.sdk.models.receipt;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Images;
import com.dorrifen.sdk.models.Translation;

import java.util.List;

public class OrderDiscount implements OrderItemInterface{
    private int id;
    private String name;
    private Translation translations;
    private int quantity;
    @SerializedName("order_items")
    private List<OrderItem> menuItems;
    @SerializedName("combo_meals")
    private List<OrderComboMeal> comboMeals;
    private int total;
    private boolean isFullyRefunded;
    private Images image;

    public int getId() {
        return id;
    }

    @Override
    public CharSequence getName() {
        // A non-empty translated name wins; otherwise the plain name is returned, which may be
        // null.
        if (this.translations != null && this.translations.getName() != null && !this.translations.getName().isEmpty()) {
            return this.translations.getName();
        } else {
            return this.name;
        }
    }

    @Override
    public int getQuantity() {
        return quantity;
    }

    @Override
    public boolean isDiscount() {
        return true;
    }

    @Override
    public boolean isFullyRefunded() {
        return isFullyRefunded;
    }

    @Override
    public int getSubtotal() {
        // Returns total as given, with no link to quantity or to the covered items.
        return total;
    }

    @Override
    public Images getImage() {
        return image;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * The lists are returned directly, so changes made by the caller change this discount.
     */
    public List<OrderItem> getMenuItems() {
        return menuItems;
    }

    public List<OrderComboMeal> getComboMeals() {
        return comboMeals;
    }


    public void setFullyRefunded(boolean fullyRefunded) {
        isFullyRefunded = fullyRefunded;
    }

    /**
     * Deep copy of object.
     *
     * @return new deep-copy instance
     */
    public OrderDiscount copy() {
        Gson gson = new Gson();
        // The JSON round trip carries menuItems and comboMeals under order_items and combo_meals
        // and brings them back as new objects.
        return gson.fromJson(gson.toJson(this), OrderDiscount.class);
    }

    public static final Creator<OrderDiscount> CREATOR = new Creator<OrderDiscount>() {
        public OrderDiscount createFromParcel(Parcel source) {
            return new OrderDiscount(source);
        }

        public OrderDiscount[] newArray(int size) {
            return new OrderDiscount[size];
        }
    };
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.translations, flags);
        dest.writeInt(this.quantity);
        dest.writeTypedList(this.menuItems);
        dest.writeTypedList(this.comboMeals);
        dest.writeInt(this.total);
        dest.writeByte(this.isFullyRefunded ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.image, flags);
    }

    /**
     * Gives callers a way to create a discount without a Parcel.
     */
    public OrderDiscount() {
    }

    /**
     * Must stay in step with writeToParcel; the covered combo meals are rebuilt through
     * OrderComboMeal.CREATOR.
     */
    protected OrderDiscount(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.translations = in.readParcelable(Translation.class.getClassLoader());
        this.quantity = in.readInt();
        this.menuItems = in.createTypedArrayList(OrderItem.CREATOR);
        this.comboMeals = in.createTypedArrayList(OrderComboMeal.CREATOR);
        this.total = in.readInt();
        this.isFullyRefunded = in.readByte() != 0;
        this.image = in.readParcelable(Images.class.getClassLoader());
    }

    }
