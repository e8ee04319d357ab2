package com.dorrifen.menuwhite.models.analytics.attributes;

import android.content.Context;

import com.dorrifen.menuwhite.R;

/**
 * Each constant holds a string resource id, not the attribute text, so the name sent to analytics
 * depends on the current resources and can change per locale or configuration without touching
 * this enum.
 */
public enum Attributes {

    /**
     * Used when menu link clicked
     * */
    SOURCE_PAGE(R.string.analytics_event_attribute_source_page),
    /**
     * Paired with SOURCE_PAGE on menu link clicks; both names come from resources, so renaming a
     * constant here does not change what is sent.
     */
    LINK_LOCATION(R.string.analytics_event_attribute_link_location),

    /**
     * Used for 3ds flow timing
     * */
    TOTAL(R.string.analytics_event_attribute_total_time),
    /**
     * TIME and TOTAL share the 3ds flow comment but use different resource ids, so the two timing
     * attributes arrive as separate keys.
     */
    TIME(R.string.analytics_3ds_flow_time),

    /**
     * Used when legal links were opened
     * */
    LEGAL_PAGE(R.string.analytics_legal_page),
    /**
     * LEGAL_LINK is reported next to LEGAL_PAGE when a legal link is opened.
     */
    LEGAL_LINK(R.string.analytics_legal_link),

    /**
     * Used when promotion banner clicked
     * */
    LINK_NAME(R.string.analytics_event_attribute_link_name),

    /**
     * Used when promotion banner clicked
     * */
    LINK_ADDRESS(R.string.analytics_event_attribute_link_address),

    /**
     * Used when promotion banner clicked
     * */
    POSITION_IN_LIST(R.string.analytics_event_attribute_position_in_list),

    /**
     * Used when login event performed
     * */
    SUCCESS(R.string.analytics_event_attribute_success),

    /**
     * SUCCESS_TRUE and SUCCESS_FALSE are value strings for the SUCCESS attribute rather than
     * attribute names, yet they resolve through the same value(Context) call.
     */
    SUCCESS_TRUE(R.string.analytics_event_attribute_success_true),

    SUCCESS_FALSE(R.string.analytics_event_attribute_success_false),

    /**
     * Analytics properties to process event items
     * */
    ORDER_TYPE(R.string.analytics_event_attribute_order_type),

    /**
     * Analytics properties to process event items
     * */
    ORDER_TIME(R.string.analytics_event_attribute_order_time),

    /**
     * Analytics properties to process event items values
     * */
    ORDER_TYPE_TAKEOUT(R.string.analytics_event_attribute_order_type_takeout),
    /**
     * These order type constants are values for ORDER_TYPE; each maps to its own resource string.
     */
    ORDER_TYPE_DELIVERY(R.string.analytics_event_attribute_order_type_delivery),
    ORDER_TYPE_FOODSPOT(R.string.analytics_event_attribute_order_type_foodspot),
    ORDER_TYPE_DINE_IN(R.string.analytics_event_attribute_order_type_dine_in),

    /**
     * Analytics properties to compare previous and new order type, date and time
     * */
    ORDER_TYPE_PREVIOUS(R.string.analytics_event_attribute_order_type_previous),
    /**
     * Previous and new pairs for type, date and time sit together so a change of order settings
     * can report both sides.
     */
    PREVIOUS_ORDER_DATE(R.string.analytics_event_attribute_previous_order_date),
    NEW_ORDER_DATE(R.string.analytics_event_attribute_new_order_date),
    ORDER_TYPE_NEW(R.string.analytics_event_attribute_order_type_new),
    ORDER_TIME_PREVIOUS(R.string.analytics_event_attribute_order_time_previous),
    ORDER_TIME_NEW(R.string.analytics_event_attribute_order_time_new),


    /**
     * Analytics properties to check if order's payment paid with special offer discount
     */
    DISCOUNT_APPLIED(R.string.analytics_event_attribute_discount_applied),

