/*
 * Turns cart entries of several kinds into a Gson-annotated tree of line items and carries that
 * tree across Android Parcels. The constructor picks a builder by the entry's runtime type. A
 * combo entry becomes a node whose items list holds the main dish first and then every checked
 * combo item, group by group. A discount entry may also gather checked menu items and combo meals
 * into lists of its own. Two program flags read from the MenuCoreModule singleton decide whether
 * those lists are filled and whether price level ids are attached.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.items.ComboMeal;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.ArrayList;
import java.util.List;

public class CalculationItem implements Parcelable {

    /**
     * Zero when built from a MainComboItem without a combo meal, or from an entry of an
     * unrecognised type.
     */
    private long id;

    @SerializedName("price_level_id")
    private Long priceLevelId;

    private Integer quantity;

    private List<Long> modifiers;

    private String comment;

    /**
     * Set only for discount entries; every other entry keeps 0.
     */
    @SerializedName("type_id")
    private int typeId;

    /**
     * Children of a combo node; when there is a main entry, it comes first.
     */
    private List<CalculationItem> items;

    @SerializedName("menu_items")
    private List<CalculationItem> menuItems;

    @SerializedName("combo_meals")
    private List<CalculationItem> comboMeals;

    @SerializedName("discount_amount")
    private Double discountAmount;

    @SerializedName("redemption_code")
    private String redemptionCode;

    public CalculationItem() {
    }

    /**
     * Checks run in order and the first match wins; an entry of none of these four types leaves id
     * 0 and every other field at its default.
     */
    public CalculationItem(final ItemInterface item) {

        if(item instanceof Item){
            initItem((Item)item);
        } else if(item instanceof MainComboItem){
            initMainComboItem((MainComboItem)item);
        } else if(item instanceof UnpaidItem){
            // Unpaid entries contribute only their id.
            this.id = item.getId();
        } else if(item instanceof DiscountItem){
            initDiscountItem((DiscountItem)item);
        }
    }

    private void initItem(final Item item) {
        this.id = item.getId();
        this.priceLevelId = item.getSelectedPriceLevelId();
        this.quantity = item.getQuantity();
        this.modifiers = item.getSelectedModifiersIds();
        this.comment = item.getComment();
    }

    /**
     * Adds one child per checked combo item, walking groups and then items in list order, so
     * unchecked choices are left out.
     */
    private void initComboMeal(final ComboMeal item){
        this.id = item.getId();
        this.quantity = item.getQuantity();
        this.items = new ArrayList<>();

        for(ComboGroup group : item.getComboGroups()){
            for(ComboItem comboItem : group.getComboItems()){
                if(comboItem.isChecked()){
                    this.items.add(addComboItem(comboItem));
                }
            }
        }
    }

    private void initMainComboItem(final MainComboItem mainComboItem) {

        final ComboMeal comboMeal = mainComboItem.getComboMeal();

        // A missing combo meal gives id 0, but the quantity and the main-entry child are still
        // filled in.
        this.id = comboMeal != null ? comboMeal.getId() : 0;
        this.quantity = mainComboItem.getQuantity();

        this.items = new ArrayList<>();
        // The main entry is added before any side, which keeps it at index 0.
        this.items.add(addMainComboItem(mainComboItem));

        if(comboMeal != null){
            for (ComboGroup group : comboMeal.getComboGroups()) {
                for (ComboItem comboItem : group.getComboItems()) {
                    if (comboItem.isChecked()) {
                        this.items.add(addComboItem(comboItem));
                    }
                }
            }
        }
    }

    private void initDiscountItem(DiscountItem discountItem) {
        this.id = discountItem.getId();

        this.quantity = discountItem.getQuantity();

        // A null type falls back to 1, the same code POSCHANEL_DISCOUNT.toInt() returns.
        this.typeId =  discountItem.getType() !=  null ? discountItem.getType().toInt() : 1;

        if(discountItem.getDiscountGroups() != null && discountItem.getType() != null) {
            this.typeId = discountItem.getType().toInt();
        }

        // The lists are filled only under the menu loyalty program. Each one is created on first
        // use, so it stays null when nothing of that kind is checked.
        if (MenuCoreModule.get().isMenuLoyaltyProgram() && discountItem.getDiscountGroups() != null) {

            for (DiscountGroup discountGroup : discountItem.getDiscountGroups()) {
                for (DiscountObject discountObject : discountGroup.getItems()) {
                    // The runtime type of getItem() picks the target list, but the value added
                    // comes from getMenuItem or getMainComboItem.
                    if (discountObject.isChecked() && discountObject.getItem() instanceof Item) {
                        if (this.menuItems == null) {
                            this.menuItems = new ArrayList<>();
                        }
                        Item menuItem = discountObject.getMenuItem();
                        this.menuItems.add(addMenuItemToDiscount(menuItem));
                    } else if (discountObject.isChecked() && discountObject.getItem() instanceof MainComboItem) {
                        if (this.comboMeals == null) {
                            this.comboMeals = new ArrayList<>();
                        }
                        this.comboMeals.add(addMainComboItemToDiscount(discountObject.getMainComboItem()));
                    }
                }
            }
        }
    }

    /**
     * Builds a standalone node for a discounted menu item. Under the punch program the price level
     * is the selected one if non-zero, else the first listed one; for example, selected 0 with
     * levels of ids 7 and 9 gives 7. With no levels, or outside that program, priceLevelId stays
     * null.
     */
    public static CalculationItem addMenuItemToDiscount(Item menuItem) {
        CalculationItem item = new CalculationItem();
        item.id = menuItem.getId();
        item.quantity = menuItem.getQuantity();
        item.modifiers = menuItem.getSelectedModifiersIds();
        item.comment = menuItem.getComment();

        if (MenuCoreModule.get().isPunchLoyaltyProgram()) {
            if (menuItem.getSelectedPriceLevelId() != 0) {
                item.priceLevelId = menuItem.getSelectedPriceLevelId();
            } else if (!CollectionUtils.isEmpty(menuItem.getPriceLevels())) {
                item.priceLevelId = menuItem.getPriceLevels().get(0).getId();
            }
        }

        return item;
    }

    /**
     * Same child layout as initComboMeal, but returned as a new node instead of filling this one.
     */
    private CalculationItem addComboMealToDiscoount(ComboMeal comboMeal) {
        CalculationItem item = new CalculationItem();
        item.id = comboMeal.getId();
        item.quantity = comboMeal.getQuantity();
        item.items = new ArrayList<>();
        for (ComboGroup comboMealsGroup : comboMeal.getComboGroups()) {
            for (ComboItem comboItem : comboMealsGroup.getComboItems()) {
                if (comboItem.isChecked()) {
                    item.items.add(addComboItem(comboItem));
                }
            }
        }
        return item;
    }

    /**
     * Unlike initMainComboItem, this requires getComboMeal() to be non-null, because it is
     * dereferenced for both the id and the groups.
     */
    public static CalculationItem addMainComboItemToDiscount(MainComboItem mainComboItem) {
        CalculationItem item = new CalculationItem();
        item.id = mainComboItem.getComboMeal().getId();

        // A quantity of 0 is sent as 1; for example, 0 becomes 1 and 3 stays 3.
        if(mainComboItem.getQuantity() == 0){
            item.quantity = 1;
        } else {
            item.quantity = mainComboItem.getQuantity();
        }

        item.items = new ArrayList<>();
        item.items.add(addMainComboItem(mainComboItem));

        for (ComboGroup comboMealsGroup : mainComboItem.getComboMeal().getComboGroups()) {
            for (ComboItem comboItem : comboMealsGroup.getComboItems()) {
                if (comboItem.isChecked()) {
                    item.items.add(addComboItem(comboItem));
                }
            }
        }
        return item;
    }

    /**
     * Child node for one combo choice: the id comes from the combo item, and the comment and
     * modifiers come from its menu item, which must be non-null. Quantity and price level stay
     * null.
     */
    private static CalculationItem addComboItem(ComboItem comboItem) {
        CalculationItem item = new CalculationItem();
        item.id = comboItem.getId();
        item.comment = comboItem.getMenuItem().getComment();
        item.modifiers = comboItem.getMenuItem().getSelectedModifiersIds();

        return item;
    }

    private static CalculationItem addMainComboItem(MainComboItem mainComboItem) {
        CalculationItem item = new CalculationItem();
        // Uses the MainComboItem's own id, whereas the parent node takes the combo meal's id.
        item.id = mainComboItem.getId();

        Item menuItem = mainComboItem.getMenuItem();
        if(menuItem != null){
            item.comment = menuItem.getComment();
            item.modifiers = menuItem.getSelectedModifiersIds();
        }


        // The price level is attached only under the punch loyalty program.
        if(MenuCoreModule.get().isPunchLoyaltyProgram() && mainComboItem.getPriceLevel() != null){
            item.priceLevelId = mainComboItem.getPriceLevel().getId();
        }

        return item;
    }

    /**
     * Stores the value as discountAmount, which is serialized as discount_amount; passing null
     * clears it.
     */
    public void addBankedCurrency(Double bankedCurrency) {
        this.discountAmount = bankedCurrency;
    }

    public void addRedemptionCode(String redeemCode) {
        this.redemptionCode = redeemCode;
    }

    public long getId() {
        return id;
    }

    public Long getPriceLevelId() {
        return priceLevelId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public List<Long> getModifiers() {
        return modifiers;
    }

    public String getComment() {
        return comment;
    }

    public List<CalculationItem> getItems() {
        return items;
    }

    public List<CalculationItem> getMenuItems() {
        return menuItems;
    }

    public List<CalculationItem> getComboMeals() {
        return comboMeals;
    }

    /**
     * Field order here must match the Parcel constructor exactly. writeValue keeps nulls of the
     * boxed fields, and writeTypedList writes a marker for a null list so that it reads back as
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeValue(this.priceLevelId);
        dest.writeValue(this.quantity);
        dest.writeList(this.modifiers);
        dest.writeString(this.comment);
        dest.writeInt(this.typeId);
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.menuItems);
        dest.writeTypedList(this.comboMeals);
        dest.writeValue(this.discountAmount);
        dest.writeString(this.redemptionCode);
    }

    protected CalculationItem(Parcel in) {
        this.id = in.readLong();
        this.priceLevelId = (Long) in.readValue(Long.class.getClassLoader());
        this.quantity = (Integer) in.readValue(Integer.class.getClassLoader());
        // readList fills a fresh list, so a null modifiers list comes back empty rather than null.
        this.modifiers = new ArrayList<>();
        in.readList(this.modifiers, Long.class.getClassLoader());
        this.comment = in.readString();
        this.typeId = in.readInt();
        this.items = in.createTypedArrayList(CalculationItem.CREATOR);
        this.menuItems = in.createTypedArrayList(CalculationItem.CREATOR);
        this.comboMeals = in.createTypedArrayList(CalculationItem.CREATOR);
        this.discountAmount = (Double) in.readValue(Double.class.getClassLoader());
        this.redemptionCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CalculationItem> CREATOR = new Creator<CalculationItem>() {
        @Override
        public CalculationItem createFromParcel(Parcel source) {
            return new CalculationItem(source);
        }

        @Override
        public CalculationItem[] newArray(int size) {
            return new CalculationItem[size];
        }
    };
}
