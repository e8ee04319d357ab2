/*
 * Reads values out of Branch JSON responses: the deep link path, the first-session flag and the
 * advertising attributes found under last_attributed_touch_data.data. Every extractor checks for
 * null input and a missing key first, and it logs a JSONException rather than throwing it, so
 * callers get null, false or an empty list instead of an error. extractLastTouchAttributes walks
 * the nested objects and delegates to extractAdAttributes, and attributesToString renders the
 * result for logging.
 */
package com.dorrifen.MenuAndroidApplication.analytics.ad;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchUtils {

  public static final String TAG = BranchUtils.class.getSimpleName();

  // Root object keys
  public static final String DATA_KEY = "data";
  public static final String LAST_ATTRIBUTED_TOUCH_DATA_KEY = "last_attributed_touch_data";

  // Key for extracting deep link from the response
  public static final String DEEPLINK_PATH_KEY = "$deeplink_path"; // String

  // Key for extracting installing session flag
  public static final String IS_FIRST_SESSION_KEY = "+is_first_session"; // Boolean

  // Keys for extracting ad attributes
  public static final String AD_PARTNER_KEY = "~advertising_partner_name"; // String
  public static final String SECONDARY_PUBLISHER_KEY = "~secondary_publisher"; // String
  public static final String CAMPAIGN_KEY = "~campaign"; // String
  public static final String CHANNEL_KEY = "~channel"; // String
  public static final String PLACEMENT_KEY = "~placement"; // String
  public static final String TAGS_KEY = "~tags"; // String[]

  /**
   * Builds key=value pairs, each ended by ';', with tags before placement and absent values
   * printed as null, e.g. ~advertising_partner_name=X;~secondary_publisher=null;... A null
   * attributes argument throws.
   */
  public static String attributesToString(AdAnalyticAttributes attributes) {
    return AD_PARTNER_KEY + "=" + attributes.getAdPartner() + ";" +
        SECONDARY_PUBLISHER_KEY + "=" + attributes.getSecondaryPublisher() + ";" +
        CAMPAIGN_KEY + "=" + attributes.getCampaign() + ";" +
        CHANNEL_KEY + "=" + attributes.getChannel() + ";" +
        TAGS_KEY + "=" + attributes.getTags() + ";" +
        PLACEMENT_KEY + "=" + attributes.getPlacement() + ";";
  }

  public static String extractDeepLink(JSONObject response) {
    return extractString(response, DEEPLINK_PATH_KEY);
  }

  public static boolean extractIsFirstSessionFlag(JSONObject response) {
    return extractBoolean(response, IS_FIRST_SESSION_KEY);
  }

  /**
   * Returns null unless both nested objects exist and data has at least one key. For example,
   * {"last_attributed_touch_data":{"data":{"~campaign":"spring"}}} gives attributes with campaign
   * spring, the other strings null and empty tags, while an empty data object gives null.
   */
  public static AdAnalyticAttributes extractLastTouchAttributes(JSONObject response) {
    AdAnalyticAttributes result = null;

    if (response != null) {
      JSONObject attributionObject = extractObject(response, LAST_ATTRIBUTED_TOUCH_DATA_KEY);

      if (attributionObject != null) {
        JSONObject dataObject = extractObject(attributionObject, DATA_KEY);

        if (dataObject != null && dataObject.length() > 0) {
          result = extractAdAttributes(dataObject);
        }
      }
    }

    return result;
  }

  /**
   * Returns null only for null input; each missing key leaves its field null, or leaves tags as an
   * empty list.
   */
  public static AdAnalyticAttributes extractAdAttributes(JSONObject response) {
    AdAnalyticAttributes result = null;

    if (response != null) {
      result = new AdAnalyticAttributes();

      result.setAdPartner(extractString(response, AD_PARTNER_KEY));
      result.setSecondaryPublisher(extractString(response, SECONDARY_PUBLISHER_KEY));
      result.setCampaign(extractString(response, CAMPAIGN_KEY));
      result.setChannel(extractString(response, CHANNEL_KEY));
      result.setPlacement(extractString(response, PLACEMENT_KEY));
      result.setTags(extractStringList(response, TAGS_KEY));
    }

    return result;
  }

  /**
   * Null when the key is absent or its value cannot be read as an object.
   */
  private static JSONObject extractObject(JSONObject response, String key) {
    JSONObject result = null;

    if (response != null && response.has(key)) {
      try {
        result = response.getJSONObject(key);
      } catch (JSONException e) {
        Log.e(TAG, "Error during extracting " + key, e);
      }
    }

    return result;
  }

  /**
   * Never returns null: a missing or non-array value gives an empty list, and an element that
   * cannot be read is logged and skipped, so the list can be shorter than the array.
   */
  private static List<String> extractStringList(JSONObject response, String key) {
    List<String> result = new ArrayList<>();

    JSONArray jsonArray = extractJSONArray(response, key);
    if (jsonArray != null) {
      for (int i = 0; i < jsonArray.length(); i++) {
        try {
          String item = jsonArray.getString(i);
          result.add(item);
        } catch (JSONException e) {
          Log.e(TAG, "Error during extracting item " + i + " of array " + key, e);
        }
      }
    }

    return result;
  }

  private static JSONArray extractJSONArray(JSONObject response, String key) {
    JSONArray result = null;

    if (response != null && response.has(key)) {
      try {
        result = response.getJSONArray(key);
      } catch (JSONException e) {
        Log.e(TAG, "Error during extracting " + key, e);
      }
    }

    return result;
  }

  /**
   * An absent key or a failed read gives null.
   */
  private static String extractString(JSONObject response, String key) {
    String result = null;

    if (response != null && response.has(key)) {
      try {
        result = response.getString(key);
      } catch (JSONException e) {
        Log.e(TAG, "Error during extracting " + key, e);
      }
    }

    return result;
  }

  /**
   * An absent key, null input or an unreadable value all give false, so a false result cannot be
   * told apart from a missing flag.
   */
  private static boolean extractBoolean(JSONObject response, String key) {
    boolean result = false;

    if (response != null && response.has(key)) {
      try {
        result = response.getBoolean(key);
      } catch (JSONException e) {
        Log.e(TAG, "Error during extracting " + key, e);
      }
    }

    return result;
  }
}
