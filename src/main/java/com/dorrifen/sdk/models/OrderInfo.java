/*
 * Builds the body of an order calculation request. addItems sorts each ItemInterface into menu
 * items, combo meals or discounts by its runtime type and stores the CalculationItem it yields.
 * Setters fill the discount cards, singular point id, order type and tip rate. Gson maps the
 * fields to the JSON keys given in @SerializedName, while the Parcel form writes and reads the
 * order type alone.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;

import java.util.ArrayList;
import java.util.List;

public class OrderInfo implements Parcelable {

    @SerializedName("menu_items")
    private List<CalculationItem> menuItems;
    @SerializedName("discount_cards")
    private List<DiscountCardType> discountCards;
    @SerializedName("combo_meals")
    private List<CalculationItem> comboMeals;
    private List<CalculationItem> discounts;
    @SerializedName("singular_point_id")
    private int singularPointId;
    @SerializedName("order_type")
    private OrderType orderType;
    private Tip tip;

    public OrderInfo() {
    }

    public List<CalculationItem> getComboMeals() {
        return comboMeals;
    }

    public void setComboMeals(List<CalculationItem> comboMeals) {
        this.comboMeals = comboMeals;
    }

    public OrderType getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderType orderType) {
        this.orderType = orderType;
    }

    /**
     * Reads exactly what writeToParcel writes: one parcelable order type.
     */
    protected OrderInfo(Parcel in) {
        orderType = in.readParcelable(OrderType.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(orderType, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel in) {
            return new OrderInfo(in);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    /**
     * Add menu items to request
     *
     * @param items items
     */
    public void addItems(List<ItemInterface> items) {
        // Each element goes to at most one list, checked in the order Item, MainComboItem,
        // DiscountItem, and any other type is skipped. For [Item, MainComboItem, Item], menuItems
        // gains two entries, comboMeals one, and discounts stays as it was. A null list throws
        // NullPointerException at the loop.
        for (ItemInterface ii : items) {
            if (ii instanceof Item) {
                addItemToArray(ii);
            } else if (ii instanceof MainComboItem) {
                addComboToArray(ii);
            } else if (ii instanceof DiscountItem) {
                addDiscountToArray(ii);
            }
        }
    }

    /**
     * Add item to menu items list
     *
     * @param item item
     */
    private void addItemToArray(ItemInterface item) {
        // Each list is created on its first add, so it stays null until an item of its kind
        // arrives, and later calls append rather than replace.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item.getCalculationItem());
    }

    /**
     * Add combo to combo meals list
     *
     * @param item item
     */
    private void addComboToArray(ItemInterface item) {
        if (comboMeals == null) {
            comboMeals = new ArrayList<>();
        }
        comboMeals.add(item.getCalculationItem());
    }

    /**
     * Add discount to discounts list
     *
     * @param item item
     */
    private void addDiscountToArray(ItemInterface item) {
        if (discounts == null) {
            discounts = new ArrayList<>();
        }
        discounts.add(item.getCalculationItem());
    }

    public List<CalculationItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(List<CalculationItem> menuItems) {
        this.menuItems = menuItems;
    }


    public List<CalculationItem> getDiscounts() {
        return discounts;
    }

    public void setDiscounts(List<CalculationItem> discounts) {
        this.discounts = discounts;
    }

    public int getSingularPointId() {
        return singularPointId;
    }

    public void setSingularPointId(int singularPointId) {
        this.singularPointId = singularPointId;
    }

    public void setDiscountCards(List<DiscountCardType> discountCards) {
        this.discountCards = discountCards;
    }

    /**
     * Reuses the existing Tip so only its rate changes; since the tip starts null, the first call
     * creates one.
     */
    public void setTipRate(int tipRate) {
        Tip tip = this.tip;
        if (tip == null) {
            tip = new Tip();
        }
        this.tip = tip;
        this.tip.setRate(tipRate);
    }
}
