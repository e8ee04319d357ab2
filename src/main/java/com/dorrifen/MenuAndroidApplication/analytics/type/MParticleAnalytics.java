/*
 * Sends the app's analytics through the mParticle SDK and keeps the mParticle user profile in step
 * with the signed-in account, consent choices and device state. Initialization builds an identity
 * request from stored identifiers and starts mParticle. Once identification succeeds, it writes
 * baseline user attributes and wires up push, Braze and Radar. Logged events are routed by type
 * into plain events, commerce events carrying products and transaction data, one event per
 * purchased product, or profile attribute updates. Activity lifecycle callbacks keep the current
 * activity in a field, which decides whether Braze in-app messages show now or wait, and serves as
 * a context for some preference reads.
 */
package com.dorrifen.MenuAndroidApplication.analytics.type;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appboy.enums.NotificationSubscriptionType;
import com.braze.Braze;
import com.braze.BrazeUser;
import com.braze.models.inappmessage.IInAppMessage;
import com.braze.ui.BrazeDeeplinkHandler;
import com.braze.ui.inappmessage.BrazeInAppMessageManager;
import com.braze.ui.inappmessage.InAppMessageOperation;
import com.braze.ui.inappmessage.listeners.DefaultInAppMessageManagerListener;
import com.mparticle.MPEvent;
import com.mparticle.MParticle;
import com.mparticle.MParticleOptions;
import com.mparticle.commerce.CommerceEvent;
import com.mparticle.commerce.Product;
import com.mparticle.commerce.TransactionAttributes;
import com.mparticle.identity.BaseIdentityTask;
import com.mparticle.identity.IdentityApiRequest;
import com.mparticle.identity.MParticleUser;
import com.dorrifen.MenuAndroidApplication.ActivityLifecycleCallback;
import com.dorrifen.MenuAndroidApplication.BrazeNavigator;
import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.SplashActivity;
import com.dorrifen.MenuAndroidApplication.analytics.Analytics;
import com.dorrifen.MenuAndroidApplication.analytics.ProductItem;
import com.dorrifen.MenuAndroidApplication.analytics.ad.AdAnalyticAttributes;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.EventType;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.attributes.OrderAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.ProductAttributes;
import com.dorrifen.menuwhite.models.analytics.type.IType;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.models.OptinType;
import com.dorrifen.sdk.utils.Preferences;

import io.radar.sdk.Radar;
import io.radar.sdk.RadarTrackingOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mparticle analytics and user identificator
 */
public class MParticleAnalytics extends Analytics implements ActivityLifecycleCallback {
  /**
   * Last created or resumed activity, read by in-app message handling, by login's opt-in reads and
   * by the product-purchased order id lookup. It stays null until the first lifecycle callback.
   */
  private Activity activity;
  /**
   * Makes onActivityCreated push baseline user attributes only once. It turns true after the first
   * pass that finds an mParticle user, and nothing in this class sets it back to false.
   */
  private boolean areAttributesSet;

  public MParticleAnalytics(Application application) {
    // Setup runs at construction, so each new instance registers lifecycle callbacks again and
    // calls MParticle.start again.
    initialize(application);
  }

