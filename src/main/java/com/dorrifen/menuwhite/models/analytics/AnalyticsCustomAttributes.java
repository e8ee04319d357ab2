/*
 * Gathers analytics attribute keys and values as Android string resource ids, so the text that
 * gets sent is whatever the string resources hold, not these constant names. Interface fields are
 * implicitly public static final. EventData implements this interface, which lets code inside it
 * use these names without qualification. Every constant is an int, but EventData.Builder takes
 * String names and values, so each id has to be turned into text first, for example with
 * Context.getString.
 */
package com.dorrifen.menuwhite.models.analytics;

import com.dorrifen.menuwhite.R;

public interface AnalyticsCustomAttributes {
    int SOURCE_PAGE = R.string.analytics_event_attribute_source_page;
    int LINK_LOCATION = R.string.analytics_event_attribute_link_location;
    int LINK_NAME = R.string.analytics_event_attribute_link_name;
    int LINK_ADDRESS = R.string.analytics_event_attribute_link_address;

    int ABOUT_PAGE = R.string.analytics_event_attribute_page;

    /**
     * The venue constants share one naming prefix. A new attribute needs both a constant here and
     * a matching string resource, or the R.string reference does not compile.
     */
    int VENUE_ID = R.string.analytics_event_attribute_venue_id;
    int VENUE_NAME = R.string.analytics_event_attribute_venue_name;
    int VENUE_DESCRIPTION = R.string.analytics_event_attribute_venue_description;
    int VENUE_ADDRESS = R.string.analytics_event_attribute_venue_address;
    int VENUE_CITY = R.string.analytics_event_attribute_venue_city;
    int VENUE_LATITUDE = R.string.analytics_event_attribute_venue_latitude;
    int VENUE_LONGITUDE = R.string.analytics_event_attribute_venue_longitude;
    int VENUE_COUNTRY = R.string.analytics_event_attribute_venue_country;
    int VENUE_IS_OPEN = R.string.analytics_event_attribute_venue_is_open;
    int VENUE_ORDER_TYPES = R.string.analytics_event_attribute_venue_order_types;
    int VENUE_CODE = R.string.analytics_event_attribute_venue_code;

    /**
     * These three constants start with VENUE_, but their ids are in the order_type resource
     * naming, not the venue_ one.
     */
    int VENUE_ORDER_TYPE_DINE_IN = R.string.analytics_event_attribute_order_type_dine_in;
    int VENUE_ORDER_TYPE_TAKEOUT = R.string.analytics_event_attribute_order_type_takeout;
    int VENUE_ORDER_TYPE_DELIVERY = R.string.analytics_event_attribute_order_type_delivery;

    int SIGN_IN_METHOD = R.string.analytics_event_attribute_sign_in_method;
    int SIGN_UP_METHOD = R.string.analytics_event_attribute_sign_up_method;
    int SIGN_IN_METHOD_FACEBOOK = R.string.analytics_event_attribute_sign_in_method_facebook;
    int SIGN_IN_METHOD_EMAIL = R.string.analytics_event_attribute_sign_in_method_email;

    int NEWS_ID = R.string.analytics_event_attribute_news_id;
    int NEWS_TITLE = R.string.analytics_event_attribute_news_title;
    int NEWS_COUPON_IDS = R.string.analytics_event_attribute_news_coupon_ids;
    int NEWS_COUPON_NAMES = R.string.analytics_event_attribute_news_coupon_names;

    int ACCOUNT_UPDATE_FIRST_NAME = R.string.analytics_event_attribute_account_update_first_name;
    int ACCOUNT_UPDATE_LAST_NAME = R.string.analytics_event_attribute_account_update_last_name;
    int ACCOUNT_UPDATE_EMAIL = R.string.analytics_event_attribute_account_update_email;
    int ACCOUNT_UPDATE_PHONE = R.string.analytics_event_attribute_account_update_phone_number;
    /**
     * ACCOUNT_DEVICE_UUID and DEVICE_UUID further down point at the same resource id. They compare
     * equal and resolve to the same text, so a map keyed on either resolved name holds a single
     * entry for both.
     */
    int ACCOUNT_DEVICE_UUID = R.string.analytics_event_attribute_device_uuid;

