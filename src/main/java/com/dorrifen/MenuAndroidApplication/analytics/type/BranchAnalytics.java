/*
 * Sends analytics events and screen views to Branch, turning some into Branch standard events and
 * the rest into custom events named after the screen or event. logEventData splits events by type:
 * commerce events go to logCommerceEventData and others to logRegularEventData, and both fall back
 * to logCustomEvent. Standard commerce events carry one BranchUniversalObject per product from
 * getProductItems, with cent prices converted to whole units. Purchases also set currency,
 * transaction id, revenue and affiliation. Each event is logged with the context returned by
 * Menu.getContext().
 */
package com.dorrifen.MenuAndroidApplication.analytics.type;

import android.app.Application;
import android.content.Context;

import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.R;
import com.dorrifen.MenuAndroidApplication.analytics.Analytics;
import com.dorrifen.MenuAndroidApplication.analytics.ProductItem;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.EventType;
import com.dorrifen.menuwhite.models.analytics.attributes.OrderAttributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.ItemInterface;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.CurrencyType;
import io.branch.referral.util.ProductCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class that sends events to Branch.
 */
public class BranchAnalytics extends Analytics {

    /**
     * Key under which each content item's cart id is stored; getContentItem adds it to every item.
     */
    public static final String METADATA_CART_ID = "cartId";

    /**
     * Parent and subcategory keys; getContentItem adds each one only when the product has that
     * value.
     */
    public static final String METADATA_PARENT_TYPE = "parentType";
    public static final String METADATA_PARENT_CART_ID = "parentCartId";
    public static final String METADATA_PARENT_ID = "parentId";
    public static final String METADATA_SUBCATEGORY_NAME = "subcategoryName";
    public static final String METADATA_SUBCATEGORY_ID = "subcategoryId";

    /**
     * Delegates to initialize, which does nothing for Branch, so construction has no side effects.
     */
    public BranchAnalytics(Application application) {
        initialize(application);
    }

    @Override
    protected void initialize(Application application) {
        // No init tasks needed for this analytics wrapper
    }

    @Override
    public void logEventData(String screen, EventData eventData) {
        // Events of kind COMMERCE take the content-item path; every other kind is logged with its
        // attributes only.
        if (eventData.getType().getEventType() == EventType.COMMERCE) {
            logCommerceEventData(eventData);
        } else {
            logRegularEventData(eventData);
        }
    }

    @Override
    public void logScreen(String screen, Map<String, String> customAttributes) {
        // The order summary screen is logged as VIEW_CART with the current cart attached; with no
        // current venue the currency code passed to the builder is empty.
        if (screen.equals(getString(R.string.analytics_order_summary))) {
            ArrayList<ItemInterface> cartItems = coreModule.getCart();
            Venue currentVenue = coreModule.getCurrentVenue();
            String currencyCode = currentVenue != null ? currentVenue.getCurrency().getCode() : "";

            // The builder gets no event type, and the VIEW_CART path below never reads the type;
            // it uses only cart items, currency and custom attributes.
            EventData eventData = new EventData.Builder(null)
                                    .addCustomAttributes(customAttributes)
                                    .addCartItems(cartItems, currencyCode)
                                    .build();

            logCommerceStandardEvent(BRANCH_STANDARD_EVENT.VIEW_CART, eventData);
        } else if (screen.equals(getString(R.string.analytics_combo_configuration))
                    || screen.equals(getString(R.string.analytics_item_configuration))) {
            // Item and combo configuration screens both become VIEW_ITEM carrying only the custom
            // attributes, with no content items.
            logRegularStandardEvent(BRANCH_STANDARD_EVENT.VIEW_ITEM, customAttributes);
        } else if (screen.equals(getString(R.string.analytics_promotion_configuration))
                    || screen.equals(getString(R.string.analytics_coupon_configuration))
                    || screen.equals(getString(R.string.analytics_reward_configuration))) {
            // Promotion, coupon and reward configuration screens are logged the same way as item
            // configuration.
            logRegularStandardEvent(BRANCH_STANDARD_EVENT.VIEW_ITEM, customAttributes);
        } else {
            // Any other screen becomes a custom event whose name is the screen string itself.
            logCustomEvent(screen, customAttributes);
        }
    }

