/*
 * Forwards the app's analytics events to the Facebook SDK's app-event logger. The constructor sets
 * up the SDK and the logger, and every logging method below uses that logger. logEventData routes
 * each event by its type. Commerce add, remove and purchase events are logged once per cart item
 * with a money value. The view-order event becomes an initiated-checkout event. Any other event is
 * logged under its own name, or a mapped standard name, with its custom attributes. Screen views
 * are logged as separate events whose names are prefixed with "Viewed ".
 */
package com.dorrifen.MenuAndroidApplication.analytics.type;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.analytics.Analytics;
import com.dorrifen.MenuAndroidApplication.analytics.ProductItem;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.EventType;
import com.dorrifen.menuwhite.models.analytics.attributes.OrderAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.ProductAttributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
name: FacebookAnalytics
description: Used to track analytics data for FacebookAnalytics and initialize Facebook logger.
 */

public class FacebookAnalytics extends Analytics {

    /**
     * Assigned in initialize; every logging method dereferences it, so it must be set before any
     * event is logged.
     */
    private AppEventsLogger logger;
    private Application application;

    public FacebookAnalytics(Application application) {
        // Runs first in the constructor so the logger exists before the instance can be used.
        initialize(application);
        this.application = application;
    }

    @Override
    protected void initialize(Application application) {
        // The SDK is initialized before activateApp and newLogger, which depend on that setup.
        FacebookSdk.sdkInitialize(application);
        AppEventsLogger.activateApp(application);
        logger = AppEventsLogger.newLogger(application);
    }

    @Override
    public void logEventData(String eventName, EventData eventData) {
        // Filled only in the final generic branch; the commerce and checkout paths build their own
        // bundles.
        Bundle bundle = new Bundle();
        // The commerce check comes first, so a type whose event type is COMMERCE is never handled
        // by the VIEW_ORDER branch.
        if(eventData.getType().getEventType() == EventType.COMMERCE) {
            logCommerceEvenetData(eventData, eventName);
        } else if(eventData.getType() == OrderType.VIEW_ORDER) {
            logInitiatedCheckoutEvent(eventData);
        } else {
            // A null attribute map gives an empty key list, so nothing is added. Each value is
            // cast to String, so a non-String value throws ClassCastException.
            List<String> keys = eventData.getCustomAttributes() != null ? new ArrayList<>(eventData.getCustomAttributes().keySet()) : new ArrayList<>();
            for (String key : keys) {
                bundle.putString(key, (String) eventData.getCustomAttributes().get(key));
            }

            // Only the payment-method success event gets fb_success set to 1.
            if (eventData.getType() == ProfileType.ADD_PAYMENT_METHOD_SUCCESS) {
                bundle.putInt("fb_success", 1);
            }
            // The caller's event name is kept unless checkForCustomEventNames maps the type to a
            // standard name.
            logger.logEvent(checkForCustomEventNames(eventData, eventName), bundle);
        }
    }

    /**
     * Maps two profile types to fixed Facebook event names; every other type returns eventName
     * unchanged.
     */
    private String checkForCustomEventNames(EventData eventData, String eventName) {
        if (eventData.getType() == ProfileType.COMPLETE_ACCOUNT_CREATION)
            return "fb_mobile_complete_registration";
        if (eventData.getType() == ProfileType.ADD_PAYMENT_METHOD_SUCCESS)
            return "fb_mobile_add_payment_info";
        return eventName;
    }

    /**
     * A commerce type outside the add, remove and purchase groups matches no branch and is not
     * logged.
     */
    private void logCommerceEvenetData(EventData eventData, String eventName) {
        if(eventData.getType() == OrderType.ADD_COMBO_TO_CART || eventData.getType() == OrderType.ADD_DISCOUNT_TO_CART || eventData.getType() == OrderType.ADD_ITEM_TO_CART) {
            logAddToCartEvent(eventData);
        } else if(eventData.getType() == OrderType.REMOVE_COMBO_FROM_CART || eventData.getType() == OrderType.REMOVE_DISCOUNT_FROM_CART || eventData.getType() == OrderType.REMOVE_ITEM_FROM_CART) {
            logRemoveItemFromCart(eventData, eventName);
        } else if (eventData.getType() == OrderType.PURCHASE) {
            logPurchasedEvent(eventData);
        }
    }

