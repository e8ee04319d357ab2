/*
 * Holds the request header names and the URL templates the network calls use, most of them built
 * once from a base chosen by serverUrl. When the class initialises, each field that calls
 * getBaseUrl() or getBaseOSRMUrl() reads the system property dorrifen.server.url through
 * serverUrl, and the production flag is derived in the same pass from getEnvironment(). All of
 * this happens once at class load, so the property has to be set before any member of the class is
 * first touched. Setting it later changes neither the stored URLs nor isProductionBuild(). The
 * templates use java.util.Formatter syntax, with numbered (%1$s) or plain (%s) specifiers that
 * callers fill with String.format.
 */
package com.dorrifen.sdk.modules.modulesconstants.comconstants;

/**
 * A set of URLs used in network calls
 */
public class NetworkConstants {

    /**
     * Same text as HEADER_API_VERSION further down, which is not final, so reassigning that copy
     * leaves this one unchanged.
     */
    public static final String HEADER_API_VERSION_KEY = "Api-Version";

    public static final String HEADER_API_VERSION_VALUE = "3.6.0";
    /**
     * Unlike the final constants around it, this field and the other non-final header names can be
     * reassigned by any code at runtime, and every later reader then sees the new text.
     */
    public static String HEADER_CONTENT_TYPE_KEY = "Content-Type";
    public static String HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static String HEADER_CONTENT_LANGUAGE = "Content-Language";
    /**
     * Standard value for the Content-Encoding and Accept-Encoding headers named by
     * HEADER_CONTENT_ENCODING and HEADER_ACCEPT_ENCODING; it is final, unlike those two names.
     */
    public static final String HEADER_GZIP_ENCODING = "gzip";
    /**
     * Media type values for the headers named by HEADER_CONTENT_TYPE_KEY and HEADER_ACCEPT_KEY.
     */
    public static String HEADER_APPLICATION_JSON = "application/json";
    public static String HEADER_APPLICATION_XML = "application/xml";
    public static String HEADER_ACCEPT_KEY = "Accept";
    public static String HEADER_DLC_AUTHORIZATION = "Dlc-Authorization";
    public static String HEADER_AUTHORIZATION_KEY = "Authorization";
    public static String HEADER_APPLICATION_KEY = "Application";
    public static String HEADER_LANG = "Accept-Language";
    public static String HEADER_AGENT_ID_KEY = "AgentId";
    public static String HEADER_APP_VERSION_KEY = "App-Version";
    public static String HEADER_DEVICE_ID_KEY = "Device-UUID";
    public static String HEADER_MOBILE_APPLICATION = "mobile-application";
    /**
     * Repeats the text of the final HEADER_API_VERSION_KEY, so code that reassigns this field and
     * code that reads the key constant can end up sending different header names.
     */
    public static String HEADER_API_VERSION = "Api-Version";
    public static String HEADER_X_DEVICE_INFO = "x-device-info";
    public static final String HEADER_X_QL_ENABLED = "X-QL-ENABLED";

    private static final String TAG = "NetworkConstants";

    /**
     * This is set once, when the class initialises, from getEnvironment().
     */
    private static boolean IS_PRODUCTION_URL = "Production".equals(getEnvironment());

    /**
     * Helper method to check between production and playground/QA.
     *
     * @return whether the production URL is used
     */
    public static boolean isProductionBuild() {
        // This only reports the stored flag, which is taken from getEnvironment() when the class
        // loads.
        return IS_PRODUCTION_URL;
    }

    /**
     * Unlike isProductionBuild(), this recomputes from getBaseUrl() on every call, so it follows a
     * dorrifen.server.url set after class load while the stored flag does not. The checks run in
     * order and the first substring hit wins: a base containing both "qa" and "192.168" reports
     * QA.
     */
    public static String getEnvironment() {
        String originUrl = getBaseUrl();
        // contains() is case-sensitive and matches anywhere in the text, so "Playground" in upper
        // case does not match, while "qa" inside any longer word in the host or path does.
        if (originUrl.contains("playground")) {
            return "Playground";
        } else if (originUrl.contains("qa")) {
            return "QA";
        } else if (originUrl.contains("192.168")) {
            // Reached only when neither earlier marker appears, so a base with this prefix that
            // also contains "qa" never gets here.
            return "customLocal";
        }
        // With no property set, the coded base contains none of the three markers, so this line
        // returns Production; the class's production flag is true only when this line is reached
        // at class load.
        return "Production";
    }

