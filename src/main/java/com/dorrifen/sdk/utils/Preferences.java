/*
 * Persists app state in Android SharedPreferences through static getters and setters: session
 * tokens and their save times, user identity, enabled and default flags for each payment method,
 * opt-in statuses, screen flags, cached configuration strings and a set of per-order travel-type
 * entries. All methods except getV2Token and clearV2Token go through getSharedPreferences and
 * getEditor on the private file named by PREFERENCE_NAME, so they share one store and one key
 * space. Most writers call commit, which writes synchronously, while a few use apply. Objects are
 * stored as Gson JSON, enums as an ordinal or a name, and smart orders as colon-separated strings
 * in one string set that the save, ETA and remove methods read, copy and write back whole.
 */
package com.dorrifen.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.dorrifen.sdk.models.News;
import com.dorrifen.sdk.models.OptinStatus;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.Token;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.ManualLocation;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Class for saving data to Preferences storage.
 */
public class Preferences {
    /**
     * The string values, not the constant names, are what is written to disk, so changing any
     * value orphans data already saved under the old key. The values can differ from their
     * constant names, as MERCADO_PAGO_DEFAULT and LAST_DATE_UPDATE_COLOR_RESOURCES show.
     */
    private static final String TOKEN_VALUE = "PREFERENCE_TOKEN_VALUE";
    private static final String TOKEN_TIME_SAVED = "TOKEN_TIME_SAVED";
    private static final String UUID = "UUID";
    private static final String TOKEN_TTL = "TOKEN_TTL";
    private static final String TOKEN_REFRESH_TTL = "TOKEN_REFRESH_TTL";
    private static final String USER_ID = "USER_ID";
    private static final String TOKEN_VALUE_DLC = "PREFERENCE_TOKEN_VALUE_DLC";
    private static final String TOKEN_TIME_SAVED_DLC = "TOKEN_TIME_SAVED_DLC";
    private static final String TOKEN_TTL_DLC = "TOKEN_TTL_DLC";
    private static final String PAYPAL = "PAYPAL_ENABLE";
    private static final String CASH_ENABLE = "CASH_ENABLE";
    private static final String CASH_DEFAULT = "CASH_DEFAULT";
    private static final String CREDIT_CARD_ENABLE = "CREDIT_CARD_ENABLE";
    private static final String CREDIT_CARD_DEFAULT = "CREDIT_CARD_DEFAULT";
    private static final String THREE_D_SECURE = "THREE_D_SECURE";
    private static final String PAYPAL_DEFAULT = "PAYPAL_DEFAULT";
    private static final String MERCADO_PAGO = "MERCADO_PAGO";
    private static final String MERCADO_PAGO_DEFAULT = "MERACADO_PAGO_DEFAULT";
    private static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    private static final String USER_EMAIL = "USER_EMAIL";
    private static final String USER_FACEBOOK_ID = "USER_FACEBOOK_ID";
    /**
     * Public, unlike most keys, so code outside this class can refer to the same stored entry. The
     * value is read and written here with getBoolean and putBoolean.
     */
    public static final String USER_LOGGED_TO_BRAZE = "USER_LOGGED_TO_BRAZE";
    /**
     * Holds a long written by setThreeDSecureFlowStartedTime. It is public like the opt-in keys
     * below.
     */
    public static final String THREE_DS_FLOW_STARTED_TIME = "THREE_DS_FLOW_STARTED_TIME";
    private static final String BANK = "BANK";
    private static final String BANK_DEFAULT = "BANK_DEFAULT";
    private static final String TRANSFER = "TRANSFER";
    private static final String TRANSFER_DEFAULT = "TRANSFER_DEFAULT";
    private static final String USSD = "USSD";
    private static final String USSD_DEFAULT = "USSD_DEFAULT";
    private static final String VISAQR = "VISAQR";
    private static final String VISAQR_DEFAULT = "VISAQR_DEFAULT";
    private static final String IDEAL = "IDEAL";
    private static final String IDEAL_DEFAULT = "IDEAL_DEFAULT";
    private static final String GIFT_CARD_DEFAULT = "GIFT_CARD_DEFAULT";
    private static final String CURBSIDE_HOW_IT_WORKS = "CURBSIDE_HOW_IT_WORKS";
    private static final String PAYMAYA_DEFAULT = "PAYMAYA_DEFAULT";
    private static final String PAYMAYA_ENABLE = "PAYMAYA_ENABLE";
    private static final String GCASH_DEFAULT = "GCASH_DEFAULT";
    private static final String GCASH_ENABLE = "GCASH_ENABLE";
    private static final String GIFT_CARD_ENABLE = "GIFT_CARD_ENABLE";
    /**
     * Stores an OptinStatus ordinal as an int, not a boolean. Any outside reader must use getInt
     * and map the number through OptinStatus.values().
     */
    public static final String ALLOW_EMAILS = "ALLOW_EMAILS";
    public static final String ALLOW_PUSH_NOTIFICATIONS = "ALLOW_PUSH_NOTIFICATIONS";
    private static final String FORTER_DEVICE_UID = "FORTER_DEVICE_UID";
    private static final String LAST_DATE_UPDATE_HOME_CONFIG = "LAST_DATE_UPDATE_HOME_CONFIG";
    private static final String LAST_DATE_UPDATE_STRING_RESOURCES = "LAST_DATE_UPDATE_STRING_RESOURCES";
    private static final String GOOGLE_PAY_ENABLE = "GOOGLE_PAY_ENABLE";
    private static final String GOOGLE_PAY_DEFAULT = "GOOGLE_PAY_DEFAULT";
    private static final String SMART_ORDER_ENABLED = "SMART_ORDER_ENABLED";
    private static final String SMART_ORDER_TRAVEL_TYPE = "SMART_ORDER_TRAVEL_TYPE";
    private static final String SET_SMART_ORDER_TRAVEL_TYPES = "SET_SMART_ORDER_TRAVEL_TYPES";

