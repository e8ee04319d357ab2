/*
 * Supplies the spoken descriptions for UI controls by answering each AccessibilityCallback query
 * with localized text. Fixed labels come from the app's Android string resources through the
 * stored Context. Order-type labels are looked up by string key in the shared
 * StringResourceManager. Several methods hand back the caller's own text unchanged, four return an
 * empty string and the three password show/hide queries return null. The instance must be created
 * with init before get is used, because get simply returns whatever init last stored, which is
 * null until then.
 */
package com.dorrifen.menuwhite.accessibility;

import android.content.Context;

import com.dorrifen.menuwhite.R;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

/**
 * Accessibility content taken from the app's localized string resources. It is used for representing component's accessibility descriptions.
 */
class AccessibilityContent implements AccessibilityCallback {

    /**
     * Captured once when the instance is built, so key-based lookups always go through the manager
     * that StringResourceManager.get() returned at that moment.
     */
    private StringResourceManager resourceManager = StringResourceManager.get();
    /**
     * Held for the life of the instance and used on every id-based lookup to reach the current
     * Resources.
     */
    private final Context context;

    /**
     * A later init call replaces this reference, so get returns the most recently built instance.
     */
    private static AccessibilityContent instance;

    /**
     * Private so that instances come only from init, which keeps the single shared reference in
     * step.
     */
    private AccessibilityContent(Context context) {
        this.context = context;
    }

    /**
     * Must run before get(); calling it again builds a new instance bound to the new context.
     */
    static synchronized void init(Context context) {
        instance = new AccessibilityContent(context);
    }

    static synchronized AccessibilityContent get() {
        return instance;
    }

    /**
     * Returns the instance itself, since it implements the callback directly.
     */
    synchronized AccessibilityCallback getAccessibilityCallback() {
        return this;
    }

    @Override
    public String getNavigationCloseButton() {
        // Many distinct controls below share one resource; for example, every clear-text button
        // uses the same string, so editing that resource changes all of them at once.
        return getString(R.string.content_desription_back);
    }

    @Override
    public String getNavigationInfoButton() {
        return getString(R.string.content_desription_restauran_info);
    }

    @Override
    public String getRegistrationEmailClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getRegistrationPhoneClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getAdditionalDataForSocialAuthEmailInputClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getAdditionalDataForSocialAuthPhoneNumberClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getStoreFinderMapCenterButton() {
        // The store finder, map and delivery refine-location buttons all reuse the locate-me
        // resource.
        return getString(R.string.content_desription_locate_me);
    }

    @Override
    public String getStoreFinderSwitchToListButton() {
        return getString(R.string.content_description_switch_to_list);
    }

    @Override
    public String getStoreFinderSwitchToMapButton() {
        return getString(R.string.content_description_switch_to_map);
    }

    @Override
    public String getStoreFinderFilterTab(String title) {
        // The tab title is passed as the format argument of the resource string, so a title T is
        // spoken inside whatever wording that resource wraps around it.
        return getString(R.string.content_description_tab, title);
    }

    @Override
    public String getScanCardButton() {
        return getString(R.string.content_desription_scan_card);
    }

    @Override
    public String getClearCardButton() {
        return getString(R.string.content_description_clear_card_number);
    }

    @Override
    public String getDirectoryVenueMapButton() {
        return getString(R.string.content_desription_map_icon);
    }

    @Override
    public String getAccountFirstNameClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getAccountLastNameClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getAccountPhoneClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getMapCloseButton() {
        return getString(R.string.content_desription_close_map);
    }

    @Override
    public String getMapCenterButton() {
        return getString(R.string.content_desription_locate_me);
    }

    @Override
    public String getOrderTypeDineInCell() {
        return String.join(", ", getString("dine_in_fs"), getString("dine_in_fs_info"));
    }

    @Override
    public String getOrderTypeDineInQuickServiceCell() {
        return String.join(", ", getString("dine_in_qs"), getString("dine_in_qs_info"));
    }

    @Override
    public String getOrderTypeTakeoutCell() {
        return String.join(", ", getString("takeout"), getString("order_is_packed_for_outside"));
    }

    @Override
    public String getOrderTypeInVenueTakeoutCell() {
        // Unlike the three cells above, in-venue and curbside takeout read a single key with no
        // explanation appended.
        return getString("order_type_in_restaurant");
    }

    @Override
    public String getOrderTypeCurbsideTakeoutCell() {
        return getString("order_type_curbside");
    }

    @Override
    public String getOrderTypeNumberInputClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getItemQuantityPlusButton() {
        return getString(R.string.content_desription_plus);
    }

    @Override
    public String getItemQuantityMinusButton() {
        return getString(R.string.content_desription_minus);
    }

    @Override
    public String getComboQuantityPlusButton() {
        return getString(R.string.content_desription_plus);
    }

