/*
 * Sends the app's analytics to Braze: the constructor configures the SDK from the app config and
 * registers this object for activity lifecycle callbacks. Events are routed by type: purchase
 * commerce events become one Braze purchase per cart item, profile events become a custom event
 * plus profile field updates, and everything else becomes a plain custom event. On activity
 * creation the Braze user is identified by customer id when logged in or by device UUID otherwise,
 * and `areAttributesSet` makes that setup happen at most once per instance. `login` re-identifies
 * the user and rewrites the profile. For brands whose opt-in type is GDPR, both paths also forward
 * email and push opt-in statuses.
 */
package com.dorrifen.MenuAndroidApplication.analytics.type;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.appboy.enums.Month;
import com.appboy.enums.NotificationSubscriptionType;
import com.braze.Braze;
import com.braze.BrazeActivityLifecycleCallbackListener;
import com.braze.BrazeUser;
import com.braze.configuration.BrazeConfig;
import com.braze.models.outgoing.BrazeProperties;
import com.dorrifen.MenuAndroidApplication.ActivityLifecycleCallback;
import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.SplashActivity;
import com.dorrifen.MenuAndroidApplication.analytics.Analytics;
import com.dorrifen.MenuAndroidApplication.analytics.ProductItem;
import com.dorrifen.MenuAndroidApplication.analytics.ad.AdAnalyticAttributes;
import com.dorrifen.menuwhite.activities.AuthActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.EventType;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.attributes.ProductAttributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.models.OptinType;
import com.dorrifen.sdk.utils.DateUtils;
import com.dorrifen.sdk.utils.MobileServicePlatform;
import com.dorrifen.sdk.utils.Preferences;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registered as a lifecycle callback in initialize, so onActivityCreated runs for each activity
 * created after construction.
 */
public class BrazeAnalytics extends Analytics implements ActivityLifecycleCallback {

    /**
     * Assigned at the end of initialize, and every logging method dereferences it.
     */
    private Braze braze;
    /**
     * Latest activity seen by onActivityCreated, used as the Context for Preferences in
     * onActivityCreated and login; it stays null until the first activity is created.
     */
    private Activity currentActivity;
    /**
     * Gates the one-time identification in onActivityCreated and is never reset here. The
     * logged-in path sets it even if no Braze user was available, but the anonymous path sets it
     * only after attributes were written.
     */
    private boolean areAttributesSet = false;

    /**
     * All SDK setup happens here, so the Braze instance exists before the constructor returns.
     */
    public BrazeAnalytics(Application application) {
        initialize(application);
    }

    @Override
    protected void initialize(Application application) {
        // The API key is read with the application as context, while the endpoint and location
        // flag below go through Menu.getContext().
        String apiKey = ConfigUtils.getConfig(application).getIntegrations().getBrazeIntegration().getApiKey(application);
        String sdkEndpoint = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getBrazeIntegration().getSdkEndpoint();
        boolean enabledLocationCollection = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getBrazeIntegration().isEnabledLocationCollection(application);
        // Registered before Braze's own listener, and Android dispatches lifecycle events in
        // registration order, so this class sees each event first.
        application.registerActivityLifecycleCallbacks(this);
        // Braze's lifecycle listener receives the fixed set of activity classes built by
        // getActivities.
        application.registerActivityLifecycleCallbacks(new BrazeActivityLifecycleCallbackListener(getActivities()));
        BrazeConfig.Builder configBuilder = new BrazeConfig.Builder()
                .setApiKey(apiKey)
                .setCustomEndpoint(sdkEndpoint)
                .setIsLocationCollectionEnabled(enabledLocationCollection)
                .setHandlePushDeepLinksAutomatically(true);

        // FCM sender id and push registration are set only when Google Play services are
        // available. On other devices the builder keeps its defaults and no FCM registration is
        // enabled.
        if (MobileServicePlatform.isGooglePlayServicesAvailable(application)) {
            String brazeSenderIdKey = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getBrazeIntegration().getAndroid().getSenderId();
            configBuilder.setFirebaseCloudMessagingSenderIdKey(brazeSenderIdKey);
            configBuilder.setIsFirebaseCloudMessagingRegistrationEnabled(true);
        }

        // configure must run before getInstance so the returned instance uses this configuration.
        Braze.configure(application, configBuilder.build());
        this.braze = Braze.getInstance(application);
    }