    /**
     * Name of the main preferences file that backs every accessor except the two access_token
     * methods.
     */
    private static final String PREFERENCE_NAME = "PREFERENCE";
    /**
     * A second file, read here only for TOKEN_V2. Keys written to the main file are never visible
     * through this one.
     */
    private static final String PREFERENCE_NAME_V2 = "Preferences";
    private static final String PREFERENCES_ONBOARD_SHOWN = "preferences_onboard_shown";
    private static final String RESTAURANT_ENTERED_TIMESTAMP = "restaurant_entered_timestamp";
    private static final String IS_FIRST_TIME_OPENED_SF = "IS_FIRST_TIME_OPENED_SF";
    private static final String IS_MAP_MODE = "IS_MAP_MODE";

    private static final String IS_LOCATION_PERMISSION_DONE = "IS_LOCATION_PERMISSION_DONE";
    private static final String SHOULD_SHOW_LOCATION_PERMISSION_OVERLAY = "SHOULD_SHOW_LOCATION_PERMISSION_OVERLAY";
    private static final String IS_FIRST_SESSION = "IS_FIRST_SESSION";
    private static final String IS_FIRST_RUN = "IS_FIRST_RUN";
    private static final String LAST_DATE_UPDATE_COLOR_RESOURCES = "LAST_DATE_UPDATE_COLOR_RESOURCES";
    private static final String BRAND_CONFIG = "BRAND_CONFIG";
    private static final String HOME_CONFIG = "HOME_CONFIG";

    private static final String ANNOUNCEMENT = "ANNOUNCEMENT";
    private static final String LAST_PLACED_ORDER_DELIVERY_ADDRESS = "LAST_PLACED_ORDER_DELIVERY_ADDRESS";
    private static final String FIRST_DELIVERY_ORDER_STARTED = "FIRST_DELIVERY_ORDER_STARTED";

    private static final String VERIFICATION_ATTEMPT_TIME = "VERIFICATION_ATTEMPT_TIME";
    private static final String VERIFICATION_ATTEMPT_DELAY = "VERIFICATION_ATTEMPT_DELAY";

    /**
     * Looked up only in the PREFERENCE_NAME_V2 file, never in the main one.
     */
    private static final String TOKEN_V2 = "access_token";
    private static final String MANUAL_LOCATION = "MANUAL_LOCATION";

    /**
     * Index of the ETA within a split smart-order entry "orderId:TRAVEL_TYPE:eta". For
     * "42:WALK:7.5" the parts are ["42", "WALK", "7.5"], so index 2 gives "7.5".
     */
    private static final int ETA_POSITION_IN_ARRAY = 2;