    private void logCommerceEventData(EventData eventData) {
        // The cast relies on every COMMERCE event's type being an OrderType; any other type throws
        // ClassCastException here.
        switch ((OrderType) eventData.getType()) {
            // All three add-to-cart variants map to the single Branch ADD_TO_CART event.
            case ADD_COMBO_TO_CART:
            case ADD_DISCOUNT_TO_CART:
            case ADD_ITEM_TO_CART:
                logCommerceStandardEvent(BRANCH_STANDARD_EVENT.ADD_TO_CART, eventData);
                break;

            case PURCHASE:
                logCommerceStandardEvent(BRANCH_STANDARD_EVENT.PURCHASE, eventData);
                break;

            // Remaining order types become custom events named by the resource string of the event
            // name.
            default:
                logCustomEvent(getString(eventData.getType().getEventName()),
                        eventData.getCustomAttributes());
                break;
        }
    }

    /**
     * Content items are attached for every standard commerce event; the block below adds fields
     * only for PURCHASE.
     */
    private void logCommerceStandardEvent(BRANCH_STANDARD_EVENT event, EventData eventData) {
        BranchEvent branchEvent = new BranchEvent(event);
        branchEvent.addContentItems(getContentItems(eventData));

        Context context = Menu.getContext();

        if (event == BRANCH_STANDARD_EVENT.PURCHASE) {
            // valueOf needs the event's currency string to match a CurrencyType constant name
            // exactly, or it throws IllegalArgumentException.
            branchEvent.setCurrency(CurrencyType.valueOf(eventData.getCurrency()));

            Map<String, String> transactionAttributes = eventData.getTransactionAttributes();

            // Attribute keys are resolved from resources through the context; if the key is
            // absent, no transaction id is set.
            String transactionId = (transactionAttributes.containsKey(
                    OrderAttributes.TRANSACTION_ID.value(context)))
                    ? transactionAttributes.get(OrderAttributes.TRANSACTION_ID.value(context)) : null;

            if (transactionId != null) {
                branchEvent.setTransactionID(transactionId);
            }

            String revenueString = (transactionAttributes.containsKey(OrderAttributes.REVENUE.value(context)))
                    ? transactionAttributes.get(OrderAttributes.REVENUE.value(context)) : null;

            // Revenue arrives as a string in cents; "1250" becomes 1250.0 and then 12.5 after the
            // division. If it is absent, revenue is 0. Non-numeric text throws
            // NumberFormatException.
            double revenue = (revenueString != null) ? Double.parseDouble(revenueString) : 0;
            branchEvent.setRevenue(revenue / 100);

            Map<String, String> customAttributes = eventData.getCustomAttributes();
            // The venue id from the custom attributes is reported as the affiliation when present.
            String affiliation = (customAttributes != null)
                    ? customAttributes.get(getString(AnalyticsCustomAttributes.VENUE_ID)) : null;

            if (affiliation != null) {
                branchEvent.setAffiliation(affiliation);
            }
        }

        branchEvent.logEvent(context);
    }