  @Override
  protected void initialize(Application application) {
    String email = Preferences.getUserEmail(application);
    long id = Preferences.getUserId(application);
    String facebookId = Preferences.getUserFacebookId(application);

    // Starts from an empty identity and adds only identifiers that are present. A stored id of 42
    // becomes customerId "42", while 0 or a negative id is left out.
    IdentityApiRequest.Builder builder = IdentityApiRequest.withEmptyUser();

    if (email != null) {
      builder.email(email);
    }
    if (id > 0) {
      builder.customerId(String.valueOf(id));
    }
    if (facebookId != null) {
      builder.userIdentity(MParticle.IdentityType.Facebook, facebookId);
    }

    // Credentials and data plan are read from the mParticle section of the brand configuration.
    // Each line fetches the configuration again through ConfigUtils.
    String apiKey = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getmParticleIntegration().getApiKey();
    String apiSecret = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getmParticleIntegration().getApiSecret();
    String dataPlanId = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getmParticleIntegration().getDataPlanId();
    int dataPlanVersion = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getmParticleIntegration().getDataPlanVersion();

    // Production environment, verbose logging, an upload interval of 600 and the data plan from
    // the configuration. The identify request seeds the first identity call, and the task's
    // success listener runs only after mParticle has resolved that user.
    MParticleOptions options = MParticleOptions.builder(application)
            .credentials(apiKey, apiSecret)
            .logLevel(MParticle.LogLevel.VERBOSE)
            .environment(MParticle.Environment.Production)
            .dataplan(dataPlanId, dataPlanVersion)
            .uploadInterval(600)
            .identify(builder.build())
            .identifyTask(
                    new BaseIdentityTask()
                            .addSuccessListener(result -> {
                              String senderId = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getmParticleIntegration().getSenderId();
                              MParticle mParticle = MParticle.getInstance();

                              // Attribute values are strings. Each opt-in becomes "true" for any
                              // status other than DISABLED, so CONFIRMED and every other
                              // non-disabled status both give "true".
                              MParticleUser mParticleUser = result.getUser();
                              setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_EMAILS), String.valueOf(Preferences.getEmailOptInStatus(application) != OptinStatus.DISABLED));
                              setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_PUSH_NOTIFICATIONS), String.valueOf(Preferences.getPushNotificationOptInStatus(application) != OptinStatus.DISABLED));
                              setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_DEVICE_UUID), Preferences.getUUID(Menu.getContext()));
                              setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));

                              // MParticle.getInstance can return null, so push registration needs
                              // both a sender id and a live instance.
                              if (senderId != null && mParticle != null) {
                                mParticle.Messaging().enablePushNotifications(senderId);
                              }

                              // Braze kit
                              if (mParticle != null && mParticle.isKitActive(28)) {
                                // Hands Braze the stored Firebase token and routes Braze deep
                                // links through BrazeNavigator.
                                Braze.getInstance(application).setRegisteredPushToken(Preferences.getSavedFirebaseToken(application));

                                BrazeDeeplinkHandler.setBrazeDeeplinkHandler(new BrazeNavigator());
                              }

                              // Radar kit
                              if (mParticle != null && mParticle.isKitActive(117)) {
                                // Asks for one immediate location fix with an empty callback, then
                                // starts continuous tracking with the RESPONSIVE preset.
                                Radar.trackOnce((status, location, events, user) -> {});

                                Radar.startTracking(RadarTrackingOptions.RESPONSIVE);
                              }

                              // Runs in-app message registration for whatever activity is already
                              // stored, in addition to the call made on every resume.
                              handleInAppNotifications();
                            }))
            .build();

    // Registered before MParticle.start. From here on, every activity that is created or resumed
    // updates the activity field.
    application.registerActivityLifecycleCallbacks(this);

    MParticle.start(options);
  }

  @Override
  public void login(CustomerAccount account) {
    // The identity comes from the account's id and email, plus the Facebook id from preferences
    // when one is stored.
    IdentityApiRequest.Builder builder = IdentityApiRequest.withEmptyUser()
            .customerId(String.valueOf(account.getId()))
            .email(account.getEmail());
    String facebookId = Preferences.getUserFacebookId(Menu.getContext());

    if (facebookId != null) {
      builder.userIdentity(MParticle.IdentityType.Facebook, facebookId);
    }

    MParticle mParticle = MParticle.getInstance();

    if (mParticle != null) {
      // Login is asynchronous. Attributes are written in the success listener so they land on the
      // newly identified user. With no mParticle instance, nothing is sent and no attributes are
      // set.
      mParticle.Identity().login(builder.build())
              .addSuccessListener(result -> {
                MParticleUser user = result.getUser();

                setUserAttribute(user, getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME), account.getFirstname());
                setUserAttribute(user, getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME), account.getLastName());
                setUserAttribute(user, getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE), account.getPhoneNumber());
                setUserAttribute(user, getString(AnalyticsCustomAttributes.ACCOUNT_DEVICE_UUID), Preferences.getUUID(Menu.getContext()));
                setUserAttribute(user, getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));

                // These two opt-in reads use the stored activity as their context, while the
                // neighbouring reads use the application context.
                setUserAttribute(user, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_EMAILS), String.valueOf(Preferences.getEmailOptInStatus(activity) != OptinStatus.DISABLED));
                setUserAttribute(user, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_PUSH_NOTIFICATIONS), String.valueOf(Preferences.getPushNotificationOptInStatus(activity) != OptinStatus.DISABLED));

                // DOB is written only when it is non-empty. An empty value leaves any DOB already
                // stored on the user untouched.
                String dob = getCustomerDob(account);
                if (!TextUtils.isEmpty(dob)) {
                  setUserAttribute(user, Attributes.DOB.value(Menu.getContext()), dob);
                }

                // Under GDPR the account's consent is pushed to Braze and the user attributes.
                // Email consent comes from the account and push consent from the stored push opt-in status.
                if (coreModule.getBrand().getOptinType() == OptinType.GDPR) {
                  onEmailOptIn(account.getOptinStatusEmail());
                  onPushNotificationOptIn(Preferences.getPushNotificationOptInStatus(Menu.getContext()));
                }
              });
    }
  }

  @Override
  public void logout() {
    MParticle mParticle = MParticle.getInstance();
    if (mParticle != null) {
      // Logout is skipped entirely when mParticle has not been started.
      mParticle.Identity().logout();
    }
  }

  @Override
  public void logAdAttributes(AdAnalyticAttributes adAttributes) {
    // Only non-empty ad fields are written. Empty or null fields leave any earlier value of that
    // attribute on the user.
    MParticle mParticle = MParticle.getInstance();
    MParticleUser mParticleUser = null;

    if (mParticle != null) {
      mParticleUser = mParticle.Identity().getCurrentUser();
    }

    if (mParticleUser != null && adAttributes != null) {
      if (!TextUtils.isEmpty(adAttributes.getAdPartner())) {
        setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.BRANCH_DATA_AD_PARTNER), adAttributes.getAdPartner());
      }
      if (!TextUtils.isEmpty(adAttributes.getSecondaryPublisher())) {
        setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.BRANCH_DATA_SECONDARY_PUBLISHER), adAttributes.getSecondaryPublisher());
      }
      if (!TextUtils.isEmpty(adAttributes.getCampaign())) {
        setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.BRANCH_DATA_CAMPAIGN), adAttributes.getCampaign());
      }
      if (!TextUtils.isEmpty(adAttributes.getChannel())) {
        setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.BRANCH_DATA_CHANNEL), adAttributes.getChannel());
      }
      if (!TextUtils.isEmpty(adAttributes.getTags())) {
        setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.BRANCH_DATA_TAGS), adAttributes.getTags());
      }
      if (!TextUtils.isEmpty(adAttributes.getPlacement())) {
        setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.BRANCH_DATA_PLACEMENT), adAttributes.getPlacement());
      }
    }
  }

  @Override
  public void logEventData(String eventName, EventData eventData) {
    // COMMERCE is checked first. PROFILE both logs an event and updates user attributes. The
    // product-purchased name check runs only after the type checks, so an event of commerce or
    // profile type with that name never reaches the per-product path.
    if (eventData.getType().getEventType() == EventType.COMMERCE) {
      logCommerceEventData(eventData);
    } else if (eventData.getType().getEventType() == EventType.PROFILE) {
      logRegularEventData(eventName, eventData.getType().getEventType(), eventData.getCustomAttributes());
      logProfileEventData(eventData.getUserAttributes());
    } else if (eventName.equals(getString(OrderType.PRODUCT_PURCHASED.getEventName()))) {
      logProductPurchasedEventData(eventName, eventData);
    } else {
      logRegularEventData(eventName, eventData.getType().getEventType(), eventData.getCustomAttributes());
    }
  }

  @Override
  public void logOnAppForeground() {
    // Refreshes only the background-location flag on each foreground, so a permission change made
    // outside the app shows up on the next foreground.
    MParticle mParticle = MParticle.getInstance();
    MParticleUser mParticleUser = null;

    if (mParticle != null) {
      mParticleUser = mParticle.Identity().getCurrentUser();
    }

    if (mParticleUser != null) {
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));
    }
  }

  @Override
  public void onEmailOptIn(OptinStatus emailOptIn) {
    MParticle mParticle = MParticle.getInstance();

    // Braze is updated only when its kit is active. The mParticle attribute below is set whenever
    // a current user exists, so the two stores are updated independently.
    if (mParticle != null && mParticle.isKitActive(28)) {
      BrazeUser brazeUser = Braze.getInstance(Menu.getContext()).getCurrentUser();

      // DISABLED maps to UNSUBSCRIBED and CONFIRMED to OPTED_IN. Any other status, including null,
      // maps to SUBSCRIBED.
      NotificationSubscriptionType optInEmail = emailOptIn == OptinStatus.DISABLED ? NotificationSubscriptionType.UNSUBSCRIBED : emailOptIn == OptinStatus.CONFIRMED ? NotificationSubscriptionType.OPTED_IN : NotificationSubscriptionType.SUBSCRIBED;

      if (brazeUser != null) {
        brazeUser.setEmailNotificationSubscriptionType(optInEmail);
      }
    }

    if (mParticle != null) {
      MParticleUser mParticleUser = mParticle.Identity().getCurrentUser();

      if (mParticleUser != null) {
        // The attribute is "false" only for DISABLED, so a null status gives "true".
        setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_EMAILS), String.valueOf(emailOptIn != OptinStatus.DISABLED));
      }
    }
  }

  @Override
  public void onPushNotificationOptIn(OptinStatus optIn) {
    MParticle mParticle = MParticle.getInstance();

    if (mParticle != null && mParticle.isKitActive(28)) {
      BrazeUser brazeUser = Braze.getInstance(Menu.getContext()).getCurrentUser();

      // Same mapping as for email: DISABLED to UNSUBSCRIBED, CONFIRMED to OPTED_IN, anything else,
      // null included, to SUBSCRIBED.
      NotificationSubscriptionType optInPush = optIn == OptinStatus.DISABLED ? NotificationSubscriptionType.UNSUBSCRIBED : optIn == OptinStatus.CONFIRMED ? NotificationSubscriptionType.OPTED_IN : NotificationSubscriptionType.SUBSCRIBED;

      if (brazeUser != null) {
        brazeUser.setPushNotificationSubscriptionType(optInPush);
      }
    }

    if (mParticle != null) {
      MParticleUser mParticleUser = mParticle.Identity().getCurrentUser();

      if (mParticleUser != null) {
        setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_PUSH_NOTIFICATIONS), String.valueOf(optIn != OptinStatus.DISABLED));
      }
    }
  }

  /**
   * Creates and sends MPEvent using event name, type and custom attributes.
   */
  private void logRegularEventData(String eventName, EventType type, Map<String, String> customAttributes) {
    // DOB is stripped from a copy of the custom attributes, so the caller's map keeps its DOB
    // entry while the sent event does not.
    MPEvent event = new MPEvent.Builder(eventName, getMParticleEventType(type))
            .customAttributes(copyAndRemoveDob(customAttributes))
            .build();
    MParticle mp = MParticle.getInstance();

    if (mp != null) {
      mp.logEvent(event);
    }
  }

  /**
   * A null map stays null. Otherwise a shallow copy loses only the DOB key, so {name, dob} becomes
   * {name}.
   */
  private Map<String, String> copyAndRemoveDob(Map<String, String> customAttributes) {
    if (customAttributes == null) return null;

    Map<String, String> copy = new HashMap<>(customAttributes);

    copy.remove(Attributes.DOB.value(Menu.getContext()));

    return copy;
  }

  /**
   * Creates and sends CommerceEvent using EventData.
   */
  private void logCommerceEventData(EventData eventData) {
    List<ProductItem> productItems = getProductItems(eventData.getCurrency(), eventData.getCartItems());
    List<Product> products = getProducts(productItems);
    Product product;

    // CommerceEvent.Builder needs one product up front, so the first product seeds it. With an
    // empty cart, the method returns before anything is built or logged.
    if (!products.isEmpty()) {
      product = products.get(0);
    } else {
      //can not log event on commerce without products
      return;
    }

    // Dropping the seed from the list keeps the loop below from adding it a second time.
    products.remove(0);

    CommerceEvent.Builder builder = new CommerceEvent.Builder(getCommerceEventType(eventData.getType()), product)
            .currency(eventData.getCurrency());

    // Working on a copy lets getTransactionAttributes rewrite and remove keys without touching the
    // event data's own transaction map.
    HashMap<String, String> customAttributes = new HashMap<>(eventData.getTransactionAttributes());

    // Only PURCHASE gets transaction attributes. For other order types the copy is merged
    // unchanged, with revenue still in its raw form.
    if (eventData.getType() == OrderType.PURCHASE) {
      builder.transactionAttributes(getTransactionAttributes(customAttributes));
    }

    // Merges into the event data's own custom attribute map, so the caller's EventData is changed.
    // This runs after purchase processing, so a converted revenue such as "12.5" overwrites any
    // revenue entry already there.
    eventData.getCustomAttributes().putAll(customAttributes);

    // Products after the seed are added in cart order.
    for (Product item : products) {
      builder.addProduct(item);
    }

    builder.customAttributes(eventData.getCustomAttributes());

    if (MParticle.getInstance() != null) {
      MParticle.getInstance().logEvent(builder.build());
    }
  }

  /**
   * Creates and sends MPEvent using ProductPurchased event data.
   */
  private void logProductPurchasedEventData(String eventName, EventData eventData) {
    // Sends one MPEvent per cart item, each carrying the shared order id plus that item's product
    // attributes. Three items give three events with the same order id. With no mParticle
    // instance, nothing is logged.
    if (MParticle.getInstance() != null) {
      List<ProductItem> productItems = getProductItems(eventData.getCurrency(), eventData.getCartItems());

      // The order id key is resolved through the stored activity's application context, and the id
      // comes from the incoming custom attributes.
      String orderId = eventData.getCustomAttributes().get(OrderAttributes.ORDER_ID.value(activity.getApplicationContext()));

      for (ProductItem item : productItems) {
        // Each item gets fresh EventData, so attributes from one product never carry over into the
        // next event.
        EventData.Builder builder = new EventData.Builder(OrderType.PRODUCT_PURCHASED);

        builder.addCustomAttribute(OrderAttributes.ORDER_ID.value(activity.getApplicationContext()), orderId);
        builder.addCustomAttributes(getProductCustomAttributes(item));

        EventData data = builder.build();
        // The event type comes from PRODUCT_PURCHASED's event type through getMParticleEventType.
        MPEvent event = new MPEvent.Builder(eventName, getMParticleEventType(data.getType().getEventType()))
                .customAttributes(copyAndRemoveDob(data.getCustomAttributes()))
                .build();

        MParticle.getInstance().logEvent(event);
      }
    }
  }

  /**
   * Sets User Attributes from Profile event data.
   */
  private void logProfileEventData(Map<String, String> attributes) {
    MParticle mParticle = MParticle.getInstance();
    MParticleUser mParticleUser = null;

    if (mParticle != null) {
      mParticleUser = mParticle.Identity().getCurrentUser();
    }

    // Empty values for name and phone are skipped, and email goes through an identity modify
    // instead of a user attribute. DOB is the exception: a missing or empty value removes the
    // attribute instead of leaving it.
    if (mParticleUser != null && attributes != null) {
      String updatedEmail = attributes.get(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_EMAIL));
      String dob = attributes.get(Attributes.DOB.value(Menu.getContext()));
      String firstNameKey = getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME);
      String updatedFirstName = attributes.get(firstNameKey);
      if (!TextUtils.isEmpty(updatedFirstName)) {
        setUserAttribute(mParticleUser, firstNameKey, updatedFirstName);
      }
      String lastNameKey = getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME);
      String updatedLastName = attributes.get(lastNameKey);
      if (!TextUtils.isEmpty(updatedLastName)) {
        setUserAttribute(mParticleUser, lastNameKey, updatedLastName);
      }
      String phoneKey = getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE);
      String updatedPhone = attributes.get(phoneKey);
      if (!TextUtils.isEmpty(updatedPhone)) {
        setUserAttribute(mParticleUser, phoneKey, updatedPhone);
      }
      if (!TextUtils.isEmpty(updatedEmail)) {
        // Changes the email on the mParticle identity itself rather than writing it as a profile
        // attribute.
        modifyUserEmail(mParticle, updatedEmail);
      }
      if (!TextUtils.isEmpty(dob)) {
        setUserAttribute(mParticleUser, Attributes.DOB.value(Menu.getContext()), dob);
      } else {
        // Clears a DOB stored earlier, for example by login or by onActivityCreated.
        mParticleUser.removeUserAttribute(Attributes.DOB.value(Menu.getContext()));
      }
    }
  }

  /**
   * Sets attribute to mParticle user
   */
  private void setUserAttribute(MParticleUser user, String key, String value) {
    // Single write point for user attributes. The user is not null-checked here, so every caller
    // checks it first.
    user.setUserAttribute(key, value);
  }

  /**
   * Updates mParticle user email
   */
  private void modifyUserEmail(MParticle mParticle, String email) {
    // The request carries only the new email. Modify applies it to mParticle's current user, and
    // its result is not observed.
    IdentityApiRequest request = IdentityApiRequest.withEmptyUser()
            .email(email)
            .build();

    mParticle.Identity().modify(request);
  }

  /**
   * Converts Menu event type to mParticle event type
   */
  private MParticle.EventType getMParticleEventType(EventType type) {
    // Only NAVIGATION maps to Navigation. Every other type, null included, becomes Other.
    if (type == EventType.NAVIGATION) {
      return MParticle.EventType.Navigation;
    } else {
      return MParticle.EventType.Other;
    }
  }

  @Override
  public void logScreen(String screenName, Map<String, String> eventInfo) {
    MParticle mParticle = MParticle.getInstance();

    if (mParticle != null) {
      // The screen name and event info go to mParticle unchanged, and the call is skipped without
      // an instance.
      mParticle.logScreen(screenName, eventInfo);
    }
  }

  /**
   * Tells if current activity has local push manager to postpone or to show notifications now.
   */
  @Override
  public void onActivityResumed(Activity activity) {
    // Store the activity first, because handleInAppNotifications decides whether to show or defer
    // based on this field.
    this.activity = activity;
    handleInAppNotifications();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    // Stored here as well, so preference reads below and later callers have an activity even
    // before the first resume.
    this.activity = activity;

    boolean isLoggedIn = coreModule.isLoggedIn();
    CustomerAccount customerAccount = coreModule.getAccount();
    MParticle mParticle = MParticle.getInstance();
    MParticleUser mParticleUser = null;

    if (mParticle != null) {
      mParticleUser = mParticle.Identity().getCurrentUser();
    }

    // A logged-in user gets the full profile, while a logged-out one gets only device and consent
    // attributes. If no mParticle user exists yet, the flag stays false and the next created
    // activity tries again.
    if (isLoggedIn && customerAccount != null && mParticleUser != null && !areAttributesSet) {
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME), customerAccount.getFirstname());
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME), customerAccount.getLastName());
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE), customerAccount.getPhoneNumber());
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_DEVICE_UUID), Preferences.getUUID(Menu.getContext()));
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_EMAILS), String.valueOf(Preferences.getEmailOptInStatus(activity) != OptinStatus.DISABLED));
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_PUSH_NOTIFICATIONS), String.valueOf(Preferences.getPushNotificationOptInStatus(activity) != OptinStatus.DISABLED));

      String dob = getCustomerDob(customerAccount);
      if (!TextUtils.isEmpty(dob)) {
        // Here the DOB key is resolved with the activity as context, where other paths use
        // Menu.getContext().
        setUserAttribute(mParticleUser, Attributes.DOB.value(activity), dob);
      }

      areAttributesSet = true;
    } else if (!isLoggedIn && mParticleUser != null && !areAttributesSet) {
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_DEVICE_UUID), Preferences.getUUID(Menu.getContext()));
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ANDROID_LOCATION_BACKGROUND_ENABLED), String.valueOf(isBackgroundLocationEnabled()));
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_EMAILS), String.valueOf(Preferences.getEmailOptInStatus(activity) != OptinStatus.DISABLED));
      setUserAttribute(mParticleUser, getString(AnalyticsCustomAttributes.ACCOUNT_MARKETING_PUSH_NOTIFICATIONS), String.valueOf(Preferences.getPushNotificationOptInStatus(activity) != OptinStatus.DISABLED));

      areAttributesSet = true;
    }
  }

  /**
   * Registers Braze's in-app manager with the current activity. For a null activity, the splash
   * screen or the permissions screen, it installs a DISPLAY_LATER listener and requests nothing.
   * For any other activity it installs DISPLAY_NOW and asks Braze to display a pending message
   * right away.
   */
  private void handleInAppNotifications() {
    MParticle mParticle = MParticle.getInstance();

    if (mParticle != null && mParticle.isKitActive(28)) {
      BrazeInAppMessageManager.getInstance().registerInAppMessageManager(activity);

      // A null activity is treated like the splash and permission screens, so messages are held
      // back.
      boolean postPoneNotification = activity == null || activity instanceof SplashActivity || activity instanceof PermissionsActivity;

      BrazeInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(
              (postPoneNotification) ? postponeInAppNotifications() : showInAppNotificationNow());

      if (!postPoneNotification) {
        BrazeInAppMessageManager.getInstance().requestDisplayInAppMessage();
      }
    }
  }

  /**
   * DISPLAY_LATER keeps the message pending until a later display request, such as the one made
   * when a regular activity resumes.
   */
  private DefaultInAppMessageManagerListener postponeInAppNotifications() {
    return new DefaultInAppMessageManagerListener() {
      @Override
      public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        return InAppMessageOperation.DISPLAY_LATER;
      }
    };
  }

  /**
   * DISPLAY_NOW lets Braze show any message right away while a regular activity is in front.
   */
  private DefaultInAppMessageManagerListener showInAppNotificationNow() {
    return new DefaultInAppMessageManagerListener() {
      @Override
      public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage) {
        return InAppMessageOperation.DISPLAY_NOW;
      }
    };
  }

  /**
   * Converts ProductItem list to mParticle product list.
   */
  private List<Product> getProducts(List<ProductItem> items) {
    // Prices arrive in minor units and are divided by 100.0, so 499 becomes 4.99. Ids are turned
    // into strings. List order follows the cart, which matters because the commerce event takes
    // the first product as its seed.
    List<Product> products = new ArrayList<>();

    for (ProductItem item : items) {
      products.add(new Product.Builder(item.getName(), String.valueOf(item.getId()), item.getPrice() / 100.0)
              .quantity(item.getQuantity())
              .customAttributes(getProductCustomAttributes(item))
              .build());
    }

    return products;
  }

  /**
   * Converts Menu commerce event type to mParticle commerce event type.
   */
  private String getCommerceEventType(IType menuType) {
    // Precondition: the type must be an OrderType, or the cast throws ClassCastException. Any
    // OrderType outside the cases below becomes an empty action string.
    OrderType orderType = (OrderType) menuType;

    switch (orderType) {
      case ADD_ITEM_TO_CART:
      case ADD_COMBO_TO_CART:
      case ADD_DISCOUNT_TO_CART:
        return Product.ADD_TO_CART;
      case REMOVE_ITEM_FROM_CART:
      case REMOVE_COMBO_FROM_CART:
      case REMOVE_DISCOUNT_FROM_CART:
        return Product.REMOVE_FROM_CART;
      case PURCHASE:
        return Product.PURCHASE;
      default:
        return "";
    }
  }

  /**
   * Creates mParticle product custom attributes.
   */
  private Map<String, String> getProductCustomAttributes(ProductItem productItem) {
    // Missing optional fields are stored as null values. A null parent id nulls both the parent id
    // and the parent cart id, and category ids of 0 count as absent. The item type must not be
    // null, because it is dereferenced.
    Map<String, String> customAttributes = new HashMap<>();
    Context context = Menu.getContext();

    customAttributes.put(ProductAttributes.CART_ID.value(context), String.valueOf(productItem.getCartId()));
    customAttributes.put(ProductAttributes.TYPE.value(context), productItem.getType().getType());
    customAttributes.put(ProductAttributes.CURRENCY.value(context), productItem.getCurrency());
    customAttributes.put(ProductAttributes.PARENT_ID.value(context), productItem.getParentId() != null ? String.valueOf(productItem.getParentId()) : null);
    customAttributes.put(ProductAttributes.PARENT_CART_ID.value(context), productItem.getParentId() != null ? String.valueOf(productItem.getParentCartId()) : null);
    customAttributes.put(ProductAttributes.PARENT_TYPE.value(context), productItem.getParentType() != null ? productItem.getParentType().getType() : null);
    customAttributes.put(ProductAttributes.ITEM_SUBCATEGORY_NAME.value(context), productItem.getCoreSubcategoryName());
    customAttributes.put(ProductAttributes.ITEM_SUBCATEGORY_ID.value(context), productItem.getCoreSubcategoryId() != 0 ? String.valueOf(productItem.getCoreSubcategoryId()) : null);
    customAttributes.put(ProductAttributes.ITEM_CATEGORY_NAME.value(context), productItem.getItemCategoryName());
    customAttributes.put(ProductAttributes.ITEM_CATEGORY_ID.value(context), productItem.getItemCategoryId() != 0 ? String.valueOf(productItem.getItemCategoryId()) : null);

    return customAttributes;
  }

  /**
   * Creates mParticle transaction attributes.
   */
  private TransactionAttributes getTransactionAttributes(Map<String, String> customAttributes) {
    // Changes the passed map in place. Revenue "1250" becomes 12.5 and is written back as "12.5",
    // while a missing revenue gives 0.0 and adds "0.0". A non-numeric revenue throws
    // NumberFormatException. Transaction id and affiliation move into the result, defaulting to
    // "", and currency is removed because the builder carries currency on its own.
    TransactionAttributes transactionAttributes = new TransactionAttributes();
    Context context = Menu.getContext();

    double revenue = customAttributes.containsKey(OrderAttributes.REVENUE.value(context)) ? Double.parseDouble(customAttributes.get(OrderAttributes.REVENUE.value(context))) : 0.0;

    revenue = revenue / 100;

    transactionAttributes.setRevenue(revenue);
    customAttributes.remove(OrderAttributes.REVENUE.value(context));
    customAttributes.put(OrderAttributes.REVENUE.value(context), String.valueOf(revenue));
    transactionAttributes.setId(customAttributes.containsKey(OrderAttributes.TRANSACTION_ID.value(context)) ? customAttributes.get(OrderAttributes.TRANSACTION_ID.value(context)) : "");
    customAttributes.remove(OrderAttributes.TRANSACTION_ID.value(context));
    transactionAttributes.setAffiliation(customAttributes.containsKey(OrderAttributes.AFFILIATION.value(context)) ? customAttributes.get(OrderAttributes.AFFILIATION.value(context)) : "");
    customAttributes.remove(OrderAttributes.AFFILIATION.value(context));
    customAttributes.remove(OrderAttributes.CURRENCY.value(context));

    return transactionAttributes;
  }
}