    /* Base OSRM url
     * */
    private static String getBaseOSRMUrl() {
        // Both forms keep one plain %s, so GET_OSRM_ETA's first argument fills it: inside the path
        // when the property is set, inside the host name otherwise. Formatter gives plain
        // specifiers their own sequence, separate from the numbered ones, which is why that
        // argument is the first one.
        return serverUrl("/osrm/%s/", "https://osrm-eu-%s.orderhub.example/");
    }

    /**
     * The setting dorrifen.server.url (a system property) points the app at another server: the
     * path under it, else the coded url.
     */
    public static String serverUrl(String path, String codedUrl) {
        // System.getProperty returns null only when the property is absent, and that is the one
        // case that selects codedUrl; any non-null value, whatever its content, is used as the
        // server.
        String server = System.getProperty("dorrifen.server.url");
        // path is appended without slash handling, so a property value ending in "/" yields a
        // double slash before the path. Each call reads the property anew, but the fields below
        // call it only once, at class load.
        return server != null ? server + path : codedUrl;
    }

    /* Basic URL's */
    private static String getBaseUrl() {
        // Ends in "/api/" either way, so the templates below append relative paths such as
        // "venues/%s" with no leading slash.
        return serverUrl("/api/", "https://api-apac1.orderhub.example/api/");
    }

    // Delivery tracking
    public static final String DELIVERY_TRACKING_URL = "https://ecs-service-dispatch-core-%1$s.orderhub.example/app/driver-tracking/%2$s?language=%3$s&order_details=false";
    /**
     * Neither tracking template passes through serverUrl, so dorrifen.server.url does not redirect
     * them; the first takes three numbered arguments, with %3$s filling the language query value,
     * and this V2 form takes two.
     */
    public static final String DELIVERY_TRACKING_URL_V2 = "https://delivery-tracking-%1$s.orderhub.example/driver-tracking/%2$s";

    /**
     * From here on some templates are non-final and some final; non-final ones can be overwritten
     * by other code, while final ones only vary through dorrifen.server.url before class load.
     */
    public static String GET_VENUE = getBaseUrl() + "venues/%s?view=withNestedEntities";
    /**
     * By the pattern in the string, the include list mixes plain names with entries such as
     * serving_times|a;b;c, where '|' opens a ';'-separated field list.
     */
    public static String GET_VENUE_V2 = getBaseUrl() + "venues/%s?include=name,description,translations,has_discounts,has_loyalty,has_promotions,state,is_visible,timezone,address,city,zip,latitude,longitude,code,tax_number,areas,order_types,currency,country,allow_item_comments,menu_languages,serving_times|type_id;date;date_to;working;days;time_from;time_to,pickup_time,integration|max_comment_limit,available_payment_methods,days_in_advance,menu_id,is_smart_orders_enabled";
    public static String DIRECTORY_SEARCH = getBaseUrl() + "directory/search?view=search";

