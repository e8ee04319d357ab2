/*
 * Abstract base for analytics back ends: subclasses implement initialize, logScreen and
 * logEventData, while the BaseAnalytics and OptInCallback hooks default to doing nothing.
 * getProductItems turns cart contents into a flat list of ProductItem rows, sending each entry to
 * a discount, combo or plain-item helper. The helpers recurse downward, passing the parent row and
 * a cartId counter, so each child records its parent's type, id and cartId. Other helpers read the
 * shared coreModule for brand data and Menu.getContext() for resources and permission checks.
 */
package com.dorrifen.MenuAndroidApplication.analytics;

import android.app.Application;

import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.analytics.ad.AdAnalyticAttributes;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.callbacks.OptInCallback;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.ComboGroup;
import com.dorrifen.sdk.models.ComboItem;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.Demographic;
import com.dorrifen.sdk.models.DiscountGroup;
import com.dorrifen.sdk.models.DiscountObject;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.Modifier;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Analytics implements BaseAnalytics, OptInCallback {

    public static final String API_KEY = null;

    /**
     * Taken from MenuCoreModule.get() when the instance is created; getCustomerDob reads the brand
     * from it.
     */
    protected MenuCoreModule coreModule = MenuCoreModule.get();

    public abstract void logScreen(String screenName, Map<String, String> args);

    @Override
    public void logOnAppForeground() {
        // do nothing
    }

    @Override
    public String getApiKey(Application application, String name) {
        // Delegates to Utils.getStringMetadata, looking up the value stored under the given name.
        return Utils.getStringMetadata(application, name);
    }

    @Override
    public void onEmailOptIn(OptinStatus optinStatus) {
        // do nothing
    }

    @Override
    public void onPushNotificationOptIn(OptinStatus optinStatus) {
        // do nothing
    }

    @Override
    public void login(CustomerAccount customerAccount) {
        // do nothing
    }

    @Override
    public void logout() {
        // do nothing
    }

    /**
     * Default no-op; it is not part of BaseAnalytics, so only subclasses that override it report
     * ad attributes.
     */
    public void logAdAttributes(AdAnalyticAttributes attributes) {
        // do nothing
    }

    protected String getString(int resId) {
        // Uses the context from Menu, so it works without an activity.
        return Menu.getContext().getString(resId);
    }

    /**
     * Each top-level entry is numbered from cartId 0, so its first row gets cartId 1 and numbering
     * restarts for the next entry. Example: two plain items with one modifier each give cartIds 1,
     * 2, then 1, 2 again.
     */
    protected List<ProductItem> getProductItems(String currency, List<ItemInterface> items) {
        List<ProductItem> productItems = new ArrayList<>();
        for (ItemInterface itemInterface : items) {
            if (itemInterface instanceof DiscountItem) {
                productItems.addAll(getProductsFromDiscount(currency, 0, (DiscountItem) itemInterface));
            } else if (itemInterface instanceof MainComboItem) {
                productItems.addAll(getProductsFromComboMealV2(currency, 0, null, (MainComboItem) itemInterface, false));
            } else {
                productItems.addAll(getProductsFromItem(currency, 0, null, (Item) itemInterface, false));
            }
        }
        return productItems;
    }

    private List<ProductItem> getProductsFromDiscount(String currency, int cartId, DiscountItem discountItem) {
        List<ProductItem> products = new ArrayList<>();
        // cartId is a copy, so increments here are seen only by the calls made from this method.
        cartId++;
        ProductItem productItem = new ProductItem.Builder(cartId, discountItem).setCurrency(currency).build();
        products.add(productItem);
        // Without discount groups, only the discount's own row is returned.
        if (discountItem.getDiscountGroups() == null)
            return products;
        for (DiscountGroup discountGroup : discountItem.getDiscountGroups()) {
            for (DiscountObject discountObject : discountGroup.getItems()) {
                if (!discountObject.isChecked()) {
                    continue;
                }
                ItemInterface discountedItem = discountObject.getItem();
                if (discountedItem instanceof MainComboItem) {
                    // Items inside a discount get useZeroPrice true, so their rows carry price 0
                    // and the discount row holds the subtotal. Every discounted item is numbered
                    // from the discount's cartId: with the discount at 1, each one gets cartId 2.
                    products.addAll(getProductsFromComboMealV2(currency, cartId, productItem, (MainComboItem) discountedItem, true));
                } else {
                    products.addAll(getProductsFromItem(currency, cartId, productItem, (Item) discountedItem, true));
                }
            }
        }
        return products;
    }

    private List<ProductItem> getProductsFromComboMealV2(String currency, int cartId, ProductItem parentProduct, MainComboItem comboItem, boolean useZeroPrice) {
        List<ProductItem> products = new ArrayList<>();
        // The combo row is always priced 0 by its Builder; prices sit on its main item and
        // selected combo items.
        cartId++;
        ProductItem comboProduct = new ProductItem.Builder(cartId, comboItem)
                .setUseZeroPrice(useZeroPrice)
                .setParentItem(parentProduct)
                .setCurrency(currency).build();
        products.add(comboProduct);
        // The main item and each checked combo item are all numbered from the combo's cartId; with
        // the combo at 1, each gets 2 and their modifiers 3 onward.
        if (comboItem.getMenuItem() != null)
            products.addAll(getProductsFromItem(currency, cartId, comboProduct, comboItem.getMenuItem(), useZeroPrice));
        if (comboItem.getComboMeal() != null) {
            List<ComboGroup> comboGroups = comboItem.getComboMeal().getComboGroups();
            for (ComboGroup comboGroup : comboGroups) {
                for (ComboItem groupComboItem : comboGroup.getComboItems()) {
                    if (groupComboItem.isChecked()) {
                        products.addAll(getProductsFromComboItem(currency, cartId, comboProduct, groupComboItem, useZeroPrice));
                    }
                }
            }
        }
        return products;
    }

    private List<ProductItem> getProductsFromComboItem(String currency, int cartId, ProductItem parentProduct, ComboItem comboItem, boolean useZeroPrice) {
        List<ProductItem> products = new ArrayList<>();
        cartId++;
        // Combo items take the combo row's quantity, not a quantity of their own.
        ProductItem comboProduct = new ProductItem.Builder(cartId, parentProduct.getQuantity(), comboItem)
                .setUseZeroPrice(useZeroPrice)
                .setParentItem(parentProduct)
                .setCurrency(currency).build();
        products.add(comboProduct);
        // Modifiers come from the combo item's menu item; each gets the next cartId and names the
        // combo item row as its parent.
        List<Modifier> modifierList = comboItem.getMenuItem().getSelectedModifiers();
        for (Modifier modifier : modifierList) {
            cartId++;
            ProductItem modifierProduct = getProductFromModifier(currency, cartId, comboProduct, modifier, useZeroPrice);
            products.add(modifierProduct);
        }
        return products;
    }

    private List<ProductItem> getProductsFromItem(String currency, int cartId, ProductItem parentProduct, Item item, boolean useZeroPrice) {
        List<ProductItem> products = new ArrayList<>();
        cartId++;
        ProductItem itemProduct = new ProductItem.Builder(cartId, item)
                .setUseZeroPrice(useZeroPrice)
                .setParentItem(parentProduct)
                .setCurrency(currency).build();
        products.add(itemProduct);
        // Example: an item row at cartId 2 with two modifiers yields modifier rows 3 and 4, each
        // with parentCartId 2.
        List<Modifier> modifierList = item.getSelectedModifiers();
        for (Modifier modifier : modifierList) {
            cartId++;
            ProductItem modifierProduct = getProductFromModifier(currency, cartId, itemProduct, modifier, useZeroPrice);
            products.add(modifierProduct);
        }
        return products;
    }

    private ProductItem getProductFromModifier(String currency, int cartId, ProductItem parentProduct, Modifier modifier, boolean useZeroPrice) {
        // Modifier rows copy the parent row's quantity and follow the same useZeroPrice flag.
        return new ProductItem.Builder(cartId, parentProduct.getQuantity(), modifier)
                .setUseZeroPrice(useZeroPrice)
                .setParentItem(parentProduct)
                .setCurrency(currency).build();
    }

    protected boolean isBackgroundLocationEnabled() {
        // Checks BG_LOCATION_PERMISSION against the context from Menu.
        return PermissionsActivity.Permissions.BG_LOCATION_PERMISSION.checkSelfPermission(Menu.getContext());
    }

    protected abstract void initialize(Application application);

    public abstract void logEventData(String eventName, EventData eventData);

    /**
     * Returns null when there is no brand, the brand defines no BIRTHDAY demographic, or the
     * customer has no entry for that demographic's id; otherwise the stored value string.
     */
    protected String getCustomerDob(CustomerAccount customerAccount) {
        Brand brand = coreModule.getBrand();
        if (brand == null) {
            return null;
        }
        Demographic brandDemographic = coreModule.getBrand()
                .findDemographicByType(Demographic.DemographicType.BIRTHDAY);
        Demographic demographic = null;
        if (brandDemographic != null) {
            demographic = customerAccount.findDemographicById(brandDemographic.getId());
        }

        return demographic != null ? demographic.getDemographicValue() : null;
    }
}
