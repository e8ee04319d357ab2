/*
 * Sends the app's analytics to Firebase Analytics. logEventData picks a path by event type.
 * Commerce events become an "items" list of product bundles, with transaction parameters added.
 * Profile events log a plain event and then set user properties. Every other event logs a plain
 * event whose parameter names are cleaned by filterWithRegex. Screen views are posted to the main
 * looper 100 ms later. User id and user properties are set by login and by the activity-created
 * callback. That callback also stores currentActivity, which the opt-in reads later use as their
 * context.
 */
package com.dorrifen.MenuAndroidApplication.analytics.type;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.dorrifen.MenuAndroidApplication.ActivityLifecycleCallback;
import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.analytics.Analytics;
import com.dorrifen.MenuAndroidApplication.analytics.ProductItem;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.EventType;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.attributes.OrderAttributes;
import com.dorrifen.menuwhite.models.analytics.type.IType;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics extends Analytics implements ActivityLifecycleCallback {

    /**
     * Set to true once onActivityCreated has pushed user properties. Only the logged-in branch
     * checks it, so the logged-out branch runs again on every activity creation. Nothing in this
     * class sets it back to false.
     */
    boolean areAttributesSet = false;

    /**
     * The most recently created activity, used as the context for the opt-in preference reads. It
     * is null until the first onActivityCreated.
     */
    private Activity currentActivity;
    /**
     * Registration happens in initialize, so only activities created after construction reach
     * onActivityCreated.
     */
    public FirebaseAnalytics(Application application) {
        super();
        initialize(application);
    }

    @Override
    protected void initialize(Application application) {
        getFirebaseAnalytics().setAnalyticsCollectionEnabled(true);
        // Registers this object so onActivityCreated runs for each new activity and can set user
        // properties.
        application.registerActivityLifecycleCallbacks(this);

    }

    @Override
    public void logEventData(String eventName, EventData eventData) {

        // Commerce events ignore eventName and take their Firebase name from the order type.
        // Profile events log the event first and then copy the user attributes into user
        // properties.
        if (eventData.getType().getEventType() == EventType.COMMERCE) {

            logCommerceEventData(eventData);

        } else if(eventData.getType().getEventType() == EventType.PROFILE) {

            logRegularEventData(eventName, eventData.getCustomAttributes());

            logProfileAttributes(eventData.getUserAttributes());

        } else {

            logRegularEventData(eventName, eventData.getCustomAttributes());

        }
    }

    /**
     * Each key is cleaned and lowercased, e.g. "Item Name" becomes "Item_Name" and then
     * "item_name". If two keys clean to the same name, the later one in HashMap order overwrites
     * the earlier one in the Bundle. A null map gives an empty parameter bundle.
     */
    private void logRegularEventData(String eventName, Map<String, String> customAttributes) {

        Bundle params = new Bundle();

        List<String> attributeKeys = customAttributes != null ? new ArrayList<>(customAttributes.keySet()) : new ArrayList<>();

        for (String attributeKey : attributeKeys) {

            String param = filterWithRegex(attributeKey).toLowerCase();

            params.putString(param, customAttributes.get(attributeKey));

        }

        eventName = filterWithRegex(eventName).toLowerCase();

        getFirebaseAnalytics().logEvent(eventName, params);

    }

    /**
     * Only keys present with non-null values are set. The property names come from the same keys:
     * first and last name lose every "$", phone loses its spaces, and email and DOB are used
     * unchanged. The map must not be null, because get is called on it directly.
     */
    private void logProfileAttributes(Map<String, String> attributes) {

        String email = attributes.get(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_EMAIL));
        String firstName = attributes.get(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME));
        String lastName = attributes.get(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME));
        String phone = attributes.get(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE));
        String dob = attributes.get(Attributes.DOB.value(Menu.getContext()));

        if (email != null) {
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_EMAIL), email);
        }

        if (firstName != null) {
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME).replace("$", ""), firstName);
        }

        if (lastName != null) {
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME).replace("$", ""), lastName);
        }

        if (phone != null) {
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE).replaceAll(" ", ""), phone);
        }

        if(dob != null) {
            getFirebaseAnalytics().setUserProperty(Attributes.DOB.value(Menu.getContext()), dob);
        }
    }

    /**
     * Builds the product bundles from the inherited getProductItems. Parameters are written in a
     * fixed order: transaction parameters, then custom attributes, which can overwrite them, then
     * for cart events a value and currency taken from the items. The transaction map is copied
     * because setTransactionParameters removes entries, so the event's own map is left unchanged.
     */
    private void logCommerceEventData(EventData eventData) {

        List<ProductItem> cartItems = getProductItems(eventData.getCurrency(), eventData.getCartItems());
        List<Parcelable> products = getProducts(cartItems);

        Bundle params = new Bundle();

        // The cast holds because getProducts builds its result as an ArrayList.
        params.putParcelableArrayList("items", (ArrayList<? extends Parcelable>) products);
        Map<String, String> transactionAttributes = new HashMap<>(eventData.getTransactionAttributes());

        setTransactionParameters(params, transactionAttributes);

        List<String> customAttributesKeys = eventData.getCustomAttributes() != null ? new ArrayList<>(eventData.getCustomAttributes().keySet()) : new ArrayList<>();

        for (String customAttributeKey : customAttributesKeys) {

            String customAttribute = filterWithRegex(customAttributeKey).toLowerCase();

            params.putString(customAttribute, eventData.getCustomAttributes().get(customAttributeKey));

        }

        // Returns "" for order types that have no mapping, and that empty string is then used as
        // the event name.
        String eventType = getCommerceEventType(eventData.getType());

        addValueAndCurrencyToCartEvents(eventType, products, params);

        getFirebaseAnalytics().logEvent(eventType, params);

    }

    /**
     * Runs only for add_to_cart and remove_from_cart. It sums the per-item "value" and takes the
     * currency of the first item, overwriting the revenue-based value set earlier. Example: items
     * worth 2.5 and 3.0 give value 5.5. With no products, value is 0 and currency is null.
     */
    private void addValueAndCurrencyToCartEvents(String eventType, List<Parcelable> products, Bundle params) {

        if(eventType.equals("add_to_cart") || eventType.equals("remove_from_cart")) {

            double value = 0;

            String currency = null;

            for (Parcelable parcelable : products) {

                // The cast holds because getProducts adds only Bundle objects.
                Bundle bundle = (Bundle) parcelable;

                value += bundle.getDouble("value", 0d);

                if(currency == null) {
                    currency = bundle.getString("currency", "");
                }

            }

            params.putDouble("value", value);
            params.putString("currency", currency);

        }

    }

    /**
     * Turns each ProductItem into a bundle of Firebase item fields. getPrice is divided by 100,
     * and value is quantity times that price, e.g. price 250 with quantity 2 gives price 2.5 and
     * value 5.0. The optional category fields hold parent type, parent cart id, parent id and
     * subcategory name, and each is added only when non-null.
     */
    private List<Parcelable> getProducts(List<ProductItem> productItems) {

        List<Parcelable> cartItems = new ArrayList<>();

        for (ProductItem productItem : productItems) {

            Bundle bundle = new Bundle();

            double price = productItem.getPrice() / 100.0;

            bundle.putLong("item_id", productItem.getId());
            bundle.putString("item_name", productItem.getName());
            bundle.putDouble("price", price);
            bundle.putLong("index", productItem.getCartId());
            bundle.putLong("quantity", productItem.getQuantity());
            bundle.putString("currency", productItem.getCurrency());
            bundle.putDouble("value", productItem.getQuantity() * price);
            bundle.putString("item_category",productItem.getType().getType());

            if(productItem.getParentId() != null) {
                bundle.putLong("item_category4", productItem.getParentId());
            }

            if(productItem.getParentCartId() != null) {
                bundle.putLong("item_category3", productItem.getParentCartId().intValue());
            }

            if(productItem.getParentType() != null) {
                bundle.putString("item_category2", productItem.getParentType().getType());
            }

            if(productItem.getItemSubcategoryName() != null) {
                bundle.putString("item_category5", productItem.getItemSubcategoryName());
            }

            cartItems.add(bundle);

        }

        return cartItems;

    }

    /**
     * Maps the transaction id, affiliation, revenue and currency entries to Firebase's standard
     * names. Id, affiliation and currency are removed after use; revenue is not, so it is also
     * copied below as a cleaned string parameter. A null map adds nothing at all, not even a
     * value.
     */
    private void setTransactionParameters(Bundle params, Map<String, String> transactionAttributes) {

        Context context = Menu.getContext();

        if (transactionAttributes == null) return;

        String transactionId = transactionAttributes.containsKey(OrderAttributes.TRANSACTION_ID.value(context)) ? transactionAttributes.get(OrderAttributes.TRANSACTION_ID.value(context)) : null;

        if (transactionId != null) {
            params.putString("transaction_id", transactionId);
        }

        transactionAttributes.remove(OrderAttributes.TRANSACTION_ID.value(context));

        String affiliation = transactionAttributes.containsKey(OrderAttributes.AFFILIATION.value(context)) ? transactionAttributes.get(OrderAttributes.AFFILIATION.value(context)) : null;

        if (affiliation != null) {
            params.putString("affiliation", affiliation);
        }

        transactionAttributes.remove(OrderAttributes.AFFILIATION.value(context));

        String revenue = transactionAttributes.containsKey(OrderAttributes.REVENUE.value(context)) ? transactionAttributes.get(OrderAttributes.REVENUE.value(context)) : null;

        // A missing revenue gives 0.0. Example: "1299" parses to 1299 and divides to 12.99. A
        // non-numeric string throws NumberFormatException.
        double parsedRevenue = (revenue != null ? Float.parseFloat(revenue) : 0f) / 100.0;

        params.putDouble("value", parsedRevenue);

        String currency = transactionAttributes.containsKey(OrderAttributes.CURRENCY.value(context)) ? transactionAttributes.get(OrderAttributes.CURRENCY.value(context)) : null;

        if (currency != null) {
            params.putString("currency", currency);
        }

        transactionAttributes.remove(OrderAttributes.CURRENCY.value(context));

        // Each remaining entry gets the same name cleaning as the custom attributes.
        List<String> customAttributesKeys = new ArrayList<>(transactionAttributes.keySet());

        for (String customAttributeKey : customAttributesKeys) {

            String customAttribute = filterWithRegex(customAttributeKey).toLowerCase();

            params.putString(customAttribute, transactionAttributes.get(customAttributeKey));

        }
    }

    @Override
    public void logScreen(String screenName, Map<String, String> customAttributes) {

        Bundle params = new Bundle();

        List<String> attributeKeys = customAttributes != null ? new ArrayList<>(customAttributes.keySet()) : new ArrayList<>();

        for (String attributeKey : attributeKeys) {

            String param = filterWithRegex(attributeKey).toLowerCase();

            params.putString(param, customAttributes.get(attributeKey));

        }

        params.putString("screen_name", screenName);

        final Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(() -> getFirebaseAnalytics().logEvent("screen_view", params), 100);

    }

    /**
     * Sets the same user id and properties as the logged-in branch of onActivityCreated. Each
     * opt-in flag is "true" unless the stored status is DISABLED, and it is read through
     * currentActivity. It does not touch areAttributesSet.
     */
    @Override
    public void login(CustomerAccount userAccount) {
        getFirebaseAnalytics().setUserId(String.valueOf(userAccount.getId()));
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.CUSTOMER_ID), String.valueOf(userAccount.getId()));
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_EMAIL), userAccount.getEmail());
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME).replace("$", ""), userAccount.getFirstname());
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME).replace("$", ""), userAccount.getLastName());
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE).replaceAll(" ", ""), userAccount.getPhoneNumber());
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.DEVICE_UUID),  Preferences.getUUID(Menu.getContext()));
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_EMAILS_FIREBASE), String.valueOf(Preferences.getEmailOptInStatus(currentActivity) != OptinStatus.DISABLED));
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_PUSH_NOTIFICATIONS_FIREBAE), String.valueOf(Preferences.getPushNotificationOptInStatus(currentActivity) != OptinStatus.DISABLED));

        String dob = getCustomerDob(userAccount);
        if(dob != null) {
            getFirebaseAnalytics().setUserProperty(Attributes.DOB.value(Menu.getContext()), dob);
        }

    }

    @Override
    public void logout() {
        getFirebaseAnalytics().setUserId(null);
    }

    /**
     * Fetched on every call through the Firebase getInstance singleton, using the Menu context.
     */
    private com.google.firebase.analytics.FirebaseAnalytics getFirebaseAnalytics() {
        return com.google.firebase.analytics.FirebaseAnalytics.getInstance(Menu.getContext());
    }

    /**
     * Example: "$Order Total" loses its "$" and becomes "Order_Total". A run of two or three
     * underscores collapses to one, but a run of four leaves two. If the result starts with "_",
     * every underscore is removed, so " total amount" becomes "_total_amount" and then
     * "totalamount".
     */
    private String filterWithRegex(String param) {
        if(param.startsWith("$")) {
            param = param.replace("$", "");
        }

        String filteredParam = param.replaceAll("[^a-zA-Z0-9]", "_");
        filteredParam = filteredParam.replaceAll("___|__", "_");

        if(filteredParam.startsWith("_")) {
            filteredParam = filteredParam.replaceAll("_", "");
        }

        return filteredParam;
    }

    /**
     * The type must be an OrderType or the cast throws ClassCastException. The three add types and
     * the three remove types each share one name.
     */
    private String getCommerceEventType(IType eventType) {

        switch ((OrderType) eventType) {

            case ADD_ITEM_TO_CART:
            case ADD_COMBO_TO_CART:
            case ADD_DISCOUNT_TO_CART:
                return "add_to_cart";
            case REMOVE_ITEM_FROM_CART:
            case REMOVE_COMBO_FROM_CART:
            case REMOVE_DISCOUNT_FROM_CART:
                return "remove_from_cart";
            case PURCHASE:
                return "purchase";
            default:
                return "";

        }
    }

    @Override
    public void onPushNotificationOptIn(OptinStatus optinStatus) {
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_PUSH_NOTIFICATIONS_FIREBAE), String.valueOf(Preferences.getPushNotificationOptInStatus(currentActivity) != OptinStatus.DISABLED));
    }

    @Override
    public void onEmailOptIn(OptinStatus optinStatus) {
        getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_EMAILS_FIREBASE), String.valueOf(Preferences.getEmailOptInStatus(currentActivity) != OptinStatus.DISABLED));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.currentActivity = activity;

        boolean isLoggedIn = coreModule.isLoggedIn();
        CustomerAccount userAccount = coreModule.getAccount();

        if (isLoggedIn && userAccount != null && !areAttributesSet) {
            getFirebaseAnalytics().setUserId(String.valueOf(userAccount.getId()));
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.CUSTOMER_ID), String.valueOf(userAccount.getId()));
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_EMAIL), userAccount.getEmail());
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME).replace("$", ""), userAccount.getFirstname());
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME).replace("$", ""), userAccount.getLastName());
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE).replaceAll(" ", ""), userAccount.getPhoneNumber());
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.DEVICE_UUID),  Preferences.getUUID(Menu.getContext()));
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_EMAILS_FIREBASE), String.valueOf(Preferences.getEmailOptInStatus(currentActivity) != OptinStatus.DISABLED));
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_PUSH_NOTIFICATIONS_FIREBAE), String.valueOf(Preferences.getPushNotificationOptInStatus(currentActivity) != OptinStatus.DISABLED));

            String dob = getCustomerDob(userAccount);
            if(dob != null) {
                getFirebaseAnalytics().setUserProperty(Attributes.DOB.value(Menu.getContext()), dob);
            }
            areAttributesSet = true;

        } else if(!isLoggedIn) {
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.DEVICE_UUID),  Preferences.getUUID(Menu.getContext()));
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_EMAILS_FIREBASE), String.valueOf(Preferences.getEmailOptInStatus(currentActivity) != OptinStatus.DISABLED));
            getFirebaseAnalytics().setUserProperty(getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_PUSH_NOTIFICATIONS_FIREBAE), String.valueOf(Preferences.getPushNotificationOptInStatus(currentActivity) != OptinStatus.DISABLED));
            areAttributesSet = true;
        }
    }

}