    /**
     * Three numbered slots: %1$s fills the venues segment, %2$s the menus segment and %3$s the
     * order_type_id value, which sits after the sort parameters.
     */
    public static String GET_CATEGORIES = getBaseUrl() + "venues/%1$s/menus/%2$s/categories?include=name,translations,state,subcategories|name;introduction;core_subcategory_id;translations;state,subcategories.serving_times|type_id;date;date_to;working;days;time_from;time_to,subcategories.image|thumbnail_small,subcategories.menu_items|is_visible;show_in_menu,subcategories.menu_combo_meals|is_visible&order_type_id=%3$s&sort[position]=asc&sort[subcategories.position]=asc";
    /**
     * Takes the same three arguments in the same order as GET_CATEGORIES, with a shorter include
     * list and order_type_id moved to the end, so one argument list fits both templates.
     */
    public static String GET_CATEGORIES_V2 = getBaseUrl() + "venues/%1$s/menus/%2$s/categories?include=name,translations,subcategories|name;translations,subcategories.serving_times|type_id;date;date_to;working;days;time_from;time_to,subcategories.menu_items,subcategories.menu_combo_meals&sort[position]=asc&sort[subcategories.position]=asc&order_type_id=%3$s";
    /**
     * Five arguments: venue, menu, category and subcategory path segments, then order_type_id as
     * %5$s.
     */
    public static String GET_SUBCATEGORY = getBaseUrl() + "venues/%1$s/menus/%2$s/categories/%3$s/subcategories/%4$s?include=category_id,name,introduction,translations,core_subcategory_id,menu_items|name;core_item_id;description;translations;food_type;state;is_in_combo;price_by_order_type,menu_items.image|thumbnail_small;thumbnail_medium,menu_combo_meals|name;core_menu_combo_meal_id;description;translations,menu_combo_meals.image|thumbnail_small;thumbnail_medium,menu_combo_meals.main_combo_items|name;translations;price_by_order_type,menu_combo_meals.main_combo_items.menu_item_price_level|price_by_order_type,menu_combo_meals.main_combo_items.menu_item|category_id;subcategory_id,menu_combo_meals.main_combo_items.image|thumbnail_small;thumbnail_medium,menu_combo_meals.main_combo_items.combo_meal|core_combo_meal_id,menu_combo_meals.main_combo_items.combo_meal.combo_groups|type_id,menu_combo_meals.main_combo_items.combo_meal.combo_groups.combo_items|price_by_order_type;core_combo_item_id,menu_combo_meals.main_combo_items.combo_meal.combo_groups.combo_items.menu_item_price_level|price_by_order_type,menu_combo_meals.main_combo_items.combo_meal.combo_groups.combo_items.menu_item|subcategory_id&sort[menu_items.position]=asc&sort[menu_combo_meals.position]=asc&order_type_id=%5$s";

    /**
     * Six arguments, the fifth filling the menu-items segment and the sixth order_type_id;
     * GET_MENU_ITEM_COMBO_MEALS below takes the same six in the same order.
     */
    public static String GET_MENU_ITEM = getBaseUrl() + "venues/%1$s/menus/%2$s/categories/%3$s/subcategories/%4$s/menu-items/%5$s?include=category_id,subcategory_id,core_item_id,name,description,translations,food_type,state,allergens,allow_takeout,is_deliverable,is_dine_in_allowed,is_foodspot_allowed,image|thumbnail_medium,menu_item_price_levels|name;translations;state;price_by_order_type;calories;is_visible,modifier_groups|name;state;is_visible;translations;min_selected;max_selected,modifier_groups.modifiers|name;core_modifier_id;translations;is_visible;state;pivot;calories;allergens;price_by_order_type,modifier_groups.modifiers.image|thumbnail_small&sort[menu_item_price_levels.price_by_order_type]=asc&sort[modifier_groups.modifiers.position]=asc&sort[modifier_groups.position]=asc&order_type_id=%6$s";
    public static String GET_MENU_ITEM_COMBO_MEALS = getBaseUrl() + "venues/%1$s/menus/%2$s/categories/%3$s/subcategories/%4$s/menu-items/%5$s/main-combo-items?include=name,description,translations,core_combo_meal_id,price_by_order_type,menu_item_price_level|price_by_order_type,image|thumbnail_small,combo_meal.combo_groups|type_id,combo_meal.combo_groups.combo_items|name;core_combo_item_id;price_by_order_type,combo_meal.combo_groups.combo_items.menu_item_price_level|price_by_order_type,combo_meal.combo_groups.combo_items.menu_item|category_id;subcategory_id&order_type_id=%6$s";

