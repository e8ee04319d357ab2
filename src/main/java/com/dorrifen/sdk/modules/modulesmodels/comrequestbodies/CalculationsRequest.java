/*
 * Builds the body of a calculation request for one singular_point_id. Setters lazily create the
 * order type and tip objects, and addItem sorts each item into the menu, POS, combo or discount
 * list by its runtime class. Every list and nested object stays null until something is added to
 * it. Under a punch loyalty program, adding a discount also pulls its checked menu or combo
 * members into the same request. The class is Parcelable and writes and reads its fields in one
 * fixed order.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.CalculationItem;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DiscountGroup;
import com.dorrifen.sdk.models.DiscountObject;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.Tip;
import com.dorrifen.sdk.models.UnpaidItem;
import com.dorrifen.sdk.models.discountcards.DiscountCardType;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

public class CalculationsRequest extends RequestBody implements Parcelable {
    @SerializedName("singular_point_id")
    private int singularPointId;

    @SerializedName("order_type")
    private OrderType orderType;

    private Tip tip;

    @SerializedName("discount_cards")
    private List<DiscountCardType> discountCards;

    @SerializedName("menu_items")
    private List<CalculationItem> items;

    @SerializedName("pos_items")
    private List<CalculationItem> posItems;

    @SerializedName("combo_meals")
    private List<CalculationItem> comboMeals;

    @SerializedName("discounts")
    private List<CalculationItem> discounts;

    /**
     * Starts true for every new request; callers must turn it off explicitly through the setter.
     */
    @SerializedName("calculate_accurate_tax")
    private boolean calculateAccurateTax = true;

    /**
     * Only the singular point id is required here; every other part is optional and is supplied
     * through the setters and add methods.
     */
    public CalculationsRequest(int singularPointId) {
        this.singularPointId = singularPointId;
    }

    public void setOrderTypeId(int orderTypeId) {
        // Reusing an existing OrderType lets the three order-type setters, for id, delivery info
        // and foodspot, accumulate on one object instead of replacing each other's values.
        OrderType orderType = this.orderType != null ? this.orderType : new OrderType();
        this.orderType = orderType;
        orderType.setId(orderTypeId);
    }

    public void setDeliveryInfo(DeliveryAddress address) {
        OrderType orderType = this.orderType != null ? this.orderType : new OrderType();

        this.orderType = orderType;
        orderType.setDeliveryInfo(address);
    }

    public void setFoodspotId(long foodspotId) {
        OrderType orderType = this.orderType != null ? this.orderType : new OrderType();

        // The OrderType is created and stored even for a negative id, so calling this with -1 on a
        // fresh request still leaves a non-null orderType whose foodspot is unset.
        this.orderType = orderType;

        // negative ids mean no foodspot
        if (foodspotId > -1) {
            orderType.setFoodspotId(foodspotId);
        }
    }

    public void setTipRate(int tipRate) {
        // The Tip is created on the first call; each later call only changes the rate on that same
        // object.
        Tip tip = this.tip != null ? this.tip : new Tip();
        this.tip = tip;
        tip.setRate(tipRate);

    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * also show up in this request.
     */
    public void setDiscountCards(List<DiscountCardType> discountCards) {
        this.discountCards = discountCards;
    }

    public void setCalculateAccurateTax(boolean calculateAccurateTax) {
        this.calculateAccurateTax = calculateAccurateTax;
    }

    /**
     * Routes by runtime class, tested in the order Item, MainComboItem, UnpaidItem, DiscountItem;
     * an item of any other class, or null, matches no branch and is dropped without an error.
     */
    public void addItem(ItemInterface item) {
        // Standard menu items
        if (item instanceof Item) {
            List<CalculationItem> items = this.items != null ? this.items : new ArrayList<>();
            this.items = items;
            // Adding the same item twice appends two entries, because nothing here removes
            // duplicates.
            items.add(item.getCalculationItem());
        }
        // Combo meals
        else if (item instanceof MainComboItem) {
            List<CalculationItem> comboMeals = this.comboMeals != null ? this.comboMeals : new ArrayList<>();
            this.comboMeals = comboMeals;
            comboMeals.add(item.getCalculationItem());
        }
        // POS items
        else if (item instanceof UnpaidItem){
            List<CalculationItem> posItems = this.posItems != null ? this.posItems : new ArrayList<>();
            this.posItems = posItems;
            posItems.add(item.getCalculationItem());
        }
        else if (item instanceof DiscountItem){
            List<CalculationItem> discounts = this.discounts != null ? this.discounts : new ArrayList<>();
            this.discounts = discounts;
            discounts.add(item.getCalculationItem());
            
            // A discount brings its checked members into the request only while the punch loyalty
            // flag is on, and MenuCoreModule.get() is queried on every discount add.
            if  (MenuCoreModule.get().isPunchLoyaltyProgram()) {
                DiscountItem discountItem = (DiscountItem) item;
                // A discount without groups adds only its own entry; each group's getItems() must
                // return a non-null list, because the loop below iterates it directly.
                if (discountItem.getDiscountGroups() != null) {
                    for (DiscountGroup group : discountItem.getDiscountGroups()) {
                        for (DiscountObject obj : group.getItems()) {
                            // Unchecked objects are skipped, and a checked object whose item is
                            // neither an Item nor a MainComboItem adds nothing.
                            if (obj.isChecked()) {
                                if (obj.getItem() instanceof Item) {

                                    // In this branch, items and comboMeals name the fields,
                                    // because the locals with those names exist only inside the
                                    // other branches, so a newly created list is stored on the
                                    // request. Example: a group holding one checked Item and one
                                    // unchecked combo adds one discount entry and one menu_items
                                    // entry, and leaves comboMeals untouched.
                                    List<CalculationItem> itemsObjects = items != null ? items : new ArrayList<>();
                                    items = itemsObjects;
                                    // The entry is built by a CalculationItem factory from the
                                    // object's menu item, not through getCalculationItem as in the
                                    // branches above.
                                    CalculationItem calculationItemObj = CalculationItem.addMenuItemToDiscount(obj.getMenuItem());
                                    items.add(calculationItemObj);

                                } else if (obj.getItem() instanceof MainComboItem) {
                                    List<CalculationItem> combosItems = comboMeals != null ? comboMeals : new ArrayList<>();
                                    comboMeals = combosItems;
                                    CalculationItem calculationItemObj = CalculationItem.addMainComboItemToDiscount(obj.getMainComboItem());
                                    comboMeals.add(calculationItemObj);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Banked credit becomes its own entry in the discounts list, next to any discount items, and
     * each call appends another entry.
     */
    public void addBankedCurrency(double credit) {
        CalculationItem calculationItem = new CalculationItem();

        calculationItem.addBankedCurrency(credit);

        List<CalculationItem> discounts = this.discounts != null ? this.discounts : new ArrayList<>();
        this.discounts = discounts;
        discounts.add(calculationItem);
    }

    /**
     * A promo code is likewise a separate discounts entry, so calling this twice with the same
     * code adds it twice.
     */
    public void addDirectPromoCode(String code) {
        CalculationItem calculationItem = new CalculationItem();

        calculationItem.addRedemptionCode(code);

        List<CalculationItem> discounts = this.discounts != null ? this.discounts : new ArrayList<>();
        this.discounts = discounts;
        discounts.add(calculationItem);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field; discountCards is
        // written after discounts even though it is declared earlier in the class.
        dest.writeInt(this.singularPointId);
        dest.writeParcelable(this.orderType, flags);
        dest.writeParcelable(this.tip, flags);
        // writeTypedList accepts a null list and createTypedArrayList reads it back as null, so
        // lists that were never used are still null after parcelling.
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.posItems);
        dest.writeTypedList(this.comboMeals);
        dest.writeTypedList(this.discounts);
        dest.writeTypedList(this.discountCards);
        // The boolean goes out as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.calculateAccurateTax ? (byte) 1 : (byte) 0);
    }

    protected CalculationsRequest(Parcel in) {
        this.singularPointId = in.readInt();
        this.orderType = in.readParcelable(OrderType.class.getClassLoader());
        this.tip = in.readParcelable(Tip.class.getClassLoader());
        // Each list is rebuilt with its element type's CREATOR, so CalculationItem and
        // DiscountCardType must stay Parcelable.
        this.items = in.createTypedArrayList(CalculationItem.CREATOR);
        this.posItems = in.createTypedArrayList(CalculationItem.CREATOR);
        this.comboMeals = in.createTypedArrayList(CalculationItem.CREATOR);
        this.discounts = in.createTypedArrayList(CalculationItem.CREATOR);
        this.discountCards = in.createTypedArrayList(DiscountCardType.CREATOR);
        // Any non-zero byte reads back as true, which matches the 1 written for true.
        this.calculateAccurateTax = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild requests from a Parcel; newArray
     * only allocates an array of empty slots.
     */
    public static final Parcelable.Creator<CalculationsRequest> CREATOR = new Parcelable.Creator<CalculationsRequest>() {
        @Override
        public CalculationsRequest createFromParcel(Parcel source) {
            return new CalculationsRequest(source);
        }

        @Override
        public CalculationsRequest[] newArray(int size) {
            return new CalculationsRequest[size];
        }
    };
}
