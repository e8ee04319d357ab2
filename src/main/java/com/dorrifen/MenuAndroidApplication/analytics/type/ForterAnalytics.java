/*
 * Forwards a small set of app events and screens to the Forter SDK. initialize gets the device
 * UID, saves it in Preferences, starts the SDK with the configured site id and registers the SDK's
 * own activity callbacks. Profile events and coupon-method selections become trackAction calls
 * with fixed labels. Two screens, matched by string resource, become trackNavigation calls, and
 * everything else is dropped.
 */
package com.dorrifen.MenuAndroidApplication.analytics.type;

import android.app.Application;
import android.content.Context;

import com.forter.mobile.fortersdk.ForterSDK;
import com.forter.mobile.fortersdk.integrationkit.ForterIntegrationUtils;
import com.forter.mobile.fortersdk.interfaces.IForterSDK;
import com.forter.mobile.fortersdk.models.NavigationType;
import com.forter.mobile.fortersdk.models.TrackType;
import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.R;
import com.dorrifen.MenuAndroidApplication.analytics.Analytics;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.attributes.CouponAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.DiscountAttributes;
import com.dorrifen.menuwhite.models.analytics.type.CouponsType;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.sdk.utils.Preferences;

import java.util.Map;

public class ForterAnalytics extends Analytics {

    /**
     * These fixed labels are sent as the Forter action and navigation messages.
     */
    private static final String SHARE_EVENT_MESSAGE = "SHARED_BRAND";
    private static final String CONTACT_EVENT_MESSAGE = "SUBMITTED_FORM";
    private static final String FOLLOW_EVENT_MESSAGE = "FOLLOWED_BRAND";
    private static final String CARD_CAMERA_CAPTURED_EVENT_MESSAGE = "CARD_CAMERA_CAPTURED";
    private static final String USE_COUPON_MOBILE_APP_EVENT_MESSAGE = "USED_COUPON_WITH_MOBILE_APP";
    private static final String USE_COUPON_KIOSK_EVENT_MESSAGE = "USED_COUPON_ON_KIOSK";
    private static final String USE_COUPON_CASH_REGISTER_EVENT_MESSAGE = "USED_COUPON_AT_CASH_REGISTER";

    private static final String NEWS_NAVIGATION_MESSAGE = "ENTERED_NEWS";
    private static final String RESTAURANT_LOCATOR_NAVIGATION_MESSAGE = "ENTERED_RESTAURANT_LOCATOR";
    private static final String COUPON_SECTION_NAVIGATION_MESSAGE = "ENTERED_COUPON_SECTION";



    public ForterAnalytics(Application application) {
        super();
        initialize(application);
    }

    @Override
    protected void initialize(Application application) {
        // The same UID value is both saved and passed to init, so the stored copy matches the one
        // the SDK uses. The lifecycle callbacks are requested only after init.
        String deviceUID = ForterIntegrationUtils.getDeviceUID(application);
        Preferences.setForterDeviceUID(application, deviceUID);
        IForterSDK forterSDK = ForterSDK.getInstance();
        String forsterId = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getForterIntegration().getSiteId();
        forterSDK.init(application, forsterId, deviceUID);
        application.registerActivityLifecycleCallbacks(forterSDK.getActivityLifecycleCallbacks());
    }

    @Override
    public void logEventData(String eventName, EventData eventData) {
        if(eventData.getType() instanceof ProfileType) {
             logProfileEvents(eventData);
        } else if(eventData.getType() instanceof CouponsType) {
            logCouponEvents(eventData);
        }
    }

    /**
     * ProfileType values without a case send nothing. Card camera capture uses TrackType.OTHER;
     * the rest use TAP.
     */
    private void logProfileEvents(EventData eventData) {

        IForterSDK forterSDK = ForterSDK.getInstance();
        ProfileType profileType = (ProfileType) eventData.getType();

        switch (profileType) {
            case SHARE:
                forterSDK.trackAction(TrackType.TAP, SHARE_EVENT_MESSAGE);
                break;
            case CONTACT:
                forterSDK.trackAction(TrackType.TAP, CONTACT_EVENT_MESSAGE);
                break;
            case FOLLOW_ON_SOCIAL:
                forterSDK.trackAction(TrackType.TAP, FOLLOW_EVENT_MESSAGE);
                break;
            case CARD_CAMERA_CAPTURED:
                forterSDK.trackAction(TrackType.OTHER, CARD_CAMERA_CAPTURED_EVENT_MESSAGE);
                break;
        }
    }

    /**
     * Acts only on SELECT_COUPON_METHOD, and the custom attribute map must be non-null. Cash
     * register and integrated kiosk POS both send the cash-register label; an unknown or missing
     * method sends nothing.
     */
    private void logCouponEvents(EventData eventData) {
        CouponsType couponsType = (CouponsType) eventData.getType();

        if(couponsType == CouponsType.SELECT_COUPON_METHOD) {
            IForterSDK forterSDK = ForterSDK.getInstance();
            Context context = Menu.getContext();
            Map<String, String> customAttributes = eventData.getCustomAttributes();

            String couponMethodKey = CouponAttributes.COUPON_METHOD.value(context);
            String couponMethod = customAttributes.containsKey(couponMethodKey) ? customAttributes.get(couponMethodKey): null;

            if(couponMethod != null) {
                if(couponMethod.equals(DiscountAttributes.DISCOUNT_METHOD_MOBILE_APP.value(context))) {
                    forterSDK.trackAction(TrackType.TAP, USE_COUPON_MOBILE_APP_EVENT_MESSAGE);
                } else if(couponMethod.equals(DiscountAttributes.DISCOUNT_METHOD_KIOSK.value(context))) {
                    forterSDK.trackAction(TrackType.TAP, USE_COUPON_KIOSK_EVENT_MESSAGE);
                } else if(couponMethod.equals(DiscountAttributes.DISCOUNT_METHOD_CASH_REGISTER.value(context))
                        || couponMethod.equals(DiscountAttributes.DISCOUNT_METHOD_INTEGRATED_KIOSK_POS.value(context))) {
                    forterSDK.trackAction(TrackType.TAP, USE_COUPON_CASH_REGISTER_EVENT_MESSAGE);
                }
            }
        }
    }

    @Override
    public void logScreen(String screenName, Map<String, String> customProperties) {
        IForterSDK forterSDK = ForterSDK.getInstance();

        if(screenName.equals(getString(R.string.analytics_news_list))) {
            forterSDK.trackNavigation(NavigationType.HELP, NEWS_NAVIGATION_MESSAGE);
        } else if(screenName.equals(getString(R.string.analytics_coupons_tab))) {
            forterSDK.trackNavigation(NavigationType.SEARCH, COUPON_SECTION_NAVIGATION_MESSAGE);
        }
    }
}
