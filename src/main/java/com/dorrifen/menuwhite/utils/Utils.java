/*
 * Static helpers for an Android app: dp and pixel conversion, showing and hiding the soft
 * keyboard, screen size and visibility checks, country locale and dialing-prefix lookup from the
 * SIM, distance text in metric or imperial units, analytics attribute maps, Bundle size trimming
 * and a time-of-day greeting. No state is kept between calls; each method works only on the
 * Context, Resources or model objects passed in. The analytics builders share one pattern: resolve
 * a localized key string, then put the model value as text. getAnalyticsAttributesForItem
 * dispatches by runtime type to private builders, and the plain-item builder flattens lists
 * through getPriceLevels and getModifierGroups.
 */
package com.dorrifen.menuwhite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.modelenums.OrderTypeEnum;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.ComboAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.DiscountAttributes;
import com.dorrifen.menuwhite.models.analytics.attributes.ItemAttributes;
import com.dorrifen.sdk.models.Coupon;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.MainComboItem;
import com.dorrifen.sdk.models.ModifierGroup;
import com.dorrifen.sdk.models.News;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.PriceLevel;
import com.dorrifen.sdk.models.Reward;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.VenueInfo;
import com.dorrifen.sdk.models.items.DiscountItem;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;
import com.dorrifen.sdk.models.items.MenuComboMeal;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static; distance constants are in meters, the unit getLocalizedDistance expects.
 */
public class Utils {

    /**
     * Prefix that getPhoneNumberCode puts in front of any code that lacks it.
     */
    public static final char PLUS_SYMBOL = '+';

    /**
     * ONE_KM and TEN_KM bound the three metric cases in getLocalizedDistance; TEN_MILES is ten
     * miles expressed in meters.
     */
    public static final double ONE_KM = 1000;
    public static final double TEN_KM = 10000;
    public static final double TEN_MILES = 16093;
    /**
     * About a thousand feet in meters (305 × 3.28084 ≈ 1000.7), the cutoff below which imperial
     * distances are shown in feet.
     */
    public static final int THOUSAND_FEET = 305;
    /**
     * 512000 bytes; checkBundleSize empties any Bundle whose parceled size is larger.
     */
    public static final int MAX_BUNDLE_SIZE = 500 * 1024;
    /**
     * Feet per meter.
     */
    public static final float FEET_COEFFICIENT = 3.28084f;
    /**
     * Miles per meter; for example 16093 × 0.00062137 ≈ 10.0.
     */
    public static final double MILES_COEFFICIENT = 0.00062137;

    /**
     * The platform conversion scales by display density; at a density of 2.0, 16 dp gives 32 px.
     */
    public static float convertDpToPx(Context context, float dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
    }

    public static float convertPixelsToDp(float px, Context context){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi divided by 160 is the scale relative to a baseline 160 dpi screen; at 320
        // dpi, 48 px becomes 24 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static void hideKeyboard(Activity activity) {

        if (activity == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        // hideSoftInputFromWindow needs a window token from a view; when nothing has focus a new
        // View built from the activity is used so the call still goes through.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }

        // getSystemService can return null, so the call is guarded.
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    /**
     * Unlike hideKeyboard, the caller supplies the view whose window token identifies the window
     * to hide the keyboard from.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        if (context == null) {
            return;
        }

        InputMethodManager imm          = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null) {
            return;
        }

        InputMethodManager inputMgr = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (inputMgr != null) {
            // SHOW_FORCED asks the input method to appear even without an explicit user request.
            inputMgr.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Each space-separated word is appended back with its first letter upper-cased and the result
     * is trimmed. Empty words from leading or consecutive spaces are skipped.
     */
    public static String toCamelCase(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }

        // Splitting on single spaces leaves empty strings for runs of spaces; for example "hello
        // world" splits into "hello", "", "world" and returns "Hello World".
        String[] words = data.split(" ");

        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            // Only the first character changes; the rest keep their case, so "hELLO" becomes
            // "HELLO".
            builder.append(word.substring(0, 1).toUpperCase());
            builder.append(word.substring(1, word.length()));
            builder.append(" ");
        }

        return builder.toString().trim();
    }