    /**
     * Shared tail for the two combo-meal templates below; it holds slots %6$s and %7$s, so each
     * full template expects seven arguments. It must stay declared above them, because static
     * fields initialise in source order and a later declaration would still be null when
     * concatenated, appending the text "null".
     */
    private static String GET_COMBO_MEAL_BASE = "main-combo-items/%6$s?include=name,description,translations,price_by_order_type,core_combo_item_id,menu_item_price_level|price_by_order_type;calories,menu_item|category_id;subcategory_id;core_item_id;name;description;translations;food_type;allergens;allow_takeout;is_deliverable;is_dine_in_allowed;is_foodspot_allowed,menu_item.image|thumbnail_small;thumbnail_medium,menu_item.modifier_groups|name;translations;min_selected;max_selected,menu_item.modifier_groups.modifiers|core_modifier_id;name;translations;pivot;allergens;price_by_order_type;calories;is_preselected,menu_item.modifier_groups.modifiers.image|thumbnail_small,image|thumbnail_small;thumbnail_medium,combo_meal.core_combo_meal_id,combo_meal.combo_groups|type_id;name;translations,combo_meal.combo_groups.combo_items|core_combo_item_id;price_by_order_type;is_preselected,combo_meal.combo_groups.combo_items.menu_item_price_level|price_by_order_type;calories,combo_meal.combo_groups.combo_items.menu_item|category_id;subcategory_id;name;description;translations;food_type;allergens;allow_takeout;is_deliverable;is_dine_in_allowed;is_foodspot_allowed,combo_meal.combo_groups.combo_items.menu_item.image|thumbnail_small;thumbnail_medium,combo_meal.combo_groups.combo_items.menu_item.modifier_groups|name;translations;min_selected;max_selected,combo_meal.combo_groups.combo_items.menu_item.modifier_groups.modifiers|core_modifier_id;name;translations;pivot;allergens;price_by_order_type;calories;is_preselected,combo_meal.combo_groups.combo_items.menu_item.modifier_groups.modifiers.image|thumbnail_small&sort[combo_meal.combo_groups.combo_items.menu_item.modifier_groups.modifiers.position]=asc&sort[combo_meal.combo_groups.combo_items.menu_item.modifier_groups.position]=asc&sort[menu_item.modifier_groups.modifiers.position]=asc&sort[menu_item.modifier_groups.position]=asc&order_type_id=%7$s";
    /**
     * The path runs through menu-combo-meals/%5$s before the shared tail; the template below
     * differs only in that segment.
     */
    public static String GET_COMBO_MEAL_FROM_CLUSTER = getBaseUrl() + "venues/%1$s/menus/%2$s/categories/%3$s/subcategories/%4$s/menu-combo-meals/%5$s/" + GET_COMBO_MEAL_BASE;
    /**
     * Same seven arguments as GET_COMBO_MEAL_FROM_CLUSTER, but %5$s fills a menu-items segment
     * instead.
     */
    public static String GET_COMBO_MEAL_FROM_UPSELL = getBaseUrl() + "venues/%1$s/menus/%2$s/categories/%3$s/subcategories/%4$s/menu-items/%5$s/" + GET_COMBO_MEAL_BASE;
    /**
     * Same path and six arguments as GET_MENU_ITEM, with an include list reduced to price fields.
     */
    public static String GET_MENU_ITEM_PRICE = getBaseUrl() + "venues/%1$s/menus/%2$s/categories/%3$s/subcategories/%4$s/menu-items/%5$s?include=menu_item_price_levels|price_by_order_type,modifier_groups.modifiers|price_by_order_type&order_type_id=%6$s";
    /**
     * Seven arguments: the GET_MENU_ITEM path, then %6$s for the main-combo-items segment and %7$s
     * for order_type_id; the include list asks only for price_by_order_type data.
     */
    public static String GET_MENU_COMBO_PRICE = getBaseUrl() + "venues/%1$s/menus/%2$s/categories/%3$s/subcategories/%4$s/menu-items/%5$s/main-combo-items/%6$s?include=price_by_order_type,menu_item_price_level|price_by_order_type,menu_item.modifier_groups.modifiers|price_by_order_type,combo_meal.combo_groups.combo_items|price_by_order_type,combo_meal.combo_groups.combo_items.menu_item_price_level|price_by_order_type,combo_meal.combo_groups.combo_items.menu_item.modifier_groups.modifiers|price_by_order_type&order_type_id=%7$s";