    /**
     * Analytics properties to show what language user selected
     * */
    LANGUAGE(R.string.analytics_event_attribute_language),

    /**
     * Analytics properties to show what subcategory user selected
     * */
    SUBCATEGORY(R.string.analytics_event_attribute_subcategory),

    /**
     * Analytics properties to show what combo option was selected when product add to cart
     * */
    COMBO_OPTION(R.string.analytics_event_attribute_combo_option),

    /**
     * Analytics properties to show if item instructions were added when product was added to cart
     * */
    INSTRUCTIONS_TEXT(R.string.analytics_event_attribute_instructions_text),

    /**
     * Analytics properties to show order's status
     * */
    ORDER_STATUS(R.string.analytics_event_attribute_order_status),

    /**
     * Analytics properties to show product modifier
     * */
    MODIFIER_IDS(R.string.analytics_event_attribute_modifier_ids),
    /**
     * Analytics properties to show product modifier names
     * */
    MODIFIER_NAMES(R.string.analytics_event_attribute_modifier_names),

    /**
     * Analytics properties shows error
     * */
    ERROR_LOG(R.string.analytics_event_attribute_error_log),

    /**
     * Analytics properties shows user selected option when allowed location permission from
     * Android's OS
     */
    LOCATION_SELECTED_OPTION(R.string.analytics_event_attribute_location_selected_option),

    /**
     * The allow, allow all the time, allow only while using app and deny constants are values for
     * LOCATION_SELECTED_OPTION.
     */
    LOCATION_SELECTED_OPTION_ALLOW(R.string.analytics_event_attribute_location_selected_option_allow),

    LOCATION_SELECTED_OPTION_ALLOW_ALL_THE_TIME(R.string.analytics_event_attribute_location_selected_option_allow_all_the_time),

    LOCATION_SELECTED_OPTION_ALLOW_ONLY_WHILE_USING_APP(R.string.analytics_event_attribute_location_selected_option_allow_only_while_using_app),

    LOCATION_SELECTED_OPTION_DENY(R.string.analytics_event_attribute_location_selected_option_deny),

    /**
     * Analytics properties shows if date of birth is present or not
     * */
    DOB(R.string.analytics_event_attribute_dob),

    /**
     * Analytics properties shows what fields are available for user to fill / not fill
     * */
    AVAILABLE_FIELDS(R.string.analytics_event_attribute_available_fields),

    /**
     * Analytics properties shows what fields provided by user to checkout
     * */
    PROVIDED_FIELDS(R.string.analytics_event_attribute_provided_fields),

    /**
     * Analytics properties shows if delivery tracking is available
     * */
    DELIVERY_TRACKING_AVAILABLE(R.string.analytics_event_attribute_delivery_tracking_available),

    /**
     * Analytics properties shows what channel was selected on account page to filter offers
     * */
    OFFERS_FILTER(R.string.analytics_event_attribute_offers_filter),

    /**
     * Analytics properties shows sort options were applied in Offers For You screen
     * */
    OFFERS_SORT_OPTION(R.string.analytics_event_attribute_offers_sort_option),

    /**
     * Analytics properties shows what filter option was applied in Offers For You screen
     * */
    OFFERS_FILTER_OPTION(R.string.analytics_event_attribute_offers_filter_option),

    /**
     * Analytics properties - used when channels ( filters ) were clicked on Kiosk mode to display the products
     * of restaurants filtered by the selected channel
     */
    CHANNEL(R.string.analytics_event_attribute_channel)

    ;

    /**
     * Android string resource id resolved on every call to value(Context).
     */
    private final int value;

    Attributes(final int newValue) {
        value = newValue;
    }

    /**
     * Needs a Context with access to the app resources; the lookup runs each time and is not
     * cached.
     */
    public String value(Context context) {
        return context.getString(value);
    }
}