    /**
     * No Context is needed because the system Resources are read; the result is in pixels.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Returns true when some part of a shown view lies in the screen area above a keyboard modeled
     * as a band of keyboardHeight pixels along the bottom edge.
     */
    public static boolean isVisibleWhileSoftKeyboardShowing(View view, int keyboardHeight) {
        if(view == null) {
            return false;
        }

        if(!view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        // The global visible rectangle is in screen coordinates, so it can be compared with a
        // rectangle anchored at 0,0.
        view.getGlobalVisibleRect(rect);

        // Rect.intersect returns whether the two overlap and also shrinks rect to the overlap;
        // only the boolean is used. On a 1080×1920 screen with a 700 px keyboard the test area
        // runs from 0,0 to 1080,1220.
        return rect.intersect(new Rect(0, 0, getScreenWidth(), getScreenHeight() - keyboardHeight));
    }

    /**
     * One Locale per ISO country code with an empty language, so each Locale carries only a
     * country.
     */
    public static List<Locale> getAvailableLocales() {

        List<Locale> localeList = new ArrayList<>();
        for (String countryCode : Locale.getISOCountries()) {
            Locale locale = new Locale("", countryCode);
            localeList.add(locale);
        }

        // Ordered by country name in the default display language, ignoring case.
        Collections.sort(localeList, new Comparator<Locale>() {
            @Override
            public int compare(Locale lhs, Locale rhs) {
                return lhs.getDisplayCountry().compareToIgnoreCase(rhs.getDisplayCountry());
            }
        });

        return localeList;

    }

    /**
     * Rebuilds and sorts the whole list on every call, then returns the first Locale whose country
     * matches ignoring case; when none matches, including a null code, the result is null.
     */
    public static Locale getLocaleByCountryCode(String countryCode) {

        List<Locale> localeList = getAvailableLocales();
        for (Locale locale : localeList) {
            if (locale.getCountry().equalsIgnoreCase(countryCode)) {
                return locale;
            }
        }
        return null;
    }

    public static String getCountrySimCode(Context context) {

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An unavailable telephony service gives an empty string.
        String currentCountrySim = tm != null ? tm.getSimCountryIso() : "";

        return currentCountrySim;
    }

    public static String getPhoneNumberCode(Context context) {

        // Each entry of the countryCodes array is read as comma-separated text, dialing code first
        // and country code second; the second field is compared ignoring case with the SIM
        // country, and the first match wins.
        String[] countryCodes = context.getResources().getStringArray(R.array.countryCodes);
        String currentCountrySim = getCountrySimCode(context);
        String phoneNumberCode = "";
        for (int i = 0; i < countryCodes.length; i++) {
            String[] csvCountry = countryCodes[i].split(",");
            // Only the country field is trimmed; the dialing code is taken as written.
            if (csvCountry[1].trim().equalsIgnoreCase(currentCountrySim)) {
                phoneNumberCode = csvCountry[0];
                break;
            }
        }

        // Ensures a leading plus: an entry "44,gb" with SIM country "gb" yields "+44", and when no
        // entry matches the result is just "+".
        if (phoneNumberCode.isEmpty() || phoneNumberCode.charAt(0) != Utils.PLUS_SYMBOL) {
            phoneNumberCode = Utils.PLUS_SYMBOL + phoneNumberCode;
        }

        return phoneNumberCode;
    }

    /**
     * Distance is in meters; the default locale's country picks the units, with four country codes
     * getting feet and miles and every other country meters and kilometers.
     */
    public static String getLocalizedDistance(Context context, float distance) {
        String currentLocaleCountry = Locale.getDefault().getCountry();
        boolean isUsedInFewCountries = "US".equals(currentLocaleCountry) || "LR".equals(currentLocaleCountry) ||
                "MM".equals(currentLocaleCountry) || "GB".equals(currentLocaleCountry);

        if (isUsedInFewCountries) {
            // Imperial cases: under 305 m shows whole feet (100 m gives 328); from 16093 m up
            // shows whole miles (20000 m gives 12); in between shows fractional miles (1000 m
            // gives 0.62137, rendered by the resource pattern).
            if (distance < THOUSAND_FEET) {
                return String .format(context.getString(R.string.feet), (int)(distance * FEET_COEFFICIENT));
            } else if (distance >= TEN_MILES) {
                return String .format(String.format(context.getString(R.string.ten_miles), (int)(distance * MILES_COEFFICIENT)));
            } else {
                return String.format(context.getString(R.string.miles), distance * MILES_COEFFICIENT);
            }
        } else {
            // Metric cases: up to and including 1000 m shows whole meters; above 10000 m shows
            // whole kilometers (15500 m gives 15); otherwise fractional kilometers (2500 m gives
            // 2.5, rendered by the resource pattern).
            if (distance <= ONE_KM) {
                return String.format(context.getString(R.string.meter), (int) distance);
            } else if (distance > TEN_KM) {
                return String.format(context.getString(R.string.ten_kilometers), (int) (distance / 1000.0));
            } else {
                return String.format(context.getString(R.string.kilometers), distance / 1000.0);
            }
        }
    }

    /**
     * Attribute keys are string resources referenced from AnalyticsCustomAttributes, so key names
     * come from app resources; a null venue yields an empty map.
     */
    public static Map<String, String> getAnalyticsAttributesForVenue(Context context, Venue venue) {

        if (venue == null) {
            return new HashMap<>();
        }

        Map<String, String> attributes = new HashMap<>();
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_ID),
                String.valueOf(venue.getId()));
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_NAME), venue.getName());
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_DESCRIPTION), venue.getDescription());
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_ADDRESS), venue.getAddress());
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_CITY), venue.getCity());
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_LATITUDE),
                String.valueOf(venue.getLatitude()));
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_LONGITUDE),
                String.valueOf(venue.getLongitude()));
        // The country attribute is added only when the venue has one.
        if (venue.getCountry() != null) {
            attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_COUNTRY),
                    venue.getCountry().getName());
        }
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_IS_OPEN),
                String.valueOf(venue.isOpen()));
        // Collects the event name of each order type that OrderTypeEnum recognizes, each followed
        // by a comma; unrecognized type ids are skipped.
        String venueOrderTypesValue = "";
        OrderTypeEnum venueOrderType;
        for (OrderType orderType : venue.getOrderTypes()) {
            venueOrderType = OrderTypeEnum.getTypeById(orderType.getTypeId());
            if (venueOrderType != null) {
                venueOrderTypesValue += venueOrderType.getEventAttributeName(context) + ",";
            }
        }
        // Drops the trailing comma, so "a,b," becomes "a,b".
        if (!venueOrderTypesValue.isEmpty()) {
            venueOrderTypesValue = venueOrderTypesValue.substring(0, venueOrderTypesValue.length() - 1);
        }
        // The order types attribute is left out entirely when no type was recognized.
        if (!venueOrderTypesValue.isEmpty()) {
            attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_ORDER_TYPES),
                    venueOrderTypesValue);
        }
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_CODE), venue.getCode());

        return attributes;
    }

    /**
     * Variant for the VenueInfo model; it records fewer fields than the Venue version, with no
     * description, open state, order types or code.
     */
    public static Map<String, String> getAnalyticsAttributesForVenue(Context context, VenueInfo venue) {

        if (venue == null) {
            return new HashMap<>();
        }

        Map<String, String> attributes = new HashMap<>();
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_ID),
                String.valueOf(venue.getId()));
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_NAME), venue.getName());
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_ADDRESS), venue.getAddress());
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_CITY), venue.getCity());
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_LATITUDE),
                String.valueOf(venue.getLatitude()));
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_LONGITUDE),
                String.valueOf(venue.getLongitude()));
        attributes.put(context.getString(AnalyticsCustomAttributes.VENUE_COUNTRY),
                venue.getCountry().getName());

        return attributes;
    }

    /**
     * Joins discount ids and names into two comma-separated strings; a null discount list counts
     * as empty, and each attribute is left out when its string ends up empty.
     */
    public static Map<String, String> getAnalyticsAttributesForNews(Context context, News news) {

        Map<String, String> attributes = new HashMap<>();
        attributes.put(context.getString(AnalyticsCustomAttributes.NEWS_ID),
                String.valueOf(news.getId()));
        attributes.put(context.getString(AnalyticsCustomAttributes.NEWS_TITLE), news.getTitle());

        List<? extends Discount> discounts = news.getDiscounts() != null ? news.getDiscounts() : new ArrayList<Discount>();
        String discountIds = "";
        String discountNames = "";
        for (Discount discount : discounts) {
            discountIds += String.valueOf(discount.getId()) + ",";
            discountNames += discount.getName() + ",";
        }
        if (!discountIds.isEmpty()) {
            discountIds = discountIds.substring(0, discountIds.length() - 1);
        }
        if (!discountNames.isEmpty()) {
            discountNames = discountNames.substring(0, discountNames.length() - 1);
        }
        if (!discountIds.isEmpty()) {
            attributes.put(context.getString(AnalyticsCustomAttributes.NEWS_COUPON_IDS), discountIds);
        }
        if (!discountNames.isEmpty()) {
            attributes.put(context.getString(AnalyticsCustomAttributes.NEWS_COUPON_NAMES), discountNames);
        }

        return attributes;

    }

    /**
     * Common discount fields are written for every discount; the registered-only flag is added for
     * a Coupon and the points cost for a Reward, with the two checks made independently.
     */
    public static Map<String, String> getAnalyticsAttributesForDiscount(Context context, Discount discount) {

        Map<String, String> attributes = new HashMap<>();
        attributes.put(DiscountAttributes.DISCOUNT_ID.value(context),
                String.valueOf(discount.getId()));
        attributes.put(DiscountAttributes.DISCOUNT_NAME.value(context), discount.getName());
        attributes.put(DiscountAttributes.DISCOUNT_PRICE.value(context),
                String.valueOf(discount.getReductionPrice()));
        // String.valueOf turns a null description or tracking code into the text "null".
        attributes.put(DiscountAttributes.DISCOUNT_DESCRIPTION.value(context),
                String.valueOf(discount.getDescription()));
        attributes.put(DiscountAttributes.DISCOUNT_TRACKING_CODE.value(context),
                String.valueOf(discount.getTrackingCode()));
        if (discount instanceof Coupon) {
            Coupon coupon = (Coupon) discount;
            attributes.put(DiscountAttributes.DISCOUNT_COUPON_REGISTERED_ONLY.value(context),
                    Boolean.toString(coupon.isRegisteredOnly()));
        }
        if (discount instanceof Reward) {
            Reward reward = (Reward) discount;
            attributes.put(DiscountAttributes.DISCOUNT_REWARD_POINTS_COST.value(context),
                    Integer.toString(reward.getPointCost()));
        }

        return attributes;
    }

    /**
     * Dispatches on runtime type in a fixed order; anything that is not a DiscountItem,
     * MenuComboMeal or MainComboItem must be an Item, since it is cast without a check.
     */
    public static Map<String, String> getAnalyticsAttributesForItem(Context context,
                                                                    ItemInterface itemInterface) {
        if (itemInterface instanceof DiscountItem) {
            return getAttributesForDiscount(context, (DiscountItem) itemInterface);
        } else if (itemInterface instanceof MenuComboMeal) {
            return getAttributesForMenuComboMeal(context, (MenuComboMeal) itemInterface);
        } else if (itemInterface instanceof MainComboItem) {
            return getAttributesForComboMealV2(context, (MainComboItem) itemInterface);
        } else {
            return getAttributesForItem(context, (Item) itemInterface);
        }
    }

    /**
     * Same keys as getAnalyticsAttributesForDiscount, but the price is the minimal price and the
     * extra field is chosen by DiscountType instead of by subclass.
     */
    private static Map<String, String> getAttributesForDiscount(Context context, DiscountItem discount) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(DiscountAttributes.DISCOUNT_ID.value(context),
                String.valueOf(discount.getId()));
        attributes.put(DiscountAttributes.DISCOUNT_NAME.value(context), discount.getName(false));
        attributes.put(DiscountAttributes.DISCOUNT_PRICE.value(context),
                String.valueOf(discount.getMinimalPrice()));
        attributes.put(DiscountAttributes.DISCOUNT_DESCRIPTION.value(context),
                discount.getDescription());
        attributes.put(DiscountAttributes.DISCOUNT_TRACKING_CODE.value(context),
                discount.getTrackingCode());
        if (discount.getType() == DiscountType.COUPON) {
            attributes.put(DiscountAttributes.DISCOUNT_COUPON_REGISTERED_ONLY.value(context),
                    Boolean.toString(discount.isRegisteredOnly()));
        }
        if (discount.getType() == DiscountType.REWARD) {
            attributes.put(DiscountAttributes.DISCOUNT_REWARD_POINTS_COST.value(context),
                    Integer.toString(discount.getPointCost()));
        }

        return attributes;
    }

    /**
     * Uses the core id and the name fetched with the false flag; price levels and modifier groups
     * are flattened to single strings by the helpers below.
     */
    private static Map<String, String> getAttributesForItem(Context context, Item item) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(ItemAttributes.ITEM_ID.value(context), String.valueOf(item.getCoreId()));
        attributes.put(ItemAttributes.ITEM_NAME.value(context), item.getName(false));
        attributes.put(ItemAttributes.ITEM_DESCRIPTION.value(context), item.getDescription());
        attributes.put(ItemAttributes.ITEM_PRICE_LEVELS.value(context), getPriceLevels(item));
        attributes.put(ItemAttributes.ITEM_MODIFIER_GROUPS.value(context), getModifierGroups(item));

        return attributes;
    }

    /**
     * The combo id and the main item name fall back to an empty string when the combo meal or the
     * menu item is missing.
     */
    private static Map<String, String> getAttributesForComboMealV2(Context context,
                                                                   MainComboItem comboItem) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put(ComboAttributes.ID.value(context), comboItem.getComboMeal() != null ?
                String.valueOf(comboItem.getComboMeal().getCoreComboMealId()) : "");
        attributes.put(ComboAttributes.NAME.value(context), comboItem.getName());
        attributes.put(ComboAttributes.MAIN_ITEM_ID.value(context),
                String.valueOf(comboItem.getCoreComboItemId()));
        attributes.put(ComboAttributes.MAIN_ITEM_NAME.value(context),
                comboItem.getMenuItem() != null ? comboItem.getMenuItem().getName() : "");

        return attributes;
    }

    /**
     * With several main items only the cluster id and name are recorded; with exactly one, its
     * combo meal and the item itself are described; an empty list gives an empty map.
     */
    private static Map<String, String> getAttributesForMenuComboMeal(Context context,
                                                                     MenuComboMeal menuComboMeal) {
        Map<String, String> attributes = new HashMap<>();
        if (menuComboMeal.getMainComboItems().size() > 1) {
            attributes.put(ComboAttributes.CLUSTER_ID.value(context),
                    String.valueOf(menuComboMeal.getCoreMenuComboMealId()));
            attributes.put(ComboAttributes.CLUSTER_NAME.value(context), menuComboMeal.getName(true));
        } else if (menuComboMeal.getMainComboItems().size() == 1) {
            MainComboItem comboItem = menuComboMeal.getMainComboItems().get(0);
            attributes.put(ComboAttributes.ID.value(context),
                    String.valueOf(comboItem.getComboMeal().getCoreComboMealId()));
            attributes.put(ComboAttributes.NAME.value(context),
                    comboItem.getComboMeal().getName(true));
            attributes.put(ComboAttributes.MAIN_ITEM_ID.value(context),
                    String.valueOf(comboItem.getId()));
            attributes.put(ComboAttributes.MAIN_ITEM_NAME.value(context), comboItem.getName());
        }

        return attributes;
    }

    /**
     * Each price level's formatted currency is appended, with " • " placed between entries but not
     * after the last, so two levels give two amounts joined by one bullet.
     */
    private static String getPriceLevels(Item item) {
        if (item == null || item.getPriceLevels() == null || item.getPriceLevels().isEmpty()) {
            return "";
        }

        List<PriceLevel> priceLevels = item.getPriceLevels();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; priceLevels.size() > i; i++) {
            builder.append(CurrencyUtils.getFormattedLocalizedCurrency(priceLevels.get(i).getPrice()));
            if (i < priceLevels.size() - 1) {
                builder.append(" • ");
            }
        }

        return builder.toString();
    }

    /**
     * Each non-empty translated name is followed by ", "; empty names add nothing.
     */
    private static String getModifierGroups(Item item) {
        if (item == null || CollectionUtils.isEmpty(item.getModifierGroups())) {
            return "";
        }

        String modifierGroups = "";
        for (ModifierGroup group : item.getModifierGroups()) {
            String modifierGroupName = group.getTranslatedName();
            modifierGroups += modifierGroupName + (modifierGroupName.isEmpty() ? "" : ", ");
        }
        // Trimming removes the final space and cutting at the last comma drops the trailing
        // separator, so "A, B, " becomes "A, B".
        modifierGroups = modifierGroups.trim();
        if (modifierGroups.contains(",")) {
            modifierGroups = modifierGroups.substring(0, modifierGroups.lastIndexOf(","));
        }

        return modifierGroups;
    }

    /**
     * Measures the Bundle by writing it into a Parcel; above 512000 bytes every entry is removed,
     * otherwise it is left unchanged.
     */
    public static void checkBundleSize(Bundle bundle) {
        if (getBundleSize(bundle) > MAX_BUNDLE_SIZE) {
            bundle.clear();
        }
    }

    private static long getBundleSize(Bundle bundle) {
        // The Parcel comes from the platform pool and is recycled in finally, so it is returned
        // even when writing throws; the size is read before that.
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(bundle);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Compares now with three times on today's date: 6:00 AM, 12:01 PM and 6:01 PM. From 6:00 AM
     * until just before 12:01 PM gives morning, until just before 6:01 PM afternoon, and every
     * other time evening, including the hours before 6:00 AM. Each greeting gets a trailing comma.
     */
    public static String getCurrentPartOfDay(StringResourceManager stringResourceManager) {
        Date currentDate = new Date();
        // fixed locale so the "AM"/"PM" markers below parse on every device
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.US);
        SimpleDateFormat monthDayYearDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Today's date text is joined with a fixed clock time and parsed back with the hh:mm aa
        // pattern, giving each boundary as an instant in the default time zone.
        String date1Str = monthDayYearDateFormat.format(currentDate) + " 6:00 AM";
        String date2Str = monthDayYearDateFormat.format(currentDate) + " 12:01 PM";
        String date3Str = monthDayYearDateFormat.format(currentDate) + " 6:01 PM";

        try {
            if (currentDate.getTime() >= simpleDateFormat.parse(date1Str).getTime() && currentDate.getTime() < simpleDateFormat.parse(date2Str).getTime()) {
                return stringResourceManager.getString("good_morning") + ",";
            } else if (currentDate.getTime() >= simpleDateFormat.parse(date2Str).getTime() && currentDate.getTime() < simpleDateFormat.parse(date3Str).getTime()) {
                return stringResourceManager.getString("good_afternoon") + ",";
            } else if (currentDate.getTime() >= simpleDateFormat.parse(date3Str).getTime()) {
                return stringResourceManager.getString("good_evening") + ",";
            } else {
                return stringResourceManager.getString("good_evening") + ",";
            }
        } catch (ParseException e) {
            // When parsing fails the stack trace is printed and the afternoon greeting is returned
            // without a comma.
            e.printStackTrace();
        }
        return stringResourceManager.getString("good_afternoon");
    }

    /**
     * The cast truncates toward zero; 1.5 minutes gives 90000 ms.
     */
    public static long minutesToMils(double minutes) {
        return (long) (minutes * 60000d);
    }

    public static long secondsToMillis(int seconds) {
        // The long literal makes the multiplication use long arithmetic, so large second counts
        // don't overflow int; 3 gives 3000.
        return seconds * 1000l;
    }

}