    /**
     * The discount fills %1$s, then venue %2$s, menu %3$s and order_type_id %4$s; the include list
     * is joined from several literals, each ending in a comma, so it still forms one
     * comma-separated string.
     */
    public static String GET_DISCOUNT_GROUPS = getBaseUrl() + "discounts/%1$s/venues/%2$s/menus/%3$s/discount-groups?include=id,name,translations,type_id,discount_objects.menu_item|name;description;translations;food_type;state;temporary_disabled_until;category_id;subcategory_id;allow_takeout;is_deliverable;is_dine_in_allowed;is_foodspot_allowed," + "discount_objects.menu_item.image|thumbnail_small," + "discount_objects.menu_item.modifier_groups|min_selected," + "discount_objects.menu_item.modifier_groups.modifiers|name;translations;pivot;price_by_order_type," + "discount_objects.menu_item_price_level|price_by_order_type," + "discount_objects.main_combo_item|core_combo_item_id;state;name;description;translations;price_by_order_type,discount_objects.main_combo_item.menu_item_price_level|price_by_order_type,discount_objects.main_combo_item.menu_item|name;translations;category_id;subcategory_id;allow_takeout;is_deliverable;is_dine_in_allowed;is_foodspot_allowed,discount_objects.main_combo_item.menu_item.modifier_groups|min_selected,discount_objects.main_combo_item.menu_item.modifier_groups.modifiers|name;translations;price_by_order_type;pivot,discount_objects.main_combo_item.image|thumbnail_small,discount_objects.main_combo_item.combo_meal.combo_groups|type_id,discount_objects.main_combo_item.combo_meal.combo_groups.combo_items|state;price_by_order_type;is_preselected,discount_objects.main_combo_item.combo_meal.combo_groups.combo_items.menu_item_price_level|price_by_order_type,discount_objects.main_combo_item.combo_meal.combo_groups.combo_items.menu_item|name;translations;subcategory_id;allow_takeout;is_deliverable;is_dine_in_allowed;is_foodspot_allowed,discount_objects.main_combo_item.combo_meal.combo_groups.combo_items.menu_item.modifier_groups|min_selected,discount_objects.main_combo_item.combo_meal.combo_groups.combo_items.menu_item.modifier_groups.modifiers|name;translations;price_by_order_type;pivot&order_type_id=%4$s";
    /**
     * Same four arguments in the same order as GET_DISCOUNT_GROUPS, narrowed to id and price
     * fields.
     */
    public static String GET_DISCOUNT_GROUPS_PRICE = getBaseUrl() + "discounts/%1$s/venues/%2$s/menus/%3$s/discount-groups?include=id,discount_objects.menu_item.modifier_groups.modifiers|price_by_order_type,discount_objects.menu_item_price_level|price_by_order_type,discount_objects.main_combo_item|core_combo_item_id;price_by_order_type,discount_objects.main_combo_item.menu_item_price_level|price_by_order_type,discount_objects.main_combo_item.menu_item.modifier_groups.modifiers|price_by_order_type,discount_objects.main_combo_item.combo_meal.combo_groups.combo_items|price_by_order_type,discount_objects.main_combo_item.combo_meal.combo_groups.combo_items.menu_item_price_level|price_by_order_type,discount_objects.main_combo_item.combo_meal.combo_groups.combo_items.menu_item.modifier_groups.modifiers|price_by_order_type&order_type_id=%4$s";

    //customer accounts
    public static String GET_ORDERS_PAGINATION = getBaseUrl() + "customer-accounts/%1$s/receipts?view=list&per_page=10&page=%2$s";
    /**
     * GET_ORDERS_PAGINATION above fixes per_page at 10, so the page number in %2$s is its only
     * paging input; GET_RECEIPT reuses the same account slot and takes the receipt in %2$s.
     */
    public static String GET_RECEIPT = getBaseUrl() + "customer-accounts/%1$s/receipts/%2$s";

    public static String POST_CROSS_SELLING = getBaseUrl() + "venues/%1$s/menus/%2$s/cross-sellings";

    /**
     * POST_DISCOUNTS has no slots, while the three templates below take the discount in %1$s, and
     * POST_DISCOUNTS_VENUES also carries view=search.
     */
    public static String POST_DISCOUNTS = getBaseUrl() + "discounts";
    public static String POST_DISCOUNTS_STATUS = getBaseUrl() + "discounts/%1$s/status";
    public static String POST_DISCOUNTS_REDEEM = getBaseUrl() + "discounts/%1$s/redeem";
    public static String POST_DISCOUNTS_VENUES = getBaseUrl() + "discounts/%1$s/venues?view=search";

    public static String GET_NEWS = getBaseUrl() + "news";
    public static String GET_ANNOUNCEMENT = getBaseUrl() + "news/announcement";
    public static String POST_PROMOTION = getBaseUrl() + "discounts/promotions";
    public static String GET_DISCOUNT_TAG_GROUPS = getBaseUrl() + "discount-tag-groups";
    /**
     * Two numbered slots: the order in the path and order_type_id in the query.
     */
    public static String GET_REORDERING_CART = getBaseUrl() + "orders/%1$s/reorder?order_type_id=%2$s";
    public static String POST_PICKUP_TIMES = getBaseUrl() + "orders/pickup-times";
    public static String INIT_APPLICATION_GET = getBaseUrl() + "init-application";
    public static String INIT_ONBOARD_APPLICATION = getBaseUrl() + "onboard-application";
    /**
     * The single %s fills the customer-accounts segment.
     */
    public static String DEVICE_INFO_UPDATE = getBaseUrl() + "customer-accounts/%s/device-info";
    public static String POST_CALCULATIONS = getBaseUrl() + "orders/calculate";