    @Override
    public String getComboQuantityMinusButton() {
        return getString(R.string.content_desription_minus);
    }

    @Override
    public String getDeliveryAddressClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getDeliveryStreetClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getDeliveryBuildingClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getDeliveryApartmentClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getDeliveryInstructionsClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getDeliveryCityClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getDeliveryProvinceClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getDeliveryRefineLocationButton() {
        return getString(R.string.content_desription_locate_me);
    }

    @Override
    public String getVehicleBrandAndModelClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getVehicleColorClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getVehicleLicencePlateClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getFilterOverlayCloseButton() {
        return getString(R.string.content_desription_back);
    }

    @Override
    public String getEmailUpdateClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getPhoneUpdateClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getDiscountCardInputClearButton() {
        return getString(R.string.content_desription_clear_text);
    }

    @Override
    public String getDialogRoleDescription() {
        return getString(R.string.content_description_dialog_component_role);
    }

    @Override
    public String getSelectedStateDescription() {
        // Formats the same resource as the overload below but fills its argument with an empty
        // string, for cases where there is no value to name.
        return getString(R.string.content_description_selected, "");
    }

    @Override
    public String getSelectedStateDescription(String forValue) {
        return getString(R.string.content_description_selected, forValue);
    }

    @Override
    public String getCalendarArrowPrevious() {
        return getString(R.string.content_calendar_component_arrow_previous_month);
    }

    @Override
    public String getCalendarArrowNext() {
        return getString(R.string.content_calendar_component_arrow_next_month);
    }

    /**
     * Each weekday maps to its own resource, so a calendar reads full day names rather than its
     * abbreviated headers.
     */
    @Override
    public String getCalendarMonday() {
        return getString(R.string.content_calendar_component_monday);
    }

    @Override
    public String getCalendarTuesday() {
        return getString(R.string.content_calendar_component_tuesday);
    }

    @Override
    public String getCalendarWednesday() {
        return getString(R.string.content_calendar_component_wednesday);
    }

    @Override
    public String getCalendarThursday() {
        return getString(R.string.content_calendar_component_thursday);
    }

    @Override
    public String getCalendarFriday() {
        return getString(R.string.content_calendar_component_friday);
    }

    @Override
    public String getCalendarSaturday() {
        return getString(R.string.content_calendar_component_saturday);
    }

    @Override
    public String getCalendarSunday() {
        return getString(R.string.content_calendar_component_sunday);
    }

    @Override
    public String getDeliveryConfigurationAddressCell(String address) {
        // From here on the methods return their argument untouched, so the visible text itself
        // becomes the description; a null argument comes back as null.
        return address;
    }

    @Override
    public String getDeliveryConfigurationAddressTimeCell(String asapTimeDescription) {
        return asapTimeDescription;
    }

    @Override
    public String getOrderTypeAsapCell(String orderType) {
        return orderType;
    }

    @Override
    public String getOrderingInAdvanceLabel(String date) {
        return date;
    }

    @Override
    public String getOrderTypePickupTimeCell(String pickupTime) {
        return pickupTime;
    }

    @Override
    public String getFoodspotSelectedTimeLabel(String selectedTime) {
        return selectedTime;
    }

    @Override
    public String getFoodspotAddressLabel(String address) {
        return address;
    }

    @Override
    public String getBaseTitleValue(String titleValue) {
        return titleValue;
    }

    @Override
    public String getSortOverlayNameLabel(String sortViewLabel) {
        return sortViewLabel;
    }

    @Override
    public String getFilterOverlayTag(String tag) {
        return tag;
    }

    @Override
    public String getDeliveryConfigurationAddressAsapTime(String asapTime) {
        return asapTime;
    }

    @Override
    public String getOrderTypeAsapLabel() {
        // These four return an empty string instead of a resource, so those labels get no extra
        // description.
        return "";
    }

    @Override
    public String getOrderTypePickupTimeLabel() {
        return "";
    }

    @Override
    public String getDeliveryConfigurationAddressTitle() {
        return "";
    }

    @Override
    public String getDeliveryConfigurationAddressDescription() {
        return "";
    }

    @Override
    public String getCurrentPasswordShowHideButton() {
        // The three password toggle queries return null rather than any text.
        return null;
    }

    @Override
    public String getNewPasswordShowHideButton() {
        return null;
    }

    @Override
    public String getRepeatNewPasswordShowHideButton() {
        return null;
    }

    private String getString(int resId, String... params) {
        // Resources.getString formats the resource using params as format arguments; with none
        // given, it returns the plain string.
        return context.getResources().getString(resId, params);
    }

    private String getString(String key, StringResourceParameter... parameters) {
        // Key-based lookup delegates entirely to the StringResourceManager that was captured at
        // construction.
        return resourceManager.getString(key, parameters);
    }
}
