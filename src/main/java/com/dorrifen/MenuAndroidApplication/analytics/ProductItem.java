/*
 * Flat, parcelable record of one cart row sent to analytics: an item, modifier, combo or discount,
 * with price, quantity, currency and a link to its parent row. Callers create instances through
 * Builder, whose constructor for each source type fills id, name, price and quantity;
 * setUseZeroPrice, setParentItem and setCurrency then adjust it before build copies every field.
 * CREATOR rebuilds rows from a Parcel. Parceling writes and reads only the core and parent fields
 * in a fixed order, so subcategory and category fields are not carried across.
 */
package com.dorrifen.MenuAndroidApplication.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorrifen.sdk.models.ComboItem;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.Modifier;
import com.dorrifen.sdk.models.PriceLevel;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;

public class ProductItem implements Parcelable {

    private long id;
    /**
     * Position number assigned by Analytics while flattening a cart; sibling rows can share the
     * same value.
     */
    private int cartId;
    private ItemType type;
    private ItemType parentType;
    /**
     * Boxed so a top-level row can hold null parent fields.
     */
    private Integer parentCartId;
    private Long parentId;
    private String name;
    private int price;
    private int quantity;
    private String currency;
    private String itemSubcategoryName;
    private Long itemSubcategoryId;
    private int coreSubcategoryId;
    private String coreSubcategoryName;
    private int itemCategoryId;
    private String itemCategoryName;

    public long getId() {
        return id;
    }

    public int getCartId() {
        return cartId;
    }

    public ItemType getType() {
        return type;
    }

    public ItemType getParentType() {
        return parentType;
    }