    /**
     * Logs one event per cart item under the caller's event name, with a negative value for the
     * removed amount.
     */
    private void logRemoveItemFromCart(EventData eventData, String eventName) {
        List<ProductItem> productItems = getProductItems(eventData.getCurrency(), eventData.getCartItems());
        Bundle bundle = new Bundle();

        // Custom attributes are gathered once and later merged into every per-item bundle.
        List<String> keys = eventData.getCustomAttributes() != null ? new ArrayList<>(eventData.getCustomAttributes().keySet()) : new ArrayList<>();
        for (String key : keys) {
            bundle.putString(key, (String) eventData.getCustomAttributes().get(key));
        }

        // Each item gets its own bundle, so one item's fields never leak into the next item's
        // event.
        for (ProductItem productItem: productItems) {
            Bundle singleItemBundle = new Bundle();
            singleItemBundle.putLong("fb_content_id", productItem.getId());
            singleItemBundle.putString("fb_content_type", productItem.getName());
            singleItemBundle.putInt("fb_num_items", productItem.getQuantity());
            singleItemBundle.putString("fb_currency", productItem.getCurrency());
            singleItemBundle.putInt(ProductAttributes.CART_ID.value(Menu.getContext()), productItem.getCartId());
            singleItemBundle.putInt(ProductAttributes.QUANTITY.value(Menu.getContext()), productItem.getQuantity());
            singleItemBundle.putString(ProductAttributes.TYPE.value(Menu.getContext()), productItem.getType().getType());
            // The parent fields are written only when present, so items without a parent simply
            // lack those keys.
            if(productItem.getParentType() != null)
                singleItemBundle.putString(ProductAttributes.PARENT_TYPE.value(Menu.getContext()), productItem.getParentType().getType());
            if(productItem.getParentCartId() != null)
                singleItemBundle.putInt(ProductAttributes.PARENT_CART_ID.value(Menu.getContext()), productItem.getParentCartId());
            if(productItem.getParentId() != null)
                singleItemBundle.putLong(ProductAttributes.PARENT_ID.value(Menu.getContext()), productItem.getParentId());
            // The shared attributes are merged last. Bundle.putAll overwrites, so a custom key
            // equal to an item key replaces the item's value.
            singleItemBundle.putAll(bundle);
            // Quantity times price is computed, divided by 100.0 and negated. Example: quantity 2
            // and price 350 give 700 / 100.0 = 7.0, logged as -7.0.
            logger.logEvent(eventName, -(productItem.getQuantity() * productItem.getPrice() / 100.0), singleItemBundle);
        }
    }

    /**
     * Same per-item layout as removal, but always logged as fb_mobile_add_to_cart with a positive
     * value.
     */
    private void logAddToCartEvent(EventData eventData) {
        List<ProductItem> productItems = getProductItems(eventData.getCurrency(), eventData.getCartItems());
        Bundle bundle = new Bundle();

        List<String> keys = eventData.getCustomAttributes() != null ? new ArrayList<>(eventData.getCustomAttributes().keySet()) : new ArrayList<>();
        for (String key : keys) {
            bundle.putString(key, (String) eventData.getCustomAttributes().get(key));
        }

        for (ProductItem productItem: productItems) {
            Bundle singleItemBundle = new Bundle();
            singleItemBundle.putLong("fb_content_id", productItem.getId());
            singleItemBundle.putString("fb_content_type", productItem.getName());
            singleItemBundle.putInt("fb_num_items", productItem.getQuantity());
            singleItemBundle.putString("fb_currency", productItem.getCurrency());
            singleItemBundle.putInt(ProductAttributes.CART_ID.value(Menu.getContext()), productItem.getCartId());
            singleItemBundle.putInt(ProductAttributes.QUANTITY.value(Menu.getContext()), productItem.getQuantity());
            singleItemBundle.putString(ProductAttributes.TYPE.value(Menu.getContext()), productItem.getType().getType());
            if(productItem.getParentType() != null)
                singleItemBundle.putString(ProductAttributes.PARENT_TYPE.value(Menu.getContext()), productItem.getParentType().getType());
            if(productItem.getParentCartId() != null)
                singleItemBundle.putInt(ProductAttributes.PARENT_CART_ID.value(Menu.getContext()), productItem.getParentCartId());
            if(productItem.getParentId() != null)
                singleItemBundle.putLong(ProductAttributes.PARENT_ID.value(Menu.getContext()), productItem.getParentId());
            singleItemBundle.putAll(bundle);

            // Example: quantity 3 and price 250 give 750 / 100.0 = 7.5.
            logger.logEvent("fb_mobile_add_to_cart", (productItem.getQuantity() * productItem.getPrice()) / 100.0 , singleItemBundle);
        }
    }