    /**
     * MODE_PRIVATE keeps the file readable only by this app. Every read and write in the class,
     * apart from the V2 token methods, comes through here.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call returns a new editor, so only puts chained on one editor are written together by
     * its commit or apply.
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }


    /**
     * Writes value, save time and both TTLs in one commit, so they are stored together. The save
     * time is in whole minutes since the epoch, truncated and cast to int: 120,000 ms gives 2. The
     * token must be non-null, since its getters are called directly.
     */
    public static void saveToken(final Context context, final Token token) {
        getEditor(context).putString(TOKEN_VALUE, token.getValue())
                .putInt(TOKEN_TIME_SAVED, (int) TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()))
                .putInt(TOKEN_TTL, token.getTtl())
                .putInt(TOKEN_REFRESH_TTL, token.getRefreshTtl())
                .commit();
    }

    /**
     * A null token writes nothing and leaves any previously stored token in place. It does not
     * clear it, which is what removeDlcToken does. Unlike saveToken, no refresh TTL is stored.
     */
    public static void saveDlcToken(final Context context, final Token token) {
        if (token != null) {
            getEditor(context).putString(TOKEN_VALUE_DLC, token.getValue())
                    .putInt(TOKEN_TIME_SAVED_DLC, (int) TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()))
                    .putInt(TOKEN_TTL_DLC, token.getTtl())
                    .commit();
        }
    }

    /**
     * Each payment method has an enabled flag and a separate default flag, both false when never
     * written. No setter here clears another method's default, so keeping a single default is up
     * to the callers.
     */
    public static void enablePayPal(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(PAYPAL, isEnable).commit();
    }

    public static void enableCash(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(CASH_ENABLE, isEnable).commit();
    }


    public static void enablePayMaya(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(PAYMAYA_ENABLE, isEnable).commit();
    }

    /**
     * Sets only the default flag. The enabled flag for the same method is stored and read
     * separately.
     */
    public static void setPayMayaDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(PAYMAYA_DEFAULT, isRecommended).commit();
    }

    public static boolean isPayMayaEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(PAYMAYA_ENABLE, false);
    }

    public static boolean isPayMayaDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(PAYMAYA_DEFAULT, false);
    }

    public static void enableGcash(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(GCASH_ENABLE, isEnable).commit();
    }

    public static void setGcashDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(GCASH_DEFAULT, isRecommended).commit();
    }

    public static boolean isGcashEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(GCASH_ENABLE, false);
    }

    public static boolean isGcashDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(GCASH_DEFAULT, false);
    }

    public static void enableGooglePay(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(GOOGLE_PAY_ENABLE, isEnable).commit();
    }

    public static void setGooglePayDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(GOOGLE_PAY_DEFAULT, isRecommended).commit();
    }

    public static boolean isGooglePayEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(GOOGLE_PAY_ENABLE, false);
    }

    public static boolean isGooglePayDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(GOOGLE_PAY_DEFAULT, false);
    }

    public static void enableCreditCard(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(CREDIT_CARD_ENABLE, isEnable).commit();
    }

    public static void setCreditCardDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(CREDIT_CARD_DEFAULT, isRecommended).commit();
    }

    public static boolean isCreditCardEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(CREDIT_CARD_ENABLE, false);
    }

    public static boolean isCreditCardDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(CREDIT_CARD_DEFAULT, false);
    }

    public static void enableGiftCard(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(GIFT_CARD_ENABLE, isEnable).commit();
    }

    public static void setGiftCardDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(GIFT_CARD_DEFAULT, isRecommended).commit();
    }

    public static boolean isGiftCardEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(GIFT_CARD_ENABLE, false);
    }

    public static boolean isGiftCardDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(GIFT_CARD_DEFAULT, false);
    }

    public static boolean isCashEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(CASH_ENABLE, false);
    }

    public static void setCashDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(CASH_DEFAULT, isRecommended).commit();
    }

    public static boolean isCashDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(CASH_DEFAULT, false);
    }

    /**
     * Stores whether the 3-D Secure step has been visited. The flag reads back false until this
     * writes true.
     */
    public static void threeDSecureVisited(final Context context, boolean isVisited) {
        getEditor(context).putBoolean(THREE_D_SECURE, isVisited).commit();
    }

    public static boolean isThreeDSecureVisited(final Context context) {
        return getSharedPreferences(context).getBoolean(THREE_D_SECURE, false);
    }

    public static boolean isPayPalEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(PAYPAL, false);
    }

    public static void setPayPalDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(PAYPAL_DEFAULT, isRecommended).commit();
    }

    public static boolean isPayPalDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(PAYPAL_DEFAULT, false);
    }

    public static void enableMercadoPago(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(MERCADO_PAGO, isEnable).commit();
    }

    public static boolean isMercadoPagoEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(MERCADO_PAGO, false);
    }

    public static void setMercadoPagoDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(MERCADO_PAGO_DEFAULT, isRecommended).commit();
    }

    public static boolean isMercadoPagoDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(MERCADO_PAGO_DEFAULT, false);
    }

    public static void enableBank(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(BANK, isEnable).commit();
    }

    public static boolean isBankEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(BANK, false);
    }

    public static void setBankDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(BANK_DEFAULT, isRecommended).commit();
    }

    public static boolean isBankDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(BANK_DEFAULT, false);
    }

    public static void enableTransfer(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(TRANSFER, isEnable).commit();
    }

    public static boolean isTransferEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(TRANSFER, false);
    }

    public static void setTransferDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(TRANSFER_DEFAULT, isRecommended).commit();
    }

    public static boolean isTransferDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(TRANSFER_DEFAULT, false);
    }

    public static void enableUSSD(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(USSD, isEnable).commit();
    }

    public static boolean isUSSDEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(USSD, false);
    }

    public static void setUSSDDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(USSD_DEFAULT, isRecommended).commit();
    }

    public static boolean isUSSDDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(USSD_DEFAULT, false);
    }

    public static void enableVisaQR(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(VISAQR, isEnable).commit();
    }

    public static boolean isVisaQREnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(VISAQR, false);
    }

    public static void setVisaQRDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(VISAQR_DEFAULT, isRecommended).commit();
    }

    public static boolean isVisaQRDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(VISAQR_DEFAULT, false);
    }

    public static void enableIdeal(final Context context, boolean isEnable) {
        getEditor(context).putBoolean(IDEAL, isEnable).commit();
    }

    public static boolean isIdealEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(IDEAL, false);
    }

    public static void setIdealDefault(final Context context, boolean isRecommended) {
        getEditor(context).putBoolean(IDEAL_DEFAULT, isRecommended).commit();
    }

    public static boolean isIdealDefault(final Context context) {
        return getSharedPreferences(context).getBoolean(IDEAL_DEFAULT, false);
    }

    /**
     * Clears the default flag first and the enabled flag second. Each setter commits on its own,
     * so there are two synchronous writes, and in between the store briefly has default off and
     * enabled still on. Any PaymentMethod.Type without a case here falls through the switch and
     * changes nothing.
     */
    public static void deleteAlternativePaymentMethod(Context context, PaymentMethod.Type paymentMethodType) {
        switch (paymentMethodType) {
            case PAY_PAL:
                setPayPalDefault(context, false);
                enablePayPal(context, false);
                break;
            case MERCADO_PAGO:
                setMercadoPagoDefault(context, false);
                enableMercadoPago(context, false);
                break;
            case CASH_PAYMENT:
                setCashDefault(context, false);
                enableCash(context, false);
                break;
            case IDEAL:
                setIdealDefault(context, false);
                enableIdeal(context, false);
                break;
            case BANK:
                setBankDefault(context, false);
                enableBank(context, false);
                break;
            case TRANSFER:
                setTransferDefault(context, false);
                enableTransfer(context, false);
                break;
            case USSD:
                setUSSDDefault(context, false);
                enableUSSD(context, false);
                break;
            case VISAQR:
                setVisaQRDefault(context, false);
                enableVisaQR(context, false);
                break;
            case GCASH:
                setGcashDefault(context, false);
                enableGcash(context, false);
                break;
            case PAYMAYA:
                setPayMayaDefault(context, false);
                enablePayMaya(context, false);
                break;
            case GOOGLE_PAY:
                setGooglePayDefault(context, false);
                enableGooglePay(context, false);
                break;
            case UNTOKENIZED_CREDIT_CARD:
                setCreditCardDefault(context, false);
                enableCreditCard(context, false);
                break;
        }
    }

    /**
     * The int id is widened and stored with putLong, so it must be read back with getLong, as
     * getUserId does. Reading it with getInt would fail with a type mismatch.
     */
    public static void saveUserId(final Context context, int userId) {
        getEditor(context).putLong(USER_ID, userId).commit();
    }

    /**
     * Passing null to putString removes the key, so getUserEmail returns null afterwards in either
     * case.
     */
    public static void saveUserEmail(final Context context, String email) {
        getEditor(context).putString(USER_EMAIL, email).commit();
    }

    public static void saveUserFacebookId(final Context context, String facebookId) {
        getEditor(context).putString(USER_FACEBOOK_ID, facebookId).commit();
    }

    public static void saveUUIDToPreferences(final Context context, String uuid) {
        getEditor(context).putString(UUID, uuid).commit();
    }

    /**
     * Stored and read as a plain string. It is left in place by clearTokenAndUserId.
     */
    public static void saveFirebaseToken(final Context context, String token) {
        getEditor(context).putString(FIREBASE_TOKEN, token).commit();
    }


    /**
     * Builds a fresh Token on every call, even when nothing is saved. In that case the value is
     * null and both TTLs are 0, so callers must check the value rather than the returned object.
     */
    public static Token getToken(final Context context) {
        Token token = new Token();
        token.setRefreshTtle(getSharedPreferences(context).getInt(TOKEN_REFRESH_TTL, 0));
        token.setTtl(getSharedPreferences(context).getInt(TOKEN_TTL, 0));
        token.setValue(getSharedPreferences(context).getString(TOKEN_VALUE, null));
        return token;
    }

    /**
     * Restores only the TTL and value, because saveDlcToken stores no refresh TTL.
     */
    public static Token getDlcToken(final Context context) {
        Token token = new Token();
        token.setTtl(getSharedPreferences(context).getInt(TOKEN_TTL_DLC, 0));
        token.setValue(getSharedPreferences(context).getString(TOKEN_VALUE_DLC, null));
        return token;
    }

    /**
     * Minutes since the epoch as written by saveToken, or 0 if no token has been saved. This is
     * the same unit as the time the token was saved.
     */
    public static int getSavedTokenTime(final Context context) {
        return getSharedPreferences(context).getInt(TOKEN_TIME_SAVED, 0);
    }

    /**
     * Minutes since the epoch as written by saveDlcToken, or 0 if none has been saved.
     */
    public static int getDlcSavedTokenTime(final Context context) {
        return getSharedPreferences(context).getInt(TOKEN_TIME_SAVED_DLC, 0);
    }

    /**
     * Returns 0 when no id has been saved or after clearTokenAndUserId.
     */
    public static long getUserId(final Context context) {
        return getSharedPreferences(context).getLong(USER_ID, 0);
    }

    public static String getUserEmail(final Context context) {
        return getSharedPreferences(context).getString(USER_EMAIL, null);
    }

    public static String getUserFacebookId(final Context context) {
        return getSharedPreferences(context).getString(USER_FACEBOOK_ID, null);
    }

    public static String getSavedFirebaseToken(final Context context) {
        return getSharedPreferences(context).getString(FIREBASE_TOKEN, null);
    }

    /**
     * One editor and one commit remove all ten keys together: both token sets plus user id, email
     * and the social account id. UUID, the messaging token, payment flags and opt-ins are kept.
     */
    public static void clearTokenAndUserId(final Context context) {
        getEditor(context).remove(TOKEN_VALUE)
                .remove(TOKEN_TIME_SAVED)
                .remove(TOKEN_TTL)
                .remove(TOKEN_REFRESH_TTL)
                .remove(USER_ID)
                .remove(USER_EMAIL)
                .remove(USER_FACEBOOK_ID)
                .remove(TOKEN_TTL_DLC)
                .remove(TOKEN_VALUE_DLC)
                .remove(TOKEN_TIME_SAVED_DLC)
                .commit();
    }

    /**
     * Null until saveUUIDToPreferences has stored a value. clearTokenAndUserId does not remove it.
     */
    public static String getUUID(final Context context) {
        return getSharedPreferences(context).getString(UUID, null);
    }

    /**
     * Uses apply, so the write to disk is asynchronous. Later reads in the same process still see
     * the new value right away.
     */
    public static void setOnboardShown(final Context context, boolean value) {
        getEditor(context).putBoolean(PREFERENCES_ONBOARD_SHOWN, value).apply();
    }

    public static boolean isOnboardShown(final Context context) {
        return getSharedPreferences(context).getBoolean(PREFERENCES_ONBOARD_SHOWN, false);
    }

    /**
     * Defaults to an empty string, not null, so callers test for emptiness when no token exists.
     */
    public static String getV2Token(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME_V2, Context.MODE_PRIVATE);

        return preferences.getString(TOKEN_V2,"");
    }

    public static void clearV2Token(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME_V2, Context.MODE_PRIVATE);
        // Asynchronous removal from the V2 file only. The main token keys are untouched.
        preferences.edit().remove(TOKEN_V2).apply();
    }

    public static void setRestaurantEnteredTimestamp(Context context, long restaurantId, long timestamp) {
        // Encodes both numbers in one string, for example restaurantId 42 and timestamp 1000 give
        // "42;1000". getRestaurantEnteredTimestamp splits it back apart.
        String encodedString = String.format("%d;%d", restaurantId, timestamp);

        getEditor(context).putString(RESTAURANT_ENTERED_TIMESTAMP, encodedString).apply();
    }

    /**
     * Returns null when nothing was ever stored. Otherwise "42;1000" splits into ["42", "1000"]
     * and yields Pair(42, 1000).
     */
    public static Pair<Long, Long> getRestaurantEnteredTimestamp(Context context) {
        String encodedString = getSharedPreferences(context).getString(RESTAURANT_ENTERED_TIMESTAMP, null);

        String[] timestampArray = encodedString != null ? encodedString.split(";") : null;

        return timestampArray != null
                ? new Pair<>(Long.parseLong(timestampArray[0]), Long.parseLong(timestampArray[1]))
                : null;
    }

    /**
     * The Boolean is unboxed for putBoolean, so it must not be null.
     */
    public static void setLocationPermissionDone(final Context context, Boolean isDone) {
        getEditor(context).putBoolean(IS_LOCATION_PERMISSION_DONE, isDone).commit();
    }

    public static boolean isLocationPermissionDone(final Context context) {
        return getSharedPreferences(context).getBoolean(IS_LOCATION_PERMISSION_DONE, false);
    }

    public static void saveManualLocation(final Context context, ManualLocation manualLocation) {
        // Gson serializes the object to JSON. A null location is written as the JSON literal null.
        String manualLocationJSON = new Gson().toJson(manualLocation);
        getEditor(context).putString(MANUAL_LOCATION, manualLocationJSON).commit();
    }

    /**
     * Gson returns null both for a missing key and for a stored JSON null, so callers get null
     * when no location is set.
     */
    public static ManualLocation getManualLocation(final Context context) {
        String manualLocationJSON = getSharedPreferences(context).getString(MANUAL_LOCATION, null);
        return new Gson().fromJson(manualLocationJSON, ManualLocation.class);
    }

    public static void savePushNotificationsOptInStatus(final Context context, OptinStatus optinStatus) {
        // Stores the enum's ordinal, so the order of the OptinStatus constants must stay fixed, or
        // saved numbers will map to different statuses.
        getEditor(context).putInt(ALLOW_PUSH_NOTIFICATIONS, optinStatus.ordinal()).commit();
    }

    public static void saveEmailOptInStatus(final Context context, OptinStatus optinStatus) {
        getEditor(context).putInt(ALLOW_EMAILS, optinStatus.ordinal()).commit();
    }

    public static OptinStatus getPushNotificationOptInStatus(final Context context) {
        // -1 marks a key that was never written and maps to PENDING. Any other number indexes
        // OptinStatus.values() directly, so it must be a valid ordinal written by the matching
        // save method.
        int opInStatusValue = getSharedPreferences(context).getInt(ALLOW_PUSH_NOTIFICATIONS, -1);
        OptinStatus optinStatus = opInStatusValue != -1
                ? OptinStatus.values()[opInStatusValue]
                : OptinStatus.PENDING;
        return optinStatus;
    }

    public static OptinStatus getEmailOptInStatus(final Context context) {
        // Same decoding as the push status: -1 means unset and gives PENDING, while a stored
        // ordinal such as 1 gives values()[1].
        int opInStatusValue = getSharedPreferences(context).getInt(ALLOW_EMAILS, -1);
        OptinStatus optinStatus = opInStatusValue != -1
                ? OptinStatus.values()[opInStatusValue]
                : OptinStatus.PENDING;
        return optinStatus;
    }

    public static void setUserLoggedToBraze(final Context context, boolean value) {
        getEditor(context).putBoolean(USER_LOGGED_TO_BRAZE, value).commit();
    }

    public static boolean getIsUserLoggedToBraze(final Context context) {
        return getSharedPreferences(context).getBoolean(USER_LOGGED_TO_BRAZE, false);
    }

    /**
     * Stores the long as passed. getThreeDSecureFlowStartedTime returns 0 when it was never set.
     */
    public static void setThreeDSecureFlowStartedTime(final Context context, long value) {
        getEditor(context).putLong(THREE_DS_FLOW_STARTED_TIME, value).commit();
    }

    public static long getThreeDSecureFlowStartedTime(final Context context) {
        return getSharedPreferences(context).getLong(THREE_DS_FLOW_STARTED_TIME, 0);
    }

    /**
     * Flag that reads back false until this writes true.
     */
    public static void curbsideHowItWorksVisited(final Context context, boolean isVisited) {
        getEditor(context).putBoolean(CURBSIDE_HOW_IT_WORKS, isVisited).commit();
    }

    public static boolean isCurbsideHowItWorksVisited(final Context context) {
        return getSharedPreferences(context).getBoolean(CURBSIDE_HOW_IT_WORKS, false);
    }

    /**
     * Stored as given. The getter returns null until a value is saved.
     */
    public static void setForterDeviceUID(Context context, String deviceUID) {
        getEditor(context).putString(FORTER_DEVICE_UID, deviceUID).commit();
    }

    public static String getForterDeviceUID(Context context) {
        return getSharedPreferences(context).getString(FORTER_DEVICE_UID, null);
    }

    public static void setSmartOrderEnabled(final Context context, boolean isEnabled) {
        getEditor(context).putBoolean(SMART_ORDER_ENABLED, isEnabled).commit();
    }

    public static boolean isSmartOrderEnabled(final Context context) {
        return getSharedPreferences(context).getBoolean(SMART_ORDER_ENABLED, false);
    }

    public static void setSmartOrderTravelType(final Context context, TravelTypeModel.TravelType travelType) {
        // Null is stored as an empty string, which getSmartOrderTravelType maps back to null.
        getEditor(context).putString(SMART_ORDER_TRAVEL_TYPE, travelType == null ? "" : travelType.name()).apply();
    }

    public static TravelTypeModel.TravelType getSmartOrderTravelType(final Context context) {
        String travelTypeName = getSharedPreferences(context).getString(SMART_ORDER_TRAVEL_TYPE, "");
        // An empty or missing value gives null. Any other stored text must be an exact TravelType
        // constant name, or valueOf throws IllegalArgumentException.
        return !TextUtils.isEmpty(travelTypeName) ? TravelTypeModel.TravelType.valueOf(travelTypeName) : null;
    }

    /**
     * Each smart order is stored as one "orderId:TRAVEL_TYPE" string, for example "42:WALK", in a
     * string set. A null travel type gives "42:". An entry is treated as already present when an
     * existing string equals this value or starts with it followed by ":", so an entry that
     * already carries an ETA counts as present.
     */
    public static void saveSmartOrderTravelType(final Context context, long orderId, TravelTypeModel.TravelType travelType) {
        // Builds the key used for matching. Order 42 with WALK gives "42:WALK", and a null type
        // gives "42:".
        String value = orderId + ":" + (travelType == null ? "" : travelType.name());

        // Works on a copy, because the set returned by getStringSet must not be changed in place.
        // Writing a new set back is what makes the change persist.
        Set<String> smartOrderTravelTypes = new HashSet<>();
        smartOrderTravelTypes.addAll(getSmartOrderTravelTypes(context));

        boolean addSmartOrderTravelType = true;

        for (String item : smartOrderTravelTypes) {
            if (item.equals(value) || item.startsWith(value + ":")) {
                addSmartOrderTravelType = false;
                break;
            }
        }

        // With no match, the bare "orderId:TRAVEL_TYPE" entry is added with no ETA part. Otherwise
        // the set is written back unchanged.
        if (addSmartOrderTravelType) {
            smartOrderTravelTypes.add(value);
        }

        // apply replaces the whole stored set with this copy, asynchronously.
        getEditor(context).putStringSet(SET_SMART_ORDER_TRAVEL_TYPES, smartOrderTravelTypes).apply();
    }

    /**
     * Replaces the matching entry with "orderId:TRAVEL_TYPE:eta", for example "42:WALK:7.5". If no
     * entry matches the key yet, nothing is added, so saveSmartOrderTravelType must run first for
     * the ETA to be kept.
     */
    public static void saveETAForSmartOrder(final Context context, long orderId, TravelTypeModel.TravelType travelType, double etaValue) {
        // Same key format as saveSmartOrderTravelType, so the two methods match the same entries.
        String value = orderId + ":" + (travelType == null ? "" : travelType.name());

        Set<String> smartOrderTravelTypes = new HashSet<>();
        smartOrderTravelTypes.addAll(getSmartOrderTravelTypes(context));

        String currentTravelType = null;

        for (String item : smartOrderTravelTypes) {
            if (item.equals(value) || item.startsWith(value + ":")) {
                currentTravelType = item;
                break;
            }
        }

        // TextUtils.isEmpty treats null as empty, so when no entry matched this branch is skipped
        // and the ETA is dropped.
        if (!TextUtils.isEmpty(currentTravelType)) {
            smartOrderTravelTypes.remove(currentTravelType);

            // For order 42, WALK and eta 7.5 this stores "42:WALK:7.5". With a null type it stores
            // "42::7.5", which still splits into three parts, so getETAForSmartOrder reads 7.5 at
            // index 2.
            smartOrderTravelTypes.add(value + ":" + etaValue);
        }

        getEditor(context).putStringSet(SET_SMART_ORDER_TRAVEL_TYPES, smartOrderTravelTypes).apply();
    }

    public static void removeSmartOrderTravelType(final Context context, long orderId, TravelTypeModel.TravelType travelType) {
        // The type is appended through string concatenation, which calls toString on the enum.
        // Entries are matched against the resulting text.
        String value = orderId + ":" + (travelType == null ? "" : travelType);

        // Copied for the same reason as in saveSmartOrderTravelType: the returned set must not be
        // modified in place.
        Set<String> smartOrderTravelTypes = new HashSet<>();
        smartOrderTravelTypes.addAll(getSmartOrderTravelTypes(context));

        String itemToDelete = null;
        // The loop does not stop early, so when several entries match the key, the last one
        // iterated is removed. HashSet order is not defined.
        for (String item : smartOrderTravelTypes) {
            if (item.equals(value) || item.startsWith(value + ":")) {
                itemToDelete = item;
            }
        }

        // Null when nothing matched, so an unknown order leaves the set as it was. It is still
        // written back.
        if (!TextUtils.isEmpty(itemToDelete)) {
            smartOrderTravelTypes.remove(itemToDelete);
        }

        getEditor(context).putStringSet(SET_SMART_ORDER_TRAVEL_TYPES, smartOrderTravelTypes).apply();
    }

    /**
     * Matching is by the order id at the start of the entry, so id 4 does not match an entry for
     * order 42. The first hit in set iteration order wins. An entry saved with a null travel type splits into
     * one part and yields null.
     */
    public static TravelTypeModel.TravelType getSmartOrderTravelTypeById(final Context context, long smartOrderId) {
        // Reads the stored set without copying, which is fine here because it is only iterated,
        // never changed.
        Set<String> smartOrderTravelTypes = getSmartOrderTravelTypes(context);

        String result = null;
        for (String item : smartOrderTravelTypes) {
            if (item.startsWith(smartOrderId + ":")) {
                String[] arr = item.split(":");
                // Entries saved with a null type, such as "42:" or "42::7.5", have no usable
                // second part, so result stays null or empty.
                if (arr.length > 1) {
                    result = arr[1];
                }
                break;
            }
        }

        // valueOf throws IllegalArgumentException if the stored part is not an exact TravelType
        // constant name.
        return !TextUtils.isEmpty(result) ? TravelTypeModel.TravelType.valueOf(result) : null;
    }

    /**
     * Returns the ETA for the first entry whose text starts with "orderId:". Finding that entry
     * ends the search.
     */
    public static double getETAForSmartOrder(final Context context, long smartOrderId) {
        Set<String> smartOrderTravelTypes = getSmartOrderTravelTypes(context);

        // 0.0 is returned when no entry matches, when the entry has no ETA part, or when the ETA
        // part fails to parse.
        double etaValue = 0.0;

        for (String item : smartOrderTravelTypes) {
            if (item.startsWith(smartOrderId + ":")) {
                String[] arr = item.split(":");
                // A bare "42:WALK" has only two parts, so it keeps the 0.0 default.
                if (arr.length > ETA_POSITION_IN_ARRAY) {
                    try {
                        etaValue = Double.parseDouble(arr[ETA_POSITION_IN_ARRAY]);
                    } catch (NumberFormatException e) {
                        // A part that is not a number is logged under the main file name as the
                        // tag, and the search still stops at this entry.
                        Log.e(PREFERENCE_NAME, e.getLocalizedMessage());
                    }
                }
                break;
            }
        }

        return etaValue;
    }

    /**
     * Missing key yields a new empty HashSet, so callers always get a set and never null.
     */
    private static Set<String> getSmartOrderTravelTypes(final Context context) {
        return getSharedPreferences(context).getStringSet(SET_SMART_ORDER_TRAVEL_TYPES, new HashSet<String>());
    }

    /**
     * Stores the long as passed. The getter returns 0L until a value is written.
     */
    public static void setLastDateUpdateStringResources(final Context context, long lastUpdateDate) {
        getEditor(context).putLong(LAST_DATE_UPDATE_STRING_RESOURCES, lastUpdateDate).commit();
    }

    public static long getLastDateUpdateStringResources(final Context context) {
        return getSharedPreferences(context).getLong(LAST_DATE_UPDATE_STRING_RESOURCES, 0L);
    }

    public static void setLastDateUpdateHomeConfig(final Context context, long lastUpdateDate) {
        getEditor(context).putLong(LAST_DATE_UPDATE_HOME_CONFIG, lastUpdateDate).commit();
    }

    /**
     * Returns 0L until setLastDateUpdateHomeConfig has written a value.
     */
    public static long getLastDateUpdateHomeConfig(final Context context) {
        return getSharedPreferences(context).getLong(LAST_DATE_UPDATE_HOME_CONFIG, 0L);
    }

    public static void setShouldShowLocationPermissionOverlay(final Context context, boolean shouldShow) {
        getEditor(context).putBoolean(SHOULD_SHOW_LOCATION_PERMISSION_OVERLAY, shouldShow).commit();
    }

    /**
     * Defaults to false, so the overlay is reported as not wanted until this is set to true.
     */
    public static boolean shouldShowLocationPermissionOverlay(final Context context) {
        return getSharedPreferences(context).getBoolean(SHOULD_SHOW_LOCATION_PERMISSION_OVERLAY, false);
    }

    public static void setIsFirstSession(final Context context, boolean isFirstSession) {
        getEditor(context).putBoolean(IS_FIRST_SESSION, isFirstSession).commit();
    }

    /**
     * Defaults to false when unset, unlike isFirstRun, which defaults to true.
     */
    public static boolean isFirstSession(final Context context) {
        return getSharedPreferences(context).getBoolean(IS_FIRST_SESSION, false);
    }

    public static void setIsFirstRun(final Context context, boolean isFirstSession) {
        getEditor(context).putBoolean(IS_FIRST_RUN, isFirstSession).commit();
    }

    /**
     * Defaults to true, so it reports a first run until setIsFirstRun writes false.
     */
    public static boolean isFirstRun(final Context context) {
        return getSharedPreferences(context).getBoolean(IS_FIRST_RUN, true);
    }

    public static void saveModeStoreFinder(final Context context, boolean isMap) {
        getEditor(context).putBoolean(IS_MAP_MODE, isMap).commit();
    }

    public static boolean isMapModeStoreFinder(final Context context) {
        // Defaults to true, so map mode is the reported mode until saveModeStoreFinder stores
        // false.
        return getSharedPreferences(context).getBoolean(IS_MAP_MODE, true);
    }

    public static void dismissStoreFinderOverlay(final Context context) {
        // Only ever writes false. No method here sets this flag back to true.
        getEditor(context).putBoolean(IS_FIRST_TIME_OPENED_SF, false).commit();
    }

    public static boolean isDissmisedFirstTimeOverlay(final Context context) {
        // Returns true until dismissStoreFinderOverlay has run, and false from then on, whatever
        // its name suggests.
        return getSharedPreferences(context).getBoolean(IS_FIRST_TIME_OPENED_SF, true);
    }

    public static void saveHomeConfig(final Context context, String homeConfig) {
        // Stored as the raw string passed in. getHomeConfig returns null until a value is saved.
        getEditor(context).putString(HOME_CONFIG, homeConfig).commit();
    }

    public static String getHomeConfig(final Context context) {
        return getSharedPreferences(context).getString(HOME_CONFIG, null);
    }

    public static void setLastDateUpdateBrandResources(final Context context, long lastUpdateDate) {
        // Writes under LAST_DATE_UPDATE_COLOR_RESOURCES, the same key read by
        // getLastDateUpdateBrandResources.
        getEditor(context).putLong(LAST_DATE_UPDATE_COLOR_RESOURCES, lastUpdateDate).commit();
    }

    public static long getLastDateUpdateBrandResources(final Context context) {
        return getSharedPreferences(context).getLong(LAST_DATE_UPDATE_COLOR_RESOURCES, 0L);
    }

    public static void saveBrandConfig(final Context context, String brandConfig) {
        // Stored as a raw string. getBrandConfig returns null until a value is saved.
        getEditor(context).putString(BRAND_CONFIG, brandConfig).commit();
    }

    public static String getBrandConfig(final Context context) {
        return getSharedPreferences(context).getString(BRAND_CONFIG, null);
    }

    public static void saveAnnouncement(final Context context, News announcement) {
        // Serialized with Gson. getAnnouncement turns it back into a News object, or returns null
        // when nothing is stored.
        String announcementJSON = new Gson().toJson(announcement);
        getEditor(context).putString(ANNOUNCEMENT, announcementJSON).commit();
    }

    public static News getAnnouncement(final Context context) {
        String announcementJSON = getSharedPreferences(context).getString(ANNOUNCEMENT, null);
        return new Gson().fromJson(announcementJSON, News.class);
    }

    /**
     * Removes only the three DLC keys in one commit. The main token and user id stay, unlike
     * clearTokenAndUserId, which removes both.
     */
    public static void removeDlcToken(Context context) {
        getEditor(context)
                .remove(TOKEN_TTL_DLC)
                .remove(TOKEN_VALUE_DLC)
                .remove(TOKEN_TIME_SAVED_DLC)
                .commit();
    }

    /**
     * Stored as a long, while the matching delay is stored as an int. Both getters return 0 when
     * unset.
     */
    public static void saveVerificationAttemptTime(Context context, long time) {
        getEditor(context).putLong(VERIFICATION_ATTEMPT_TIME, time).commit();
    }

    public static long getVerificationAttemptTime(final Context context) {
        return getSharedPreferences(context).getLong(VERIFICATION_ATTEMPT_TIME, 0);
    }

    /**
     * Int-typed key, so it must be read with getInt, as getVerificationAttemptDelay does.
     */
    public static void saveVerificationAttemptDelay(Context context, int time) {
        getEditor(context).putInt(VERIFICATION_ATTEMPT_DELAY, time).commit();
    }

    public static int getVerificationAttemptDelay(final Context context) {
        return getSharedPreferences(context).getInt(VERIFICATION_ATTEMPT_DELAY, 0);
    }
}