    public static String CHECK_EMAIL = getBaseUrl() + "customers/check-email";
    public static String CHECK_PHONE_NUMBER = getBaseUrl() + "customers/check-phone-number";

    // Internal URLs used for Payment processing
    public static String GET_GENERATE_TOKENS = getBaseUrl() + "payment-processors/generate-tokens";

    /**
     * This, POST_PAYPAL_PAYMENT_METHOD and ADD_PAYMENT_METHOD hold the same path text, and
     * DELETE_PAYMENT_METHOD and PUT_UPDATE_PAYMENT_METHOD share another, so only what is sent with
     * the string tells these calls apart.
     */
    public static String GET_PAYMENT_METHOD = getBaseUrl() + "customers/%1$s/stored-payment-methods";
    public static String DELETE_PAYMENT_METHOD = getBaseUrl() + "customers/%1$s/stored-payment-methods/%2$s";
    public static String PUT_UPDATE_PAYMENT_METHOD = getBaseUrl() + "customers/%1$s/stored-payment-methods/%2$s";
    public static String POST_PAYPAL_PAYMENT_METHOD = getBaseUrl() + "customers/%1$s/stored-payment-methods";

    public static String POST_ORDER_CREATE = getBaseUrl() + "orders";
    public static String GET_PENDING_ORDERS = getBaseUrl() + "orders/pending";
    /**
     * GET_ORDER, POST_ORDER_CANCEL and POST_ORDER_UPDATE_ETA use one plain %s, while
     * POST_ORDER_CUSTOMER_ARRIVED numbers it as %1$s; with a single argument both forms give the
     * same text.
     */
    public static String GET_ORDER = getBaseUrl() + "orders/%s";
    public static String POST_ORDER_CUSTOMER_ARRIVED = getBaseUrl() + "orders/%1$s/customer-arrived";
    public static String POST_ORDER_CANCEL = getBaseUrl() + "orders/%s/cancel";
    public static String POST_ORDER_UPDATE_ETA = getBaseUrl() + "orders/%s/update-eta";
    /**
     * Each verify template takes the account in its one %s slot.
     */
    public static String VERIFY_EMAIL_UPDATE = getBaseUrl() + "customer-accounts/%s/verify-email-update";
    public static String VERIFY_PHONE_NUMBER_UPDATE = getBaseUrl() + "customer-accounts/%s/verify-phone-number-update";

    //Passwordless Authentication
    public static String POST_PASSWORDLESS_REQUEST_CODE = getBaseUrl() + "customers/passwordless-request";
    public static String POST_PASSWORDLESS_AUTHORIZATION_CODE = getBaseUrl() + "customers/passwordless-authorize";

    public static final String POST_FOODSPOT_CODE = getBaseUrl() + "orders/foodspots";
    /**
     * Two plain %s slots, filled in argument order: the first after brands/, the second after
     * loyalties/.
     */
    public static final String GET_LOYALTY_FOR_BRAND = getBaseUrl() + "brands/%s/loyalties/%s";

    //region Authorization calls endpoints
    public static String LOGIN = getBaseUrl() + "customers/login";
    public static String LOGOUT = getBaseUrl() + "customers/invalidate-login";
    public static String REGISTER = getBaseUrl() + "customers/register";
    public static String REFRESH_TOKEN = getBaseUrl() + "customers/refresh";
    public static String SWAP_TOKEN = getBaseUrl() + "customers/token-swap";
    public static String RESET_PASSWORD = getBaseUrl() + "customers/password/request-reset";
    public static String SOCIAL_CHECK = getBaseUrl() + "customers/social-check";
    public static String SOCIAL_SIGN_UP = getBaseUrl() + "customers/social-sign-up";
    /**
     * The only template in this group with a slot; it formats the same as GET_PAYMENT_METHOD,
     * since a lone plain %s and %1$s both take the first argument.
     */
    public static String ADD_PAYMENT_METHOD = getBaseUrl() + "customers/%s/stored-payment-methods";
    //endregion