    @Override
    public void logEventData(String eventName, EventData eventData) {
        // Only a commerce event whose type is PURCHASE goes to the purchase path. Any other
        // commerce type falls through to the plain custom event at the end.
        if (eventData.getType().getEventType() == EventType.COMMERCE && eventData.getType() == OrderType.PURCHASE) {
            logCommerceEventData(eventData);
            return;
        }

        // Profile events log the event and then apply the same custom attributes, plus the user
        // attributes, to the profile fields.
        if (eventData.getType().getEventType() == EventType.PROFILE) {
            logCustomEvent(eventName, eventData.getCustomAttributes());
            logProfileEventData(eventData.getCustomAttributes(), eventData.getUserAttributes());
            return;
        }

        logCustomEvent(eventName, eventData.getCustomAttributes());
    }

    @Override
    public void logScreen(String screenName, Map<String, String> customAttributes) {
        // A null map produces an event with no properties. The event name is prefixed, so
        // screenName "Cart" is logged as "Viewed Cart".
        BrazeProperties booAttr = new BrazeProperties();

        for (String key : customAttributes != null ? customAttributes.keySet() : new ArrayList<String>()) {
            booAttr.addProperty(key, customAttributes.get(key));
        }

        braze.logCustomEvent("Viewed " + screenName, booAttr);
    }

    @Override
    public void logAdAttributes(AdAnalyticAttributes adAnalyticAttributes) {
        // Nothing is written without a current Braze user or attributes object.
        BrazeUser brazeUser = braze.getCurrentUser();

        if (brazeUser != null && adAnalyticAttributes != null) {


            // Each of the six fields is written only when non-empty, so an empty value leaves any
            // earlier value of that attribute untouched.
            if(!TextUtils.isEmpty(adAnalyticAttributes.getAdPartner())){
                brazeUser.setCustomUserAttribute(getString(AnalyticsCustomAttributes.BRANCH_DATA_AD_PARTNER), adAnalyticAttributes.getAdPartner());
            }

            if(!TextUtils.isEmpty(adAnalyticAttributes.getSecondaryPublisher())){
                brazeUser.setCustomUserAttribute(getString(AnalyticsCustomAttributes.BRANCH_DATA_SECONDARY_PUBLISHER), adAnalyticAttributes.getSecondaryPublisher());
            }

            if(!TextUtils.isEmpty(adAnalyticAttributes.getCampaign())){
                brazeUser.setCustomUserAttribute(getString(AnalyticsCustomAttributes.BRANCH_DATA_CAMPAIGN), adAnalyticAttributes.getCampaign());
            }

            if(!TextUtils.isEmpty(adAnalyticAttributes.getChannel())){
                brazeUser.setCustomUserAttribute(getString(AnalyticsCustomAttributes.BRANCH_DATA_CHANNEL), adAnalyticAttributes.getChannel());
            }

            if(!TextUtils.isEmpty(adAnalyticAttributes.getTags())){
                brazeUser.setCustomUserAttribute(getString(AnalyticsCustomAttributes.BRANCH_DATA_TAGS), adAnalyticAttributes.getTags());
            }

            if(!TextUtils.isEmpty(adAnalyticAttributes.getPlacement())){
                brazeUser.setCustomUserAttribute(getString(AnalyticsCustomAttributes.BRANCH_DATA_PLACEMENT), adAnalyticAttributes.getPlacement());
            }
        }
    }

    @Override
    public void login(CustomerAccount account) {
        BrazeProperties booAttr = new BrazeProperties();
        booAttr.addProperty(getString(AnalyticsCustomAttributes.CUSTOMER_ID), String.valueOf(account.getId()));
        booAttr.addProperty(getString(AnalyticsCustomAttributes.DEVICE_UUID), String.valueOf(Preferences.getUUID(Menu.getContext())));
        booAttr.addProperty(getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));

        // The user is switched before any setter runs, so the fields below land on the customer's
        // profile rather than the previously identified one.
        braze.changeUser(String.valueOf(account.getId()));

        // Opt-in statuses are forwarded only for GDPR brands, after changeUser so they apply to
        // the new user.
        if(coreModule.getBrand().getOptinType() == OptinType.GDPR){
            onEmailOptIn(account.getOptinStatusEmail());
            onPushNotificationOptIn(account.getOptinStatusPushNotifications());
        }