    /**
     * Builds one purchase log per cart item. Custom attributes go into the shared bundle first,
     * then the transaction attributes.
     */
    private void logPurchasedEvent(EventData eventData) {
        List<ProductItem> productItems = getProductItems(eventData.getCurrency(), eventData.getCartItems());
        Bundle bundle = new Bundle();

        List<String> customAttributesKeys = eventData.getCustomAttributes() != null ? new ArrayList<>(eventData.getCustomAttributes().keySet()) : new ArrayList<>();
        for (String key : customAttributesKeys) {
            bundle.putString(key, (String) eventData.getCustomAttributes().get(key));
        }

        // The cleaned transaction attributes are written after the custom ones, so a shared key
        // keeps the transaction value.
        Map<String, String> updatedTransactionAttributes = updateTransactionAttributes(eventData.getTransactionAttributes());
        List<String> transactionAttributesKeys = new ArrayList<>(updatedTransactionAttributes.keySet());
        for (String key : transactionAttributesKeys) {
            bundle.putString(key, updatedTransactionAttributes.get(key));
        }

        for (ProductItem productItem: productItems) {
            Bundle singleItemBundle = new Bundle();
            singleItemBundle.putInt("fb_num_items", productItem.getQuantity());
            singleItemBundle.putLong("fb_content_id", productItem.getId());
            singleItemBundle.putString("fb_content_type", productItem.getName());
            singleItemBundle.putString("fb_currency", productItem.getCurrency());
            singleItemBundle.putInt(ProductAttributes.CART_ID.value(Menu.getContext()), productItem.getCartId());
            singleItemBundle.putInt(ProductAttributes.QUANTITY.value(Menu.getContext()), productItem.getQuantity());
            singleItemBundle.putString(ProductAttributes.TYPE.value(Menu.getContext()), productItem.getType().getType());
            if(productItem.getParentType() != null)
                singleItemBundle.putString(ProductAttributes.PARENT_TYPE.value(Menu.getContext()), productItem.getParentType().getType());
            if(productItem.getParentCartId() != null)
                singleItemBundle.putInt(ProductAttributes.PARENT_CART_ID.value(Menu.getContext()), productItem.getParentCartId());
            if(productItem.getParentId() != null)
                singleItemBundle.putLong(ProductAttributes.PARENT_ID.value(Menu.getContext()), productItem.getParentId());
            // Only purchase events carry the item's subcategory name and id.
            singleItemBundle.putString(ProductAttributes.ITEM_SUBCATEGORY_NAME.value(Menu.getContext()), productItem.getCoreSubcategoryName());
            singleItemBundle.putInt(ProductAttributes.ITEM_SUBCATEGORY_ID.value(Menu.getContext()), productItem.getCoreSubcategoryId());
            singleItemBundle.putAll(bundle);

            // Example: quantity 2 and price 499 give BigDecimal 9.98. Currency.getInstance throws
            // IllegalArgumentException for a code that is not an ISO 4217 currency code.
            logger.logPurchase(BigDecimal.valueOf((productItem.getQuantity() * productItem.getPrice()) / 100.0), Currency.getInstance(productItem.getCurrency()), singleItemBundle);
        }
    }

    /**
     * Returns a new map and never changes the input; a null input yields an empty map.
     */
    private Map<String, String> updateTransactionAttributes(Map<String, String> transactionAttributes) {
        Map<String, String> updatedTransactionAttributes = new HashMap<>();
        List<String> keys = transactionAttributes != null ? new ArrayList<>(transactionAttributes.keySet()) : new ArrayList<>();
        for (String key : keys) {
            // Keys are compared ignoring case. The currency key is renamed to the product-level
            // currency key, the revenue key is dropped, and every other entry is kept as is.
            if(key.equalsIgnoreCase(OrderAttributes.CURRENCY.value(Menu.getContext())))
                updatedTransactionAttributes.put(ProductAttributes.CURRENCY.value(Menu.getContext()), transactionAttributes.get(key));
            else if(!key.equalsIgnoreCase(OrderAttributes.REVENUE.value(Menu.getContext())))
                updatedTransactionAttributes.put(key, transactionAttributes.get(key));
        }
        // Revenue is left out here; logPurchase gets the amount from each item's quantity and
        // price instead.
        return updatedTransactionAttributes;
    }

    /**
     * Logs a single fb_mobile_initiated_checkout event carrying only the custom attributes, with
     * no value or item data.
     */
    private void logInitiatedCheckoutEvent(EventData eventData) {
        Bundle bundle = new Bundle();

        List<String> keys = eventData.getCustomAttributes() != null ? new ArrayList<>(eventData.getCustomAttributes().keySet()) : new ArrayList<>();
        for (String key : keys) {
            bundle.putString(key, (String) eventData.getCustomAttributes().get(key));
        }

        logger.logEvent("fb_mobile_initiated_checkout", bundle);
    }

    @Override
    public void logScreen(String name, Map<String, String> customAttributes) {
        // A null or empty screen name logs nothing.
        if (TextUtils.isEmpty(name))
            return;

        Bundle bundle = new Bundle();
        // A null attribute map leaves the bundle empty instead of throwing.
        List<String> keys = customAttributes != null ? new ArrayList<String>(customAttributes.keySet()) : new ArrayList<String>();
        for (String key : keys) {
            bundle.putString(key, customAttributes.get(key));
        }
        // Example: the name "Cart" is logged as the event "Viewed Cart".
        logger.logEvent("Viewed " + name, bundle);
    }
}