    public static String UPDATE_ACCOUNT = getBaseUrl() + "customer-accounts/%1$s";
    /**
     * UPDATE_ACCOUNT, GET_ACCOUNT and DELETE_USER_ACCOUNT further down are equal strings.
     */
    public static String GET_ACCOUNT = getBaseUrl() + "customer-accounts/%1$s";
    public static final String GET_CUSTOMER_ACCOUNT_LOYALTY = getBaseUrl() + "customer-accounts/%s/loyalty";

    public static final String CUSTOMER_DELIVERY_ADDRESSES = getBaseUrl() + "customer-accounts/%s/delivery-addresses";
    /**
     * Equal to DELETE_CUSTOMER_DELIVERY_ADDRESS; both have two plain %s slots, account first and
     * address second.
     */
    public static final String UPDATE_CUSTOMER_DELIVERY_ADDRESSES = getBaseUrl() + "customer-accounts/%s/delivery-addresses/%s";
    public static final String DELETE_CUSTOMER_DELIVERY_ADDRESS = getBaseUrl() + "customer-accounts/%s/delivery-addresses/%s";
    public static final String CUSTOMER_ACCOUNT_VEHICLE = getBaseUrl() + "customer-accounts/%s/vehicles";

    /**
     * Numbered slots: account in %1$s, vehicle in %2$s.
     */
    public static final String UPDATE_CUSTOMER_ACCOUNT_VEHICLE = getBaseUrl() + "customer-accounts/%1$s/vehicles/%2$s";
    public static final String GET_IDENTIFICATION_CODES = getBaseUrl() + "customer-accounts/%s/identification-codes";

    //Delivery Autocomplete
    public static final String DELIVERY_VENUES = getBaseUrl() + "delivery/venues";
    public static final String DELIVERY_DELIVERY_TIMES = getBaseUrl() + "delivery/delivery-times";
    public static final String DELIVERY_AUTOCOMPLETE_ADDRESSES = getBaseUrl() + "autocomplete-addresses";
    public static final String DELIVERY_AUTOCOMPLETE_ADDRESS_DETAILS = getBaseUrl() + "autocomplete-addresses/details";
    public static final String INIT_PAYMENT = getBaseUrl() + "payment-processors/init-payment";
    /**
     * %1$s fills the init-payment segment before /status.
     */
    public static final String INIT_PAYMENT_STATUS = getBaseUrl() + "payment-processors/init-payment/%1$s/status";
    public static final String QUERY_ORDER_STATUS = getBaseUrl() + "orders/%1$s/poll";
    public static final String AUTH_PAYMENT = getBaseUrl() + "payment-processors/auth-payment";
    public static final String PAYMENT_PROCESSORS_STATUS = getBaseUrl() + "payment-processors/%s/status";
    public static final String GET_MANUAL_LOCATION = getBaseUrl() + "manual-location-inputs";
    public static final String POST_GENERAL_FEEDBACK = getBaseUrl() + "feedback";
    /**
     * Needs six arguments: the first fills the base's plain %s, %2$s the segment after table/v1/
     * (the routing profile in an OSRM table request), and %3$f to %6$f two coordinate pairs, which
     * OSRM reads as longitude,latitude. %f prints six decimals in the default locale, so 13.4
     * becomes 13.400000. sources=0&destinations=1 asks for the single cell from the first point to
     * the second.
     */
    public static final String GET_OSRM_ETA = getBaseOSRMUrl() + "table/v1/%2$s/%3$f,%4$f;%5$f,%6$f?skip_waypoints=true&sources=0&destinations=1";

    public static final String PATH_OSRM_TYPE_BICYCLE = "bicycle";
    /**
     * Plain segment text with no slashes, suitable for the %2$s slot above; the %f slots there
     * accept only float, double, their boxed forms or BigDecimal, and an Integer throws
     * IllegalFormatConversionException.
     */
    public static final String PATH_OSRM_TYPE_CAR = "car";
    public static final String PATH_OSRM_TYPE_FOOT = "foot";

    //Foodspot
    public static final String GET_FOODSPOTS_URL = getBaseUrl() + "customer-accounts/%1$s/foodspots";
    public static final String POST_FOODSPOT_TIMES = getBaseUrl() + "orders/foodspot-times";

    // Rewards program
    public static final String GET_REWARD_TIERS = getBaseUrl() + "discounts/reward-tiers";
    /**
     * Same text as UPDATE_ACCOUNT and GET_ACCOUNT.
     */
    public static final String DELETE_USER_ACCOUNT = getBaseUrl() + "customer-accounts/%1$s";