    public Integer getParentCartId() {
        return parentCartId;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getCurrency() {
        return currency;
    }

    public String getItemSubcategoryName() {
        return itemSubcategoryName;
    }

    public Long getItemSubcategoryId() {
        return itemSubcategoryId;
    }

    public int getCoreSubcategoryId() {
        return coreSubcategoryId;
    }

    public String getCoreSubcategoryName() {
        return coreSubcategoryName;
    }

    /**
     * Only the core subcategory fields have setters, so they are the only ones changeable after
     * build.
     */
    public void setCoreSubcategoryId(int coreSubcategoryId) {
        this.coreSubcategoryId = coreSubcategoryId;
    }

    public void setCoreSubcategoryName(String coreSubcategoryName) {
        this.coreSubcategoryName = coreSubcategoryName;
    }

    public int getItemCategoryId() {
        return itemCategoryId;
    }

    public String getItemCategoryName() {
        return itemCategoryName;
    }

    public static class Builder {

        private long id;
        private int cartId;
        private ItemType type;
        private String name;
        private int price;
        private int quantity;
        private ItemType parentType;
        private Long parentId;
        private Integer parentCartId;
        private String itemSubcategoryName;
        private Long itemSubcategoryId;
        private String coreSubcategoryName;
        private int coreSubcategoryId;
        private int itemCategoryId;
        private String itemCategoryName;
        private String currency;

        /**
         * Price comes from the selected price level, or 0 when none is selected.
         */
        public Builder(int cartId, Item item) {
            this.id = item.getCoreId();
            this.cartId = cartId;
            this.type = ItemType.ITEM;
            this.name = item.getName(false);
            PriceLevel priceLevel = item.getSelectedPriceLevel();
            this.price = priceLevel != null ? priceLevel.getPrice() : 0;
            this.quantity = item.getQuantity();
            this.itemSubcategoryId = item.getSubcategoryId();
            this.itemSubcategoryName = item.getSubcategoryName();
            this.coreSubcategoryId = item.getCoreSubcategoryId();
            this.coreSubcategoryName = item.getCoreSubcategoryName();
            this.itemCategoryId = item.getCategoryId();
            this.itemCategoryName = item.getItemCategoryName();
        }

        /**
         * The quantity is passed in; Analytics passes the parent row's quantity.
         */
        public Builder(int cartId, int quantity, Modifier modifier) {
            this.id = modifier.getCoreModifierId();
            this.cartId = cartId;
            this.type = ItemType.MODIFIER;
            this.name = modifier.getName();
            this.price = modifier.getPrice();
            this.quantity = quantity;
        }

        /**
         * Typed ITEM like a plain item; the name comes from the menu item's getName(true), and
         * only the core subcategory fields are set.
         */
        public Builder(int cartId, int quantity, ComboItem comboItem) {
            this.id = comboItem.getCoreComboItemId();
            this.cartId = cartId;
            this.type = ItemType.ITEM;
            this.name = comboItem.getMenuItem().getName(true);
            this.price = comboItem.getPrice();
            this.quantity = quantity;
            this.coreSubcategoryName = comboItem.getCoreSubcategoryName();
            this.coreSubcategoryId = comboItem.getCoreSubcategoryId();
        }

        /**
         * id is the combo meal's core id, or 0 when there is no combo meal; price is fixed at 0.
         */
        public Builder(int cartId, MainComboItem comboItem) {
            this.id = comboItem.getComboMeal() != null ? comboItem.getComboMeal().getCoreComboMealId() : 0L;
            this.cartId = cartId;
            this.type = ItemType.COMBO;
            this.name = comboItem.getName();
            this.price = 0;
            this.quantity = comboItem.getQuantity();
        }

        public Builder(int cartId, DiscountItem discountItem) {
            this.id = discountItem.getId();
            this.cartId = cartId;
            // COUPON, REWARD and PROMOTION map to the matching ItemType; any other DiscountType
            // leaves type null, which writeToParcel encodes as -1.
            this.type = discountItem.getType() == DiscountType.COUPON ? ItemType.COUPON :
                    discountItem.getType() == DiscountType.REWARD ? ItemType.REWARD :
                            discountItem.getType() == DiscountType.PROMOTION ? ItemType.PROMOTION : null;
            this.name = discountItem.getName(true);
            // The subtotal is cast to int, and quantity is fixed at 1.
            this.price = (int) discountItem.getSubtotalPrice();
            this.quantity = 1;
        }

        public Builder setParentItem(ProductItem parentProduct) {
            // A null parent leaves parentType, parentCartId and parentId all null, marking a
            // top-level row.
            this.parentType = parentProduct != null ? parentProduct.getType() != null ? parentProduct.getType() : null : null;
            this.parentCartId = parentProduct != null ? parentProduct.getCartId() : null;
            this.parentId = parentProduct != null ? parentProduct.getId() : null;
            return this;
        }

        public Builder setUseZeroPrice(boolean useZeroPrice) {
            // Only ever zeroes the price and never restores it, and it must follow the
            // constructor, which is where price is set.
            this.price = useZeroPrice ? 0 : this.price;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public ProductItem build() {
            return new ProductItem(this);
        }

    }

    private ProductItem(Builder builder) {
        id = builder.id;
        cartId = builder.cartId;
        type = builder.type;
        parentType = builder.parentType;
        parentCartId = builder.parentCartId;
        parentId = builder.parentId;
        name = builder.name;
        price = builder.price;
        quantity = builder.quantity;
        currency = builder.currency;
        itemSubcategoryName = builder.itemSubcategoryName;
        itemSubcategoryId = builder.itemSubcategoryId;
        coreSubcategoryId = builder.coreSubcategoryId;
        coreSubcategoryName = builder.coreSubcategoryName;
        itemCategoryId = builder.itemCategoryId;
        itemCategoryName = builder.itemCategoryName;
    }

    public static final Parcelable.Creator<ProductItem> CREATOR = new Parcelable.Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            return new ProductItem(in);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.cartId);
        // A null type is written as -1, other values as the enum ordinal, so reordering ItemType
        // constants changes how parcels decode.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.name);
        dest.writeInt(this.price);
        dest.writeInt(this.quantity);
        dest.writeString(this.currency);
        dest.writeInt(this.parentType != null ? this.parentType.ordinal() : -1);
        // writeValue keeps null for top-level rows, matching the boxed fields.
        dest.writeValue(this.parentId);
        dest.writeValue(this.parentCartId);
    }

    /**
     * Reads must mirror the order in writeToParcel exactly; fields it does not write keep their
     * defaults, null or 0.
     */
    protected ProductItem(Parcel in) {
        this.id = in.readLong();
        this.cartId = in.readInt();
        int tmpType = in.readInt();
        // -1 maps back to null; any other value indexes ItemType.values().
        this.type = tmpType == -1 ? null : ItemType.values()[tmpType];
        this.name = in.readString();
        this.price = in.readInt();
        this.quantity = in.readInt();
        this.currency = in.readString();
        int tmpParentType = in.readInt();
        this.parentType = tmpParentType == -1 ? null : ItemType.values()[tmpParentType];
        this.parentId = (Long) in.readValue(Long.class.getClassLoader());
        this.parentCartId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

}