    private void logRegularEventData(EventData eventData) {
        // Only these two profile events have Branch standard equivalents; all others fall through
        // to a custom event.
        if (eventData.getType() == ProfileType.ADD_PAYMENT_METHOD_SUCCESS) {
            logRegularStandardEvent(BRANCH_STANDARD_EVENT.ADD_PAYMENT_INFO, eventData.getCustomAttributes());
        } else if (eventData.getType() == ProfileType.COMPLETE_ACCOUNT_CREATION) {
            logRegularStandardEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION, eventData.getCustomAttributes());
        } else {
            logCustomEvent(getString(eventData.getType().getEventName()), eventData.getCustomAttributes());
        }
    }

    /**
     * Copies each custom attribute into a custom data property; a null map yields an event with no
     * properties.
     */
    private void logRegularStandardEvent(BRANCH_STANDARD_EVENT event, Map<String, String> customAttributes) {
        BranchEvent branchEvent = new BranchEvent(event);

        if (customAttributes != null) {
            for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
                branchEvent.addCustomDataProperty(entry.getKey(), entry.getValue());
            }
        }

        branchEvent.logEvent(Menu.getContext());
    }

    private void logCustomEvent(String name, Map<String, String> customAttributes) {
        // Uses the string constructor so the event is reported under the given name instead of a
        // standard type.
        BranchEvent branchEvent = new BranchEvent(name);

        if (customAttributes != null) {
            for (Map.Entry<String, String> entry : customAttributes.entrySet()) {
                branchEvent.addCustomDataProperty(entry.getKey(), entry.getValue());
            }
        }

        branchEvent.logEvent(Menu.getContext());
    }

    /**
     * Builds one content item per product; the same custom attributes map is applied to each, so
     * venue location fields repeat on every item.
     */
    private List<BranchUniversalObject> getContentItems(EventData eventData) {
        List<BranchUniversalObject> contentItems = new ArrayList<>();

        List<ProductItem> productItems = getProductItems(eventData.getCurrency(), eventData.getCartItems());

        Map<String, String> customAttributes = eventData.getCustomAttributes();

        for (ProductItem productItem : productItems) {
            BranchUniversalObject contentItem = getContentItem(productItem, customAttributes);
            contentItems.add(contentItem);
        }

        return contentItems;
    }

    private BranchUniversalObject getContentItem(ProductItem productItem, Map<String, String> customAttributes) {
        BranchUniversalObject result = new BranchUniversalObject();

        ContentMetadata contentMetadata = result.getContentMetadata();
        // The product id becomes the SKU, and every item is given the same food and beverage
        // category.
        contentMetadata.sku = String.valueOf(productItem.getId());
        contentMetadata.productCategory = ProductCategory.FOOD_BEVERAGES_AND_TOBACCO;
        contentMetadata.productName = productItem.getName();

        // The cast to double comes before the division so cents are not truncated; a price of 450
        // becomes 4.5.
        contentMetadata.price = (double) productItem.getPrice() / 100;
        contentMetadata.quantity = (double) productItem.getQuantity();
        // The product's currency string must name a CurrencyType constant, or valueOf throws.
        contentMetadata.currencyType = CurrencyType.valueOf(productItem.getCurrency());

        contentMetadata.addCustomMetadata(METADATA_CART_ID, String.valueOf(productItem.getCartId()));

        if (productItem.getParentType() != null) {
            contentMetadata.addCustomMetadata(METADATA_PARENT_TYPE, productItem.getParentType().getType());
        }

        if (productItem.getParentCartId() != null) {
            contentMetadata.addCustomMetadata(METADATA_PARENT_CART_ID, String.valueOf(productItem.getParentCartId()));
        }

        if (productItem.getParentId() != null) {
            contentMetadata.addCustomMetadata(METADATA_PARENT_ID, String.valueOf(productItem.getParentId()));
        }

        if (productItem.getCoreSubcategoryName() != null) {
            contentMetadata.addCustomMetadata(METADATA_SUBCATEGORY_NAME,
                    productItem.getCoreSubcategoryName());
        }

        // A subcategory id of 0 is treated as absent and is not added.
        if (productItem.getCoreSubcategoryId() != 0) {
            contentMetadata.addCustomMetadata(METADATA_SUBCATEGORY_ID,
                    String.valueOf(productItem.getCoreSubcategoryId()));
        }

        // Venue address, city, country and coordinates are copied from the custom attributes; each
        // field is set only when its key has a value.
        if (customAttributes != null) {
            String address = customAttributes.get(getString(AnalyticsCustomAttributes.VENUE_ADDRESS));

            if (address != null) {
                contentMetadata.addressStreet = address;
            }

            String city = customAttributes.get(getString(AnalyticsCustomAttributes.VENUE_CITY));

            if (city != null) {
                contentMetadata.addressCity = city;
            }

            String country = customAttributes.get(getString(AnalyticsCustomAttributes.VENUE_COUNTRY));

            if (country != null) {
                contentMetadata.addressCountry = country;
            }

            String latitude = customAttributes.get(getString(AnalyticsCustomAttributes.VENUE_LATITUDE));

            if (latitude != null) {
                // Latitude and longitude are parsed from text, so a non-numeric value throws
                // NumberFormatException.
                contentMetadata.latitude = Double.valueOf(latitude);
            }

            String longitude = customAttributes.get(getString(AnalyticsCustomAttributes.VENUE_LONGITUDE));

            if (longitude != null) {
                contentMetadata.longitude = Double.valueOf(longitude);
            }
        }

        return result;
    }

}
