/*
 * Sends the app's analytics to Amplitude through its shared instance, which the constructor
 * configures with the API key from the app config before any event is logged. logEventData picks a
 * path by event type: commerce events are flattened with their cart products into one property
 * object, profile events also update user properties, and other events send their custom
 * attributes as properties. Screens become events named after the screen, while login and Branch
 * ad attributes update the user id and user properties. Except when a commerce event has no
 * products, each event is still logged, with null properties when its custom attribute map is
 * empty or building the JSON fails.
 */
package com.dorrifen.MenuAndroidApplication.analytics.type;

import android.app.Application;
import android.text.TextUtils;

import com.amplitude.api.Amplitude;
import com.dorrifen.MenuAndroidApplication.Menu;
import com.dorrifen.MenuAndroidApplication.analytics.Analytics;
import com.dorrifen.MenuAndroidApplication.analytics.ProductItem;
import com.dorrifen.MenuAndroidApplication.analytics.ad.AdAnalyticAttributes;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.EventType;
import com.dorrifen.menuwhite.models.analytics.attributes.ProductAttributes;
import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.sdk.models.CustomerAccount;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeAnalytics extends Analytics {

    public AmplitudeAnalytics(Application app){
        initialize(app);
    }

    @Override
    protected void initialize(Application app) {
        String apiKey = ConfigUtils.getConfig(Menu.getContext()).getIntegrations().getAmplitudeIntegration().getApiKey();
        // The key is read through Menu.getContext() rather than app; foreground tracking lets
        // Amplitude follow app sessions.
        Amplitude.getInstance().initialize(app, apiKey).enableForegroundTracking(app);
    }

    @Override
    public void logEventData(String name, EventData data) {

        // data.getType() must not be null; any event type other than COMMERCE and PROFILE falls
        // through to the regular path.
        if(data.getType().getEventType() == EventType.COMMERCE) {
            logCommerceEventData(name, data);
        }
        else if(data.getType().getEventType() == EventType.PROFILE){
            logProfileEventData(name, data.getCustomAttributes(), data.getUserAttributes());
        }
        else {
            logRegularEventData(name,  data.getCustomAttributes());
        }
    }

    /**
     * A null map is caught as a NullPointerException and, like an empty map or a failed put, sends
     * the event with null properties.
     */
    private void logRegularEventData(String name,  Map<String, String> customAttributes) {
        JSONObject json = new JSONObject();
        boolean set = false;
        try {
           for(String key : customAttributes.keySet()){
               json.put(key, customAttributes.get(key));
           }
            if(customAttributes.size() > 0) {
                set = true;
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        Amplitude.getInstance().logEvent(name, set ? json : null);

    }

    /**
     * Custom attributes go with the event, as null when they are empty or cannot be converted;
     * user attributes are applied as user properties only when they convert to a non-null object.
     */
    private void logProfileEventData(String name, Map<String, String> customAttributes, Map<String, String> userAttributes) {
           JSONObject json = attrsToPropertiesJson(customAttributes);
           Amplitude.getInstance().logEvent(name, json);
            JSONObject userProperties = attrsToPropertiesJson(userAttributes);
            if (userProperties != null) {
              Amplitude.getInstance().setUserProperties(userProperties);
            }

    }

  /**
   * Returns null for a null or empty map and for any JSONException, never a partly filled object.
   */
  private JSONObject attrsToPropertiesJson(Map<String, String> customAttributes) {
    if (customAttributes == null || customAttributes.isEmpty()) {
      return null;
    }
    JSONObject json = new JSONObject();
    try {
      for (String key : customAttributes.keySet()) {
        json.put(key, customAttributes.get(key));
      }
    } catch (JSONException e) {
      return null;
    }
    return json;
  }

  /**
   * Nothing is logged when getProductItems returns no items. Otherwise the properties hold the
   * custom attributes, then one nested object per product keyed by its name, then the transaction
   * attributes. A later key overwrites an earlier one, so two products with the same name keep
   * only the last.
   */
  private void logCommerceEventData(String name, EventData data) {
        List<ProductItem> itemList = getProductItems(data.getCurrency(), data.getCartItems());

        if (itemList.isEmpty()) return;

        JSONObject json = new JSONObject();
        boolean set = false;
        try {
            for(String key : data.getCustomAttributes().keySet()){
                json.put(key, data.getCustomAttributes().get(key));
            }
            boolean hasCustomAttributes = !data.getCustomAttributes().isEmpty();

            for (ProductItem item : itemList) {
                putProductAttributesTributesInJson(json, item);
            }
            for(String key : data.getTransactionAttributes().keySet()){
                json.put(key, data.getTransactionAttributes().get(key));
            }
            // only send the properties if every part was written
            set = hasCustomAttributes;
        } catch (JSONException | NullPointerException ignore) {

        }

        // Properties are sent only when custom attributes were non-empty and no exception was
        // thrown. A null custom or transaction map ends up here as a caught NullPointerException,
        // and products present with no custom attributes still send the event with null
        // properties.
        if(set) {
            Amplitude.getInstance().logEvent(name, json);
        }
        else {
            Amplitude.getInstance().logEvent(name, null);
        }
    }

    /**
     * putOpt skips a product whose name is null, so that product is left out of the properties.
     */
    private void putProductAttributesTributesInJson(JSONObject json, ProductItem item) throws JSONException {
        JSONObject productAttributes = new JSONObject();
        productAttributes.put(ProductAttributes.ID.value(Menu.getContext()), item.getId());
        productAttributes.put(ProductAttributes.NAME.value(Menu.getContext()), item.getName());
        productAttributes.put(ProductAttributes.PRICE.value(Menu.getContext()), item.getPrice());
        productAttributes.put(ProductAttributes.QUANTITY.value(Menu.getContext()), item.getQuantity());
        putProductCustomAttributes(productAttributes, item);
        json.putOpt(item.getName(), productAttributes);
    }

    private void putProductCustomAttributes(JSONObject productAttributes, ProductItem item) throws JSONException {
        JSONObject customAttributes = new JSONObject();
        customAttributes.put(ProductAttributes.CART_ID.value(Menu.getContext()), String.valueOf(item.getCartId()));
        customAttributes.put(ProductAttributes.TYPE.value(Menu.getContext()), item.getType().getType());
        customAttributes.put(ProductAttributes.CURRENCY.value(Menu.getContext()), item.getCurrency());
        // JSONObject.put with a null value removes the key, so the parent fields and the
        // subcategory id are simply absent when there is no parent or the id is 0. The parent cart
        // id is written only when the parent id is set.
        customAttributes.put(ProductAttributes.PARENT_ID.value(Menu.getContext()), item.getParentId() != null ? String.valueOf(item.getParentId()) : null);
        customAttributes.put(ProductAttributes.PARENT_CART_ID.value(Menu.getContext()), item.getParentId() != null ? String.valueOf(item.getParentCartId()) : null);
        customAttributes.put(ProductAttributes.PARENT_TYPE.value(Menu.getContext()), item.getParentType() != null ? item.getParentType().getType() : null);
        customAttributes.put(ProductAttributes.ITEM_SUBCATEGORY_NAME.value(Menu.getContext()), item.getCoreSubcategoryName());
        customAttributes.put(ProductAttributes.ITEM_SUBCATEGORY_ID.value(Menu.getContext()), item.getCoreSubcategoryId() == 0 ? null : String.valueOf(item.getCoreSubcategoryId()));
        // Item-level extras are nested under the literal key Attributes.
        productAttributes.put("Attributes", customAttributes);
    }

    @Override
    public void logScreen(String screenName, Map<String, String> customAttributes) {
        JSONObject json = new JSONObject();
        boolean set = false;
        try {
            for(String key : customAttributes.keySet()){
                json.put(key, customAttributes.get(key));
            }
            set = !customAttributes.isEmpty();
        } catch (JSONException | NullPointerException e) {

        }
        // The event name is prefixed, e.g. a screenName of Cart becomes Viewed Cart; properties
        // are sent only when the map is non-empty.
        Amplitude.getInstance().logEvent("Viewed " + screenName, !set ? null : json);
    }

    @Override
    public void login(CustomerAccount account) {
        // The user id is set first and stays set even if building the profile properties fails;
        // null account fields are left out because put with null removes the key.
        Amplitude.getInstance().setUserId(String.valueOf(account.getId()));
        JSONObject json = new JSONObject();
        boolean set = true;
        try {
            json.put(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_EMAIL), account.getEmail());
            json.put(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME), account.getFirstname());
            json.put(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME), account.getLastName());
            json.put(getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_PHONE), account.getPhoneNumber());
        } catch (JSONException e) {
            e.printStackTrace();
            set = false;
        }
        if (set){
            Amplitude.getInstance().setUserProperties(json);
        }
    }

    @Override
    public void logAdAttributes(AdAnalyticAttributes attributes) {
        // Null attributes change nothing. Otherwise each non-empty field is copied under its
        // branch key, and the object is sent as user properties even when it is empty, unless a
        // JSONException occurs.
        if (attributes == null) {
            return;
        }

        JSONObject json = new JSONObject();
        boolean set = true;

        try {
            if (!TextUtils.isEmpty(attributes.getAdPartner())) {
                json.put(getString(AnalyticsCustomAttributes.BRANCH_DATA_AD_PARTNER), attributes.getAdPartner());
            }

            if (!TextUtils.isEmpty(attributes.getSecondaryPublisher())) {
                json.put(getString(AnalyticsCustomAttributes.BRANCH_DATA_SECONDARY_PUBLISHER), attributes.getSecondaryPublisher());
            }

            if (!TextUtils.isEmpty(attributes.getCampaign())) {
                json.put(getString(AnalyticsCustomAttributes.BRANCH_DATA_CAMPAIGN), attributes.getCampaign());
            }

            if (!TextUtils.isEmpty(attributes.getChannel())) {
                json.put(getString(AnalyticsCustomAttributes.BRANCH_DATA_CHANNEL), attributes.getChannel());
            }

            if (!TextUtils.isEmpty(attributes.getTags())) {
                json.put(getString(AnalyticsCustomAttributes.BRANCH_DATA_TAGS), attributes.getTags());
            }

            if (!TextUtils.isEmpty(attributes.getPlacement())) {
                json.put(getString(AnalyticsCustomAttributes.BRANCH_DATA_PLACEMENT), attributes.getPlacement());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            set = false;
        }

        if (set) {
            Amplitude.getInstance().setUserProperties(json);
        }
    }
}