    int ACCOUNT_MARKETING_EMAILS = R.string.analytics_event_attribute_account_opt_in_emails;
    int ACCOUNT_MARKETING_PUSH_NOTIFICATIONS = R.string.analytics_event_attribute_account_opt_in_push_notifications;
    /**
     * These two ids are separate resources from the opt-in pair just above, even though the
     * constant names differ only by suffix. Changing one of those strings leaves the other
     * unchanged.
     */
    int ACCOUNT_MARKETING_EMAILS_FIREBASE = R.string.analytics_event_attribute_account_opt_in_emails_firebase;
    int ACCOUNT_MARKETING_PUSH_NOTIFICATIONS_FIREBAE = R.string.analytics_event_attribute_account_opt_in_push_notifications_firebase;

    int SOCIAL_NETWORK = R.string.analytics_event_attribute_social_network;
    int POSITION_IN_LIST = R.string.analytics_event_attribute_position_in_list;
    int LOCATION = R.string.analytics_event_attribute_location;

    int SELECTED_OPT_IN_OPTION = R.string.analytics_event_attribute_selected_opt_in_option;
    int SELECTED_OPT_IN_OPTION_YES = R.string.analytics_event_attribute_selected_opt_in_option_yes;
    int SELECTED_OPT_IN_OPTION_NO = R.string.analytics_event_attribute_selected_opt_in_option_no;

    int PAYMENT_METHOD_TYPE = R.string.analytics_event_attribute_payment_method_type;
    int VENUE_LIST_ITEM = R.string.analytics_event_attribute_venue_list_item;
    int CUSTOMER_ID = R.string.analytics_event_attribute_customer_id;
    int DEVICE_UUID = R.string.analytics_event_attribute_device_uuid;
    int ANDROID_LOCATION_BACKGROUND_ENABLED = R.string.analytics_event_attribute_android_location_background_enabled;

    int LICENSE_PLATE_PROVIDED = R.string.analytics_event_attribute_license_plate_provided;
    /**
     * _TRUE and _FALSE are separate string resources, so their resolved text comes from those
     * strings and not from Boolean.toString.
     */
    int LICENSE_PLATE_PROVIDED_TRUE = R.string.analytics_event_attribute_license_plate_provided_true;
    int LICENSE_PLATE_PROVIDED_FALSE = R.string.analytics_event_attribute_license_plate_provided_false;

    int TAKEOUT_PICKUP_TYPE = R.string.analytics_event_attribute_takeout_pickup_type;
    /**
     * The two selection ids drop the takeout_pickup_type wording and use the plain
     * analytics_event_attribute_ prefix.
     */
    int TAKEOUT_PICKUP_TYPE_SELECTED_CURBSIDE = R.string.analytics_event_attribute_curbside_selected;
    int TAKEOUT_PICKUP_TYPE_SELECTED_IN_RESTAURANT = R.string.analytics_event_attribute_in_restaurant_selected;

    /**
     * Only this last group points at analytics_user_attribute_ resources; every earlier constant
     * points at an analytics_event_attribute_ one.
     */
    int BRANCH_DATA_AD_PARTNER = R.string.analytics_user_attribute_branch_data_ad_partner;
    int BRANCH_DATA_SECONDARY_PUBLISHER = R.string.analytics_user_attribute_branch_data_secondary_publisher;
    int BRANCH_DATA_CAMPAIGN = R.string.analytics_user_attribute_branch_data_campaign;
    int BRANCH_DATA_CHANNEL = R.string.analytics_user_attribute_branch_data_channel;
    int BRANCH_DATA_TAGS = R.string.analytics_user_attribute_branch_data_tags;
    int BRANCH_DATA_PLACEMENT = R.string.analytics_user_attribute_branch_data_placement;
}