    // Referral program
    public static final String REFERRAL_CODE = getBaseUrl() + "customer-accounts/%1$s/referral-code";
    /**
     * Each referral template takes the account or brand in one slot; REFERRAL_CODE above uses the
     * numbered form and the rest plain %s, which give identical output for one argument.
     */
    public static final String GET_REFERRALS_HISTORY = getBaseUrl() + "customer-accounts/%s/referrals";
    public static final String GET_REFERRALS_FOR_BRAND = getBaseUrl() + "brands/%s/referral-program";
    public static final String GET_ORDERS_COUNT = getBaseUrl() + "customer-accounts/%s/orders-count";
    public static final String GET_REFERRAL_CODE_STATUS = getBaseUrl() + "customer-accounts/%s/referral-status";
    public static final String POST_REFERRAL_CODE = getBaseUrl() + "customer-accounts/%s/referral-code-check";

    /**
     * Legal endpoints
     **/
    public static final String CHECK_TERMS_UPDATE = getBaseUrl() + "legal-agreement-acceptances/check";
    public static final String ACCEPT_TERMS = getBaseUrl() + "legal-agreement-acceptances";

    // Client configuration
    public static final String GET_BRAND_CONFIG = "https://api-customization%s.s3.eu-central-1.amazonaws.com/public/brandingStyles/projects/%s_MobileAppProject.json";
    /**
     * Host suffix %1$s and project %2$s; GET_BRAND_CONFIG above has the same two slots as plain %s
     * in the same order. These configuration URLs, like POST_SESSION_TOKEN below, bypass
     * serverUrl, so dorrifen.server.url never changes them and getEnvironment() never inspects
     * them.
     */
    public static final String GET_STRING_RESOURCES = "https://api-customization%1$s.s3.eu-central-1.amazonaws.com/public/i18n/%2$s_MobileAppProject.json";
    /**
     * One slot only, in the path; the host has no suffix slot, unlike the two templates above.
     */
    public static final String GET_HOME_CONFIG = "https://api-customization.s3.eu-central-1.amazonaws.com/public/assets/%1$s/MobileApp/configs/home_screen.json";

    // AdSDK / Aurus Generate Tokens Base URL
    public static final String POST_SESSION_TOKEN = "https://uatds42.auruspay.com/aurus-adsdk-web-service/auruspay/adsdk/sessiontoken";

    // Discount Cards
    public static final String GET_DISCOUNT_CARD_TYPES = getBaseUrl() + "discount-cards";

    // Integrations
    public static final String GET_DLC_INTEGRATION = getBaseUrl() + "brands/%s/dlc-integrations";
    /**
     * GET_DLC_INTEGRATION above takes the brand in one %s; this and the other dlc-service
     * templates below have no slots.
     */
    public static final String GET_PUNCH_LOYALTY_PROGRAM = getBaseUrl() + "dlc-service/loyalty-program";

    // Get external loyalty rewards
    public static final String GET_EXTERNAL_LOYALTY_REWARDS = getBaseUrl() + "dlc-service/loyalty-rewards";
    public static final String GET_EXTERNAL_CUSTOMER_ACCOUNT_LOYALTY = getBaseUrl() + "dlc-service/customer-account-loyalty";
    public static final String GET_EXTERNAL_LOYALTY_PROMOTIONS = getBaseUrl() + "dlc-service/loyalty-promotions";

    public static final String POST_PUNCH_PROMOTION = getBaseUrl() + "dlc-service/loyalty-coupons";
    public static final String REDEEM_PROMOTION = getBaseUrl() + "dlc-service/discounts/redeem";


    /**
     * Last dlc-service template; after it the feedback and promise templates take no arguments,
     * and GET_WORKING_DATES takes the venue in %1$s and the order type in %2$s.
     */
    public static final String LOYALTY_CHECK_IN = getBaseUrl() + "dlc-service/loyalty/checkin";

    // Feedback requests
    public static final String FEEDBACK_REQUEST = getBaseUrl() + "feedback-requests";

    //Promise times
    public static final String POST_DELIVERY_PROMISE = getBaseUrl() + "dispatch-service/promises";

    // Venue working dates per order type
    public static final String GET_WORKING_DATES = getBaseUrl() + "venues/%1$s/order-types/%2$s/working-dates";
}
