/*
 * Bootstraps the app's SDK modules and client libraries when the process starts, then serves as
 * the callback hub those modules call back into for crash logging, analytics, opt-in changes,
 * notifications and config values. Created activities are kept in a list in creation order; the
 * last entry is treated as the visible one, and network changes are forwarded to it. The analytics
 * list is built lazily when the first activity is created, so the analytics fan-out methods depend
 * on an activity having been created first. Process-wide start and stop events update a static
 * foreground flag and refresh remote config and brand strings.
 */
package com.dorrifen.MenuAndroidApplication;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import co.paystack.android.PaystackSdk;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mparticle.MParticle;
import com.dorrifen.MenuAndroidApplication.analytics.Analytics;
import com.dorrifen.MenuAndroidApplication.analytics.ad.AdAnalyticAttributes;
import com.dorrifen.MenuAndroidApplication.analytics.ad.AdAnalyticCallback;
import com.dorrifen.MenuAndroidApplication.analytics.ad.AdAttributesService;
import com.dorrifen.MenuAndroidApplication.analytics.type.AmplitudeAnalytics;
import com.dorrifen.MenuAndroidApplication.analytics.type.BranchAnalytics;
import com.dorrifen.MenuAndroidApplication.analytics.type.BrazeAnalytics;
import com.dorrifen.MenuAndroidApplication.analytics.type.FacebookAnalytics;
import com.dorrifen.MenuAndroidApplication.analytics.type.FirebaseAnalytics;
import com.dorrifen.MenuAndroidApplication.analytics.type.ForterAnalytics;
import com.dorrifen.MenuAndroidApplication.analytics.type.MParticleAnalytics;
import com.dorrifen.MenuAndroidApplication.crashlytics.CrashlyticsProvider;
import com.dorrifen.MenuAndroidApplication.notifications.CloudMessagingService;
import com.dorrifen.MenuAndroidApplication.notifications.PushNotificationUtils;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.callbacks.ApplicationInfoCallback;
import com.dorrifen.menuwhite.callbacks.OptInCallback;
import com.dorrifen.menuwhite.coordinators.RootCoordinator;
import com.dorrifen.menuwhite.mapproviders.MapProvider;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.config.Integrations;
import com.dorrifen.menuwhite.models.config.integrations.BranchIntegration;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.menuwhite.utils.MenuContextListener;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.sdk.ConfigFieldResolver;
import com.dorrifen.sdk.NotificationResolver;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Brand;
import com.dorrifen.sdk.models.CustomerAccount;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.models.OptinType;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulescallbacks.CrashlyticsLogCallback;
import com.dorrifen.sdk.modules.modulescallbacks.RadarStatusCallback;
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants;
import com.dorrifen.sdk.pushnotifications.models.PushNotificationShowListener;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.utils.MobileServicePlatform;
import com.dorrifen.sdk.utils.Preferences;
import com.dorrifen.sdk.utils.SentryLogger;