        // All profile setters are skipped if Braze reports no current user.
        if(braze.getCurrentUser() != null){
            braze.getCurrentUser().setFirstName(account.getFirstname());
            braze.getCurrentUser().setLastName(account.getLastName());
            braze.getCurrentUser().setEmail(account.getEmail());
            braze.getCurrentUser().setPhoneNumber(account.getPhoneNumber());

            // getCustomerDob's string is parsed, and the date of birth is set only when it is
            // non-empty. Calendar.MONTH is zero-based, so a March date passes 2 to Month.getMonth,
            // and Calendar.DATE is the day of month.
            final Calendar calendar = dobStringToCalendar(getCustomerDob(account));
            if(calendar != null){
                braze.getCurrentUser().setDateOfBirth(calendar.get(Calendar.YEAR),Month.getMonth(calendar.get(Calendar.MONTH)),calendar.get(Calendar.DATE));
            }

            braze.getCurrentUser().setCustomUserAttribute(getString(AnalyticsCustomAttributes.CUSTOMER_ID), String.valueOf(account.getId()));
            // The UUID here is read through currentActivity, so this relies on onActivityCreated
            // having run at least once.
            braze.getCurrentUser().setCustomUserAttribute(getString(AnalyticsCustomAttributes.DEVICE_UUID), String.valueOf(Preferences.getUUID(currentActivity)));
            braze.getCurrentUser().setCustomUserAttribute(getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));
        }
    }

    @Override
    public void onPushNotificationOptIn(OptinStatus optinStatus){
        BrazeUser user = braze.getCurrentUser();

        // DISABLED maps to UNSUBSCRIBED and CONFIRMED to OPTED_IN. Any other status, including
        // null, falls to SUBSCRIBED.
        NotificationSubscriptionType pushPreference = optinStatus == OptinStatus.DISABLED ? NotificationSubscriptionType.UNSUBSCRIBED :
                                                        optinStatus == OptinStatus.CONFIRMED ? NotificationSubscriptionType.OPTED_IN :
                                                        NotificationSubscriptionType.SUBSCRIBED;

        // The mapping is computed either way, but it is applied only when a current user exists.
        if(user != null){
            user.setPushNotificationSubscriptionType(pushPreference);
        }
    }

    @Override
    public void onEmailOptIn(OptinStatus optinStatus){
        BrazeUser user = braze.getCurrentUser();

        // Same three-way mapping as the push preference, applied to email.
        NotificationSubscriptionType emailPreference = optinStatus == OptinStatus.DISABLED ? NotificationSubscriptionType.UNSUBSCRIBED :
                                                        optinStatus == OptinStatus.CONFIRMED ? NotificationSubscriptionType.OPTED_IN :
                                                        NotificationSubscriptionType.SUBSCRIBED;

        if(user != null){
            user.setEmailNotificationSubscriptionType(emailPreference);
        }
    }

    /**
     * Sets the Braze user and its attributes once per app run, for a logged-in customer or an anonymous device.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle){
        currentActivity = activity;
        boolean isUserLoggedInApp = coreModule.isLoggedIn();
        CustomerAccount customerAccount = coreModule.getAccount();

        // A logged-in state with a null account matches neither branch, so nothing happens and
        // setup is retried on the next activity creation.
        if(isUserLoggedInApp && customerAccount != null && !areAttributesSet){
            // changeUser runs whenever this branch runs. The profile fields are written only if
            // the persisted Preferences flag is false, so after a restart the user is
            // re-identified without resending the fields.
            braze.changeUser(String.valueOf(customerAccount.getId()));
            BrazeUser brazeUser = braze.getCurrentUser();
            if(brazeUser != null && !Preferences.getIsUserLoggedToBraze(currentActivity)) {
                brazeUser.setFirstName(customerAccount.getFirstname());
                brazeUser.setLastName(customerAccount.getLastName());
                brazeUser.setEmail(customerAccount.getEmail());
                brazeUser.setPhoneNumber(customerAccount.getPhoneNumber());

                final Calendar calendar = dobStringToCalendar(getCustomerDob(customerAccount));
                if(calendar != null){
                    brazeUser.setDateOfBirth(calendar.get(Calendar.YEAR),Month.getMonth(calendar.get(Calendar.MONTH)),calendar.get(Calendar.DATE));
                }

                brazeUser.setCustomUserAttribute(getString(AnalyticsCustomAttributes.CUSTOMER_ID), String.valueOf(customerAccount.getId()));
                brazeUser.setCustomUserAttribute(getString(AnalyticsCustomAttributes.DEVICE_UUID), String.valueOf(Preferences.getUUID(currentActivity)));
                brazeUser.setCustomUserAttribute(getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));

                if(coreModule.getBrand().getOptinType() == OptinType.GDPR) {
                    onEmailOptIn(customerAccount.getOptinStatusEmail());
                    onPushNotificationOptIn(customerAccount.getOptinStatusPushNotifications());
                }
            }

            // Both flags are set even when brazeUser was null, so this profile write is not
            // retried in this run or, through Preferences, in later runs.
            areAttributesSet = true;
            Preferences.setUserLoggedToBraze(currentActivity, true);
        }else if(!isUserLoggedInApp && !areAttributesSet) {
            // Anonymous users use the device UUID as their Braze user id, so events before login
            // attach to that device profile.
            braze.changeUser(String.valueOf(Preferences.getUUID(currentActivity)));
            Brand brand = coreModule.getBrand();

            // If either the user or the brand is null, areAttributesSet stays false and this
            // branch runs again on the next activity creation.
            if(braze.getCurrentUser() != null && brand != null) {
                braze.getCurrentUser().setCustomUserAttribute(getString(AnalyticsCustomAttributes.DEVICE_UUID), String.valueOf(Preferences.getUUID(currentActivity)));
                braze.getCurrentUser().setCustomUserAttribute(getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));

                if(brand.getOptinType() == OptinType.GDPR) {
                    // With no account, opt-in statuses come from locally stored Preferences.
                    onEmailOptIn(Preferences.getEmailOptInStatus(currentActivity));
                    onPushNotificationOptIn(Preferences.getPushNotificationOptInStatus(currentActivity));
                }

                areAttributesSet = true;
            }
        }
    }

    @Override
    public void logOnAppForeground(){
        // Only the background-location attribute is refreshed on foreground, since that setting
        // can change while the app is in the background.
        if(braze.getCurrentUser() != null) {
            braze.getCurrentUser().setCustomUserAttribute(getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));
        }
    }

    /**
     * A null map yields an event with no properties rather than a failure.
     */
    private void logCustomEvent(String eventName, Map<String, String> eventAttributes) {
        BrazeProperties booAttr = new BrazeProperties();

        for (String key : eventAttributes != null ? eventAttributes.keySet() : new ArrayList<String>()) {
            booAttr.addProperty(key, eventAttributes.get(key));
        }

        braze.logCustomEvent(eventName, booAttr);
    }

    /**
     * Custom attributes are applied before user attributes, so for a key present in both maps the
     * user attribute value is applied last. Keys that setUserAttribute does not recognise are
     * ignored.
     */
    private void logProfileEventData(Map<String, String> customAttributes, Map<String, String> userAttributes) {
        if (braze.getCurrentUser() == null) {
            return;
        }

        for (String key : customAttributes.keySet()) {
            setUserAttribute(braze.getCurrentUser(), key, customAttributes.get(key));
        }

        for (String key : userAttributes.keySet()) {
            setUserAttribute(braze.getCurrentUser(), key, userAttributes.get(key));
        }
    }

    private void logCommerceEventData(EventData eventData) {
        //Each item is logged as a separate purchase
        for (ProductItem item : getProductItems(eventData.getCurrency(), eventData.getCartItems())) {
            // The item price is divided by 100.0 for the purchase amount, so 1250 becomes 12.5.
            // The PRICE property added in populateItemCustomAttributes keeps the undivided 1250.
            BigDecimal price = BigDecimal.valueOf(item.getPrice() / 100.0);
            BrazeProperties booAttr = new BrazeProperties();

            // Properties are added in order: item fields, then event custom attributes, then
            // transaction attributes. The same event-level attributes are copied onto every item's
            // purchase.
            populateItemCustomAttributes(item, booAttr);

            for (String key : eventData.getCustomAttributes() != null ? eventData.getCustomAttributes().keySet() : new ArrayList<String>()) {
                booAttr.addProperty(key, eventData.getCustomAttributes().get(key));
            }

            for (String key : eventData.getTransactionAttributes() != null ? eventData.getTransactionAttributes().keySet() : new ArrayList<String>()) {
                booAttr.addProperty(key, eventData.getTransactionAttributes().get(key));
            }

            // Quantity is passed both as the purchase quantity and as the QUANTITY property.
            braze.logPurchase(item.getName(), item.getCurrency(), price, item.getQuantity(), booAttr);
        }
    }

    /**
     * Id, quantity, cart id, price and subcategory id are always added. Name, currency, type,
     * parent type, parent cart id, parent id and subcategory name are added only when non-null.
     */
    private void populateItemCustomAttributes(ProductItem productItem, BrazeProperties booAttr){
        booAttr.addProperty(ProductAttributes.ID.value(Menu.getContext()), productItem.getId());
        booAttr.addProperty(ProductAttributes.QUANTITY.value(Menu.getContext()), productItem.getQuantity());
        booAttr.addProperty(ProductAttributes.CART_ID.value(Menu.getContext()), productItem.getCartId());
        booAttr.addProperty(ProductAttributes.PRICE.value(Menu.getContext()), productItem.getPrice());

        if (productItem.getName() != null) {
            booAttr.addProperty(ProductAttributes.NAME.value(Menu.getContext()), productItem.getName());
        }
        if (productItem.getCurrency() != null) {
            booAttr.addProperty(ProductAttributes.CURRENCY.value(Menu.getContext()), productItem.getCurrency());
        }
        if (productItem.getType() != null) {
            // Type and parent type are stored as their getType() strings, not the objects
            // themselves.
            booAttr.addProperty(ProductAttributes.TYPE.value(Menu.getContext()), productItem.getType().getType());
        }
        if (productItem.getParentType() != null) {
            booAttr.addProperty(ProductAttributes.PARENT_TYPE.value(Menu.getContext()), productItem.getParentType().getType());
        }
        if (productItem.getParentCartId() != null) {
            booAttr.addProperty(ProductAttributes.PARENT_CART_ID.value(Menu.getContext()), productItem.getParentCartId());
        }
        if (productItem.getParentId() != null) {
            booAttr.addProperty(ProductAttributes.PARENT_ID.value(Menu.getContext()), productItem.getParentId());
        }
        if(productItem.getCoreSubcategoryName() != null){
            booAttr.addProperty(ProductAttributes.ITEM_SUBCATEGORY_NAME.value(Menu.getContext()), productItem.getCoreSubcategoryName());
        }

        booAttr.addProperty(ProductAttributes.ITEM_SUBCATEGORY_ID.value(Menu.getContext()), productItem.getCoreSubcategoryId());
    }

    /**
     * Each check is independent and case-insensitive, and a key that matches none of them changes
     * nothing. The date-of-birth key comes from Attributes, while the other keys come from
     * AnalyticsCustomAttributes.
     */
    private void setUserAttribute(BrazeUser brazeUser, String key, String value) {
        if (key.equalsIgnoreCase(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME))) {
            brazeUser.setFirstName(value);
        }

        if (key.equalsIgnoreCase(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME))) {
            brazeUser.setLastName(value);
        }

        if (key.equalsIgnoreCase(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_EMAIL))) {
            brazeUser.setEmail(value);
        }

        if (key.equalsIgnoreCase(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE))) {
            brazeUser.setPhoneNumber(value);
        }

        if (key.equalsIgnoreCase(Attributes.DOB.value(Menu.getContext()))) {
            // An empty value gives a null calendar, so the stored date of birth is left unchanged.
            final Calendar calendar = dobStringToCalendar(value);
            if(calendar != null){
                brazeUser.setDateOfBirth(calendar.get(Calendar.YEAR),Month.getMonth(calendar.get(Calendar.MONTH)),calendar.get(Calendar.DATE));
            }
        }
    }

    /**
     * Returns null for a null or empty string, and every caller skips setDateOfBirth in that case.
     * Otherwise DateUtils.stringToDate parses the value into the default-timezone Calendar.
     */
    private Calendar dobStringToCalendar(String value){
        if(!TextUtils.isEmpty(value)){
            final Date dob = DateUtils.stringToDate(value);
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(dob);
            return calendar;
        }else {
            return null;
        }
    }

    /**
     * Each class is resolved by its own name. If a ClassNotFoundException occurs, the stack trace
     * is printed and the set holds only the classes added before the failure.
     */
    private Set<Class<?>> getActivities(){
        Set<Class<?>> activities = new HashSet<>();

        try {
            activities.add(Class.forName(SplashActivity.class.getName()));
            activities.add(Class.forName(PopupActivity.class.getName()));
            activities.add(Class.forName(AuthActivity.class.getName()));
            activities.add(Class.forName(PermissionsActivity.class.getName()));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return activities;
    }
}