import io.branch.referral.Branch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Menu extends MultiDexApplication
    implements ActivityLifecycleCallback,
        PushNotificationShowListener,
        CrashlyticsLogCallback,
        AnalyticsCallback,
        AdAnalyticCallback,
        OptInCallback,
        MenuContextListener,
        ApplicationInfoCallback,
        RadarStatusCallback,
        LifecycleObserver,
            NotificationResolver,
            ConfigFieldResolver {

  /**
   * Topic subscribed or unsubscribed only for brands whose opt-in type is GDPR.
   */
  private static final String PROMO_PUSH_NOTIFICATIONS_TOPIC = "promoPushNotification";
  /**
   * Static so callers can check it without the application instance; false until the first process
   * ON_START.
   */
  private static boolean isAppInForeground = false;

  public static boolean isAppInForeground() {
    return isAppInForeground;
  }

  /** Keeps track of the currently visible Activity. This is the app's currently visible Activity . */
  private Activity currentActivity;
  /**
   * Set first in onCreate; getContext() returns null before that, and branchEnabled reads config
   * through it.
   */
  private static Context context;

  /** Keeps the order of display. */
  private List<Activity> activityStack;

  /**
   * Fetched in onCreate only after MenuCoreModule.init has run with the application context.
   */
  private MenuCoreModule coreModule;

  /**
   * Kept outside the analytics list, so it receives only screen views and events sent through
   * logForterEventData; stays null unless both the Facebook and Forter configs exist and Forter
   * has a site id.
   */
  private ForterAnalytics forterAnalytics;

  /**
   * Null until the first onActivityCreated calls initializeAnalytics; every fan-out loop below
   * iterates it.
   */
  private List<Analytics> analytics;

  /**
   * Becomes true once a brand is available; until then each destroyed activity retries the topic
   * subscription.
   */
  private boolean isSubscriptionDone;

  /**
   * Keeps track if we need to log the last screen name when the user leaves the current screen by
   * tapping back on the device
   */
  private boolean shouldLogScreenNameOnBackAction;

  /**
   * Stores the context and initializes the SDK managers before super.onCreate, then registers
   * observers and callbacks before starting work that may report back into this class.
   */
  @Override
  public void onCreate() {
    context = getApplicationContext();
    MenuCoreModule.init(context);
    StringResourceManager.init(context);
    BrandResourceManager.init(context);
    MapProvider.init(context);
    AccessibilityHandler.init(context);
    coreModule = MenuCoreModule.get();
    super.onCreate();

    // Registers this class for process-level lifecycle events, which drive onAppForeground and
    // onAppBackground.
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    // Created before the activity callbacks are registered, so onActivityCreated always has a list
    // to append to.
    activityStack = new ArrayList<>();

    coreModule.saveUUID();

    coreModule.setOnPushNotificationShownListener(this);

    registerActivityLifecycleCallbacks(this);

    CloudMessagingService.refreshToken(this);

    // Crashlytics is initialized before addCustomLog, which writes custom keys through it.
    CrashlyticsProvider.init(context);
    CrashlyticsProvider.get().setCrashlyticsCollectionEnabled(true);
    FirebaseApp.initializeApp(this);

    PaystackSdk.initialize(this);

    SentryLogger.initialize(this);
    RootCoordinator.getInstance(this).resetRootCoordinator();

    // Branch is started only when the config holds a key for the current test or live mode.
    if (branchEnabled(this)) Branch.getAutoInstance(this);

    callOnboardInitApiCall();

    addCustomLog();

    // Registered last, after the activity stack exists, because its callbacks read that stack.
    registerConnectivityManager();
  }

  /**
   * Listens for networks that offer internet over cellular or Wi-Fi; both gaining and losing such
   * a network lead to the same handler. The callbacks arrive on a connectivity thread, not
   * necessarily the main thread.
   */
  private void registerConnectivityManager() {
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
      @Override
      public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        onConnectivityStateChangedReceived();
      }

      @Override
      public void onLost(@NonNull Network network) {
        super.onLost(network);
        Log.e("onLost", "Connection lost and need to call on connectivity state changed receiver!!!");
        onConnectivityStateChangedReceived();
      }
    };
    // getSystemService can return null, in which case no network changes are forwarded.
    if(connectivityManager != null) {
      connectivityManager.registerNetworkCallback(
              new NetworkRequest.Builder()
                              .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                              .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                              .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                              .build(), networkCallback);
    }

  }

  /**
   * Builds an intent with the legacy connectivity action and no extras, and passes it to the last
   * activity in the stack. Nothing happens when the stack is empty or when the top activity is not
   * a BaseActivity.
   */
  private void onConnectivityStateChangedReceived() {
    Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
    if (null != activityStack && !activityStack.isEmpty()) {
      Activity activity = activityStack.get(activityStack.size() - 1);
      if (activity instanceof BaseActivity) {
        ((BaseActivity)activity).onConnectivityStateChangedReceived(Menu.this, intent);
      }
    }
  }

  private void callOnboardInitApiCall() {
    // Onboarding initialization runs only while preferences say onboarding has not been shown yet.
    if(!Preferences.isOnboardShown(this)) {
      coreModule.initOnboardApplication(null, null);
    }
  }

  /**
   * Each provider is added only when its config is present and usable, and the list order
   * (mParticle, Amplitude, Facebook, Braze, Firebase, Branch) is the order events are dispatched.
   * For example, on a Huawei device whose config has only a Braze Huawei section with an API key,
   * the list holds just BrazeAnalytics.
   */
  private void initializeAnalytics() {
    analytics = new ArrayList<>();
    Integrations integrations = ConfigUtils.getConfig(this).getIntegrations();
    if (integrations.getmParticleIntegration() != null
        && integrations.getmParticleIntegration().getApiKey() != null
        && !integrations.getmParticleIntegration().getApiKey().isEmpty()) analytics.add(new MParticleAnalytics(this));

    if (integrations.getAmplitudeIntegration() != null
        && integrations.getAmplitudeIntegration().getApiKey() != null
        && !integrations.getAmplitudeIntegration().getApiKey().isEmpty()) analytics.add(new AmplitudeAnalytics(this));

    if(integrations.getFacebookIntegration()!= null && integrations.getFacebookIntegration().isEnabledAnalytics()) analytics.add(new FacebookAnalytics(this));

    if (integrations.getBrazeIntegration() != null
        && (integrations.getBrazeIntegration().getAndroid() != null || integrations.getBrazeIntegration().getHuawei() != null)
            && !TextUtils.isEmpty(integrations.getBrazeIntegration().getApiKey(this))) analytics.add(new BrazeAnalytics(this));

    // Firebase analytics is added for every service type except Huawei, independent of the config.
    if (MobileServicePlatform.getServiceType(this) != MobileServicePlatform.Type.HUAWEI) analytics.add(new FirebaseAnalytics(this));

    if(branchEnabled(this) && integrations.getBranchIntegration() != null
        && integrations.getBranchIntegration().isHasAnalyticsEnabled())
      analytics.add(new BranchAnalytics(this));

    //Forter analytics is created only when the Facebook integration exists and Forter has a site id
    if(integrations.getFacebookIntegration()!= null && integrations.getForterIntegration() != null){
      // An empty or null site id leaves forterAnalytics null, so the Forter calls below become
      // no-ops.
      if(integrations.getForterIntegration().getSiteId()!=null && !integrations.getForterIntegration().getSiteId().isEmpty()){
        forterAnalytics = new ForterAnalytics(this);
      }
    }


  }

  /**
   * Chooses the key by mode and reports enabled only when that key is non-empty. Example: test
   * mode on with an empty test key and a set live key gives false. A missing Branch config gives
   * isTestMode false and an empty live key, so it also gives false.
   */
  public static boolean branchEnabled(Context context) {
    BranchIntegration branchIntegration =
        ConfigUtils.getConfig(getContext()).getIntegrations().getBranchIntegration();
    boolean isTestMode = branchIntegration != null && branchIntegration.isTestMode();

    String testKey = branchIntegration != null ? branchIntegration.getTestKey() : "";
    String liveKey = branchIntegration != null ? branchIntegration.getLiveKey() : "";

    return (isTestMode && !TextUtils.isEmpty(testKey)) || (!isTestMode && !TextUtils.isEmpty(liveKey));
  }

  /**
   * Adds context to later crash reports: the user id, or null when logged out, the environment,
   * and the locale's country code, for example "US" for en_US, under the key phoneLanguage.
   */
  private void addCustomLog() {
    logCrashlyticsAdditionalData(
        "userId",
        coreModule.isLoggedIn() ? Long.valueOf(coreModule.getUserIdFromPreferences()) : null);
    logCrashlyticsAdditionalData("env", NetworkConstants.getEnvironment());
    logCrashlyticsAdditionalData(
        "phoneLanguage", Locale.getDefault().getCountry());
  }

  public static Context getContext() {
    return context;
  }

  /**
   * Nothing in this class assigns it; it changes only through setCurrentActivity.
   */
  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(Activity currentActivity) {
    this.currentActivity = currentActivity;
  }

  @Override
  public void onPushNotificationShown() {
    // Clear the already shown notification
    PushNotificationUtils.getInstance(this).clearNotification();
  }

  @Override
  public void logCrashlyticsAdditionalData(String key, Object value) {
    CrashlyticsProvider.get().setCustomKey(key, value);
  }

  @Override
  public void log(String log) {
    CrashlyticsProvider.get().setLog(log);
  }

  @Override
  public void recordException(Exception exception) {
    CrashlyticsProvider.get().recordException(exception);
  }

  /**
   * Ignores events that are null or have no type; otherwise the type's string resource becomes the
   * event name for every analytics provider except Forter.
   */
  @Override
  public void logEventData(EventData eventData) {
    if(eventData != null && eventData.getType() != null)
    for (Analytics analytic : analytics) {
      analytic.logEventData(getString(eventData.getType().getEventName()), eventData);
    }
  }

  @Override
  public void logScreenName(
      @StringRes int screenNameStringResId, Map<String, String> screenAttributes) {
    String screenName;
    // Resource id 0 means no screen name, so providers receive an empty string instead of a failed
    // resource lookup.
    if (screenNameStringResId != 0) {
      screenName = getString(screenNameStringResId);
    } else {
      screenName = "";
    }
    for (Analytics analytic : analytics) {
      analytic.logScreen(screenName, screenAttributes);
    }
    // Forter also receives screen views, unlike general events.
    if(forterAnalytics != null){
      forterAnalytics.logScreen(screenName,screenAttributes);
    }
  }

  /**
   * Same name resolution as logEventData, but sent only to Forter.
   */
  @Override
  public void logForterEventData(EventData eventData) {
    if(forterAnalytics != null && eventData != null && eventData.getType() != null){
      forterAnalytics.logEventData(getString(eventData.getType().getEventName()),eventData);
    }
  }

  @Override
  public boolean shouldLogScreenViewOnBackAction() {
    return shouldLogScreenNameOnBackAction;
  }

  @Override
  public void setShouldLogScreenViewOnBackAction(boolean shouldLogScreenNameOnBackAction) {
    this.shouldLogScreenNameOnBackAction = shouldLogScreenNameOnBackAction;
  }

  @Override
  public void login(CustomerAccount customerAccount) {
    for (Analytics analytic : analytics) {
      analytic.login(customerAccount);
    }
  }

  @Override
  public void logout() {
    for (Analytics analytic : analytics) {
      analytic.logout();
    }
  }

  @Override
  public void onAnalyticsReady() {
    // The first-session flag is cleared before the service starts, so the ad-attribute service is
    // started in only one session, and never when Branch is disabled.
    if(branchEnabled(this) && Preferences.isFirstSession(this)) {
      Preferences.setIsFirstSession(this, false);
      startService(new Intent(this, AdAttributesService.class));
    }
  }

  @Override
  public void logAdAnalyticAttributes(AdAnalyticAttributes adAnalyticAttributes) {
    for (Analytics analytic : analytics) {
      analytic.logAdAttributes(adAnalyticAttributes);
    }
  }

  @Override
  public void onEmailOptIn(OptinStatus optinStatus) {
    for (Analytics analytic : analytics) {
      analytic.onEmailOptIn(optinStatus);
    }
  }

  /**
   * Called when the push notification on or off
   *
   * @param optinStatus push notification optin status
   */
  @Override
  public void onPushNotificationOptIn(OptinStatus optinStatus) {
    // The topic subscription runs before the analytics providers are told about the change.
    subscribePushNotificationsForTopic(optinStatus);

    for (Analytics analytic : analytics) {
      analytic.onPushNotificationOptIn(optinStatus);
    }
  }

  /**
   * Returns early without marking completion when no brand is loaded yet, which lets
   * onActivityDestroyed retry later. Brands that are not GDPR are marked done without any topic
   * change. For GDPR brands, every status except DISABLED subscribes.
   */
  private void subscribePushNotificationsForTopic(OptinStatus optinStatus) {
    Brand brand = coreModule.getBrand();
    if (brand == null) {
      return;
    }

    boolean isGDPREnabled = brand.getOptinType() == OptinType.GDPR;
    // FCM topic subscription is for GDPR only is based on push notification optin.
    if (isGDPREnabled) {
      // Subscribe or unsubscribe for promo topic push notifications based on the optin status
      if (optinStatus != OptinStatus.DISABLED) {
        CloudMessagingService.subscribe(getApplicationContext(), PROMO_PUSH_NOTIFICATIONS_TOPIC);
      } else {
        CloudMessagingService.unsubscribe(getApplicationContext(), PROMO_PUSH_NOTIFICATIONS_TOPIC);
      }
    }
    isSubscriptionDone = true;
  }

  @Override
  public Context getMenuApplicationContext() {
    return getApplicationContext();
  }

  @Override
  public List<Activity> getActivityStack() {
    return activityStack;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    boolean fromNotification = false, deepLinking = false;
    if (activity.getIntent() != null
        && activity.getIntent().getExtras() != null
        && !activity.getIntent().getExtras().keySet().isEmpty()) fromNotification = true;
    if (activity.getIntent() != null && activity.getIntent().getData() != null)
      deepLinking = true;

    if (fromNotification) {
      if (!deepLinking && !activityStack.isEmpty() && activity instanceof SplashActivity) {
        activity.finish();
      }
    }
    activityStack.add(activity);
    // The first created activity triggers analytics setup, after the config can be read.
    if (analytics == null) {
      initializeAnalytics();
    }
  }

  private boolean isStackContainsActivity(String activityName) {
    if (activityStack != null) {
      for (Activity activity : activityStack) {
        if (activity.getClass().getSimpleName().equalsIgnoreCase(activityName)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Retries the topic subscription with the stored opt-in status until a brand has been
    // available once.
    if (!isSubscriptionDone) {
      subscribePushNotificationsForTopic(Preferences.getPushNotificationOptInStatus(this));
    }
    activityStack.remove(activity);
  }

  @Override
  public String getApplicationScheme() {
    return ConfigUtils.getConfig(this).getUrlScheme();
  }

  /**
   * Runs when the process's first activity starts. The foreground flag is set before the
   * refreshes, and the location overlay is handled only when a TabNavigationActivity instance is
   * in the stack.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  void onAppForeground() {
    isAppInForeground = true;
    updateRemoteConfigData();
    updateStringResources();
    logOnAppForeground();

    // Handle location permission overlay UI when the Tab navigation activity is in the stack
    if (isStackContainsActivity("TabNavigationActivity")) {
      MenuUtils.handleLocationPermissionOverlay(this);
    }
  }

  /**
   * Runs when the process's last activity stops.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
  void onAppBackground() {
    isAppInForeground = false;
  }

  private void logOnAppForeground() {
    for (Analytics analytic : analytics) {
      analytic.logOnAppForeground();
    }
  }

  /**
   * Starts an asynchronous fetch and activate; the result is not awaited here.
   */
  private void updateRemoteConfigData() { FirebaseRemoteConfig.getInstance().fetchAndActivate(); }

  private void updateStringResources() {
    // Reloads brand strings only when the brand has a customization set id.
    Brand brand = coreModule.getBrand();
    if (brand != null && !TextUtils.isEmpty(brand.getCustomizationSetId())) {
      // Update customization string resources if changed
      StringResourceManager.get().loadResourcesByTime(brand.getCustomizationSetId());
    }
  }

  /**
   * Listener called when device configuration changes like locale changed.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // After the system handles the change, the string manager is told the new locale so it can
    // switch resources.
    super.onConfigurationChanged(newConfig);
    StringResourceManager.get().onLocaleChanged(newConfig.locale);
  }

  @Override
  public boolean isRadarTrackingAvailable() {
    // The conditions short-circuit in order, so a missing mParticle key or an absent MParticle
    // instance returns false before the kit check.
    return ConfigUtils.getConfig(this).getIntegrations().getRadarIntegration().isHasETAEnabled()
        && ConfigUtils.getConfig(this).getIntegrations().getmParticleIntegration() != null
        && ConfigUtils.getConfig(this).getIntegrations().getmParticleIntegration().getApiKey() != null
        && !ConfigUtils.getConfig(this).getIntegrations().getmParticleIntegration().getApiKey().isEmpty()
        && MParticle.getInstance() != null
        // mParticle kit id of the Radar integration
        && MParticle.getInstance().isKitActive(117);
  }

  @Override
  public Notification createNotificationForBgLocation(PendingIntent intent) {
    return PushNotificationUtils.getInstance(this).createNotificationForBgLocation(intent);
  }

  @Override
  public void showNotificationArrivedSmartOrder(long orderId) {
    PushNotificationUtils.getInstance(this).showNotificationArrivedSmartOrder(this, orderId);
  }

  @Override
  public String getMenuApiKey() {
    return ConfigUtils.getConfig(this).getApiKey();
  }

  @Override
  public Long getIntervalLocationUpdate() {
    return ConfigUtils.getConfig(this).getSmartOrdersInterval();
  }

  @Override
  public String getDeepLinkSlug() {
    return "";
  }
}
