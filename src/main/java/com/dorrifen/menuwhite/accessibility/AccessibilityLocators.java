/*
 * Maps named screen elements to fixed identifier strings: every getter that implements
 * AccessibilityCallback returns one string literal and reads no state, so a given getter's result
 * never changes between calls. One shared object sits in the static instance field: init() creates
 * it and get() hands it out, and get() yields null until init() has run at least once.
 * getAccessibilityCallback() returns that same object typed as the interface, so code holding only
 * the interface can read the identifiers without the concrete class. Most identifiers are
 * snake_case and are built from a screen or component prefix, an element name and a role suffix
 * such as cell, label, button or input_field.
 */
package com.dorrifen.menuwhite.accessibility;

/**
 * The class is package-private, so only code in this package can name it or call init() and get();
 * code elsewhere reaches the getters only through an AccessibilityCallback reference handed out
 * from here. The overriding getters are laid out in ASCII order of method name, with uppercase
 * letters sorting before lowercase. For example, getAddPaymentMethodCell comes before
 * getAdditionalData..., and the three loginAndRegister... methods come after every get... method.
 * Keeping that order lets a reader find a getter by its name.
 */
class AccessibilityLocators implements AccessibilityCallback {

    // Prevent direct access to the default constructor.
    private AccessibilityLocators() {
    }

    /**
     * Holds the shared object. It starts null, and only init() and get() touch it. Both are static
     * synchronized and so lock the class object, which means a get() in one thread that runs after
     * init() finished in another sees the new reference. A second init() puts a fresh object here;
     * references taken earlier keep working, because the getters depend on no per-object state.
     */
    private static AccessibilityLocators instance;

    /**
     * Creates an instance of the AccessibilityLocators
     */
    static synchronized void init() {
        // Builds a new object on every call instead of keeping an existing one. The object has no
        // fields, so old and new instances return the same strings. Because the constructor is
        // private, this line is the only place in the class that creates an instance.
        instance = new AccessibilityLocators();
    }

    /**
     * Returns whatever init() stored last. Before any init() call the result is null, and calling
     * a getter on that result throws NullPointerException, so init() has to run first or the
     * caller must check for null.
     */
    static synchronized AccessibilityLocators get() {
        return instance;
    }

    /**
     * Returns an instance of the AccessibilityCallback.
     * @return An instance of the AccessibilityCallback
     */
    synchronized AccessibilityCallback getAccessibilityCallback() {
        // Hands back this very object, not a copy, so it is the same reference get() returned for
        // this instance. The synchronized modifier here locks the instance, not the class, so this
        // call is not ordered against init() or get(); that does not matter, since it reads no
        // field.
        return this;
    }

    /**
     * The about-loyalty-program group uses one prefix for the container cell and its two texts,
     * told apart only by the message_label and title_label endings. Each getter returns a literal,
     * and Java interns string literals, so repeated calls return the same String instance. A
     * string built at runtime still has to be compared with equals, not ==.
     */
    @Override
    public String getAboutLoyaltyProgramCell(){
        return "about_loyalty_program_cell";
    }
    @Override
    public String getAboutLoyaltyProgramMessageLabel(){
        return "about_loyalty_program_message_label";
    }
    @Override
    public String getAboutLoyaltyProgramTitleLabel(){
        return "about_loyalty_program_title_label";
    }
    /**
     * Each account field (first name, last name, phone) has up to four getters that share the
     * account_<field>_ prefix and end in top_label, input_field, clear_button or bottom_label. For
     * the phone field that gives account_phone_top_label, account_phone_input_field,
     * account_phone_clear_button and account_phone_bottom_label, which are spread out here by the
     * alphabetical layout rather than grouped per field.
     */
    @Override
    public String getAccountChangePasswordButton(){
        return "account_change_password_button";
    }
    @Override
    public String getAccountEmailClearButton(){
        return "account_email_edit_button";
    }
    @Override
    public String getAccountEmailInputField(){
        return "account_email_input_field";
    }
    @Override
    public String getAccountEmailTopLabel(){
        return "account_email_top_label";
    }
    @Override
    public String getAccountFirstNameBottomLabel(){
        return "account_first_name_bottom_label";
    }
    @Override
    public String getAccountFirstNameClearButton(){
        return "account_first_name_clear_button";
    }
    @Override
    public String getAccountFirstNameInputField(){
        return "account_first_name_input_field";
    }
    @Override
    public String getAccountFirstNameTopLabel(){
        return "account_first_name_top_label";
    }
    @Override
    public String getAccountLastNameBottomLabel(){
        return "account_last_name_bottom_label";
    }
    @Override
    public String getAccountLastNameClearButton(){
        return "account_last_name_clear_button";
    }
    @Override
    public String getAccountLastNameInputField(){
        return "account_last_name_input_field";
    }
    @Override
    public String getAccountLastNameTopLabel(){
        return "account_last_name_top_label";
    }
    @Override
    public String getAccountPhoneBottomLabel(){
        return "account_phone_bottom_label";
    }
    @Override
    public String getAccountPhoneClearButton(){
        return "account_phone_clear_button";
    }
    @Override
    public String getAccountPhoneInputField(){
        return "account_phone_input_field";
    }
    @Override
    public String getAccountPhoneTopLabel(){
        return "account_phone_top_label";
    }
    /**
     * The save and sign-out buttons end in _button like the other account actions. The
     * change-password button sits at the top of the group only because of sorting.
     */
    @Override
    public String getAccountSaveButton(){
        return "account_save_button";
    }
    @Override
    public String getAccountSignOutButton(){
        return "account_sign_out_button";
    }
    /**
     * Stands on its own among the card getters: add_card_button has no screen prefix, unlike the
     * payment-method-list identifiers that follow.
     */
    @Override
    public String getAddCardButton(){
        return "add_card_button";
    }
    /**
     * The literal starts with payment_method_list_, matching the prefix of
     * getPaymentMethodListCell rather than the method's own name. A text search for
     * add_payment_method_cell therefore finds both this identifier and
     * select_payment_method_add_payment_method_cell from getSelectPaymentAddPaymentMethodCell.
     */
    @Override
    public String getAddPaymentMethodCell(){
        return "payment_method_list_add_payment_method_cell";
    }
    /**
     * The social-auth additional-data form repeats the four-role input pattern twice under
     * additional_data_for_social_auth_. The email field takes email_input_ before its roles, while
     * the phone field takes phone_number_, giving for example ..._email_input_clear_button beside
     * ..._phone_number_clear_button.
     */
    @Override
    public String getAdditionalDataForSocialAuthEmailInputBottomLabel(){
        return "additional_data_for_social_auth_email_input_bottom_label";
    }
    @Override
    public String getAdditionalDataForSocialAuthEmailInputClearButton(){
        return "additional_data_for_social_auth_email_input_clear_button";
    }
    @Override
    public String getAdditionalDataForSocialAuthEmailInputField(){
        return "additional_data_for_social_auth_email_input_field";
    }
    @Override
    public String getAdditionalDataForSocialAuthEmailInputTopLabel(){
        return "additional_data_for_social_auth_email_input_top_label";
    }
    /**
     * The heading cell title and the save button complete the social-auth form. Their identifiers
     * keep the full additional_data_for_social_auth_ prefix, so any prefix match covers the whole
     * form.
     */
    @Override
    public String getAdditionalDataForSocialAuthHeadingCellTitle(){
        return "additional_data_for_social_auth_heading_cell_title";
    }
    @Override
    public String getAdditionalDataForSocialAuthPhoneNumberBottomLabel(){
        return "additional_data_for_social_auth_phone_number_bottom_label";
    }
    @Override
    public String getAdditionalDataForSocialAuthPhoneNumberClearButton(){
        return "additional_data_for_social_auth_phone_number_clear_button";
    }
    @Override
    public String getAdditionalDataForSocialAuthPhoneNumberInputField(){
        return "additional_data_for_social_auth_phone_number_input_field";
    }
    @Override
    public String getAdditionalDataForSocialAuthPhoneNumberTopLabel(){
        return "additional_data_for_social_auth_phone_number_top_label";
    }
    @Override
    public String getAdditionalDataForSocialAuthSaveButton(){
        return "additional_data_for_social_auth_save_button";
    }
    /**
     * The three alert actions share the alert_ prefix and the _action suffix and differ only in
     * the middle word (cancel, ok, proceed).
     */
    @Override
    public String getAlertCancelAction(){
        return "alert_cancel_action";
    }
    @Override
    public String getAlertOkAction(){
        return "alert_ok_action";
    }
    @Override
    public String getAlertProceedAction(){
        return "alert_proceed_action";
    }
    /**
     * Only one announcement element is exposed here, the close button.
     */
    @Override
    public String getAnnouncementCloseButton(){
        return "announcement_close_button";
    }
    /**
     * These article texts use the bare article_ prefix. So do getNewsArticleCell and
     * getNewsArticleTitleLabel further down, whose results are article_cell and
     * article_title_label even though their method names start with News.
     */
    @Override
    public String getArticleCouponTitleLabel(){
        return "article_coupon_title_label";
    }
    @Override
    public String getArticleDescriptionLabel(){
        return "article_description_label";
    }
    @Override
    public String getArticleNameLabel(){
        return "article_name_label";
    }
    /**
     * Takes a value but builds its result from the literal alone. Any argument, null included,
     * yields the same identifier, and the argument is never dereferenced, so this call cannot
     * throw because of it.
     */
    @Override
    public String getBaseTitleValue(String value){
        return "base_title";
    }
    /**
     * The calendar identifiers carry the calendar_component_ prefix, which the method names
     * shorten to Calendar. The arrow getters map to next_month and previous_month rather than to
     * any arrow word.
     */
    @Override
    public String getCalendarArrowNext(){
        return "calendar_component_next_month";
    }
    @Override
    public String getCalendarArrowPrevious(){
        return "calendar_component_previous_month";
    }
    /**
     * The weekday getters return full lowercase day names after the calendar_component_ prefix.
     * Because of the alphabetical layout they appear as Friday, Monday, Saturday, Sunday,
     * Thursday, Tuesday, Wednesday, not in week order.
     */
    @Override
    public String getCalendarFriday(){
        return "calendar_component_friday";
    }
    @Override
    public String getCalendarMonday(){
        return "calendar_component_monday";
    }
    @Override
    public String getCalendarSaturday(){
        return "calendar_component_saturday";
    }
    @Override
    public String getCalendarSunday(){
        return "calendar_component_sunday";
    }
    @Override
    public String getCalendarThursday(){
        return "calendar_component_thursday";
    }
    @Override
    public String getCalendarTuesday(){
        return "calendar_component_tuesday";
    }
    @Override
    public String getCalendarWednesday(){
        return "calendar_component_wednesday";
    }
    /**
     * The card entry field uses the short card_ prefix for its label and input. Its clear button,
     * returned by getClearCardButton, also uses card_ first (card_clear_button) but sits further
     * down because its method name starts with Clear.
     */
    @Override
    public String getCardBottomLabel(){
        return "card_bottom_label";
    }
    @Override
    public String getCardInputField(){
        return "card_input_field";
    }
    /**
     * Payment-method cells follow the pattern <method>_payment_method_cell. The same shape appears
     * for credit card, gift card, Google Pay, iDEAL, GCash, Mercado Pago, PayMaya, PayPal, the
     * Paystack variants and Swiss Lunch Check, scattered through the file by name.
     */
    @Override
    public String getCashPaymentMethodCell(){
        return "cash_payment_method_cell";
    }
    /**
     * Single identifiers whose names start with Change. The password one belongs to the
     * change-password form described at getCurrentPasswordBottomLabel.
     */
    @Override
    public String getChangeLocationButton(){
        return "change_location_button";
    }
    @Override
    public String getChangePasswordSaveButton(){
        return "change_password_save_button";
    }
    /**
     * The checkout identifiers split into a header pair (points and used points) and a loyalty
     * subtotal block of cell, title, points and max-points-reached labels, all under checkout_.
     */
    @Override
    public String getCheckoutHeaderPointsLabel(){
        return "checkout_header_points_label";
    }
    @Override
    public String getCheckoutHeaderUsedPointsLabel(){
        return "checkout_header_used_points_label";
    }
    @Override
    public String getCheckoutLoyaltySubtotalCell(){
        return "checkout_loyalty_subtotal_cell";
    }
    @Override
    public String getCheckoutLoyaltySubtotalMaxPointsReachedLabel(){
        return "checkout_loyalty_subtotal_max_points_reached_label";
    }
    @Override
    public String getCheckoutLoyaltySubtotalPointsLabel(){
        return "checkout_loyalty_subtotal_points_label";
    }
    @Override
    public String getCheckoutLoyaltySubtotalTitleLabel(){
        return "checkout_loyalty_subtotal_title_label";
    }
    /**
     * The circular progress bar view has a cell plus two texts. The _view_ in the middle of every
     * literal mirrors the method names.
     */
    @Override
    public String getCircularProgressBarViewCell(){
        return "circular_progress_bar_view_cell";
    }
    @Override
    public String getCircularProgressBarViewParagraphLabel(){
        return "circular_progress_bar_view_paragraph_label";
    }
    @Override
    public String getCircularProgressBarViewTitleLabel(){
        return "circular_progress_bar_view_title_label";
    }
    @Override
    public String getClearCardButton(){
        return "card_clear_button";
    }
    /**
     * Combo screen identifiers, all under combo_, cover the whole-combo texts (name, description,
     * price), the add-to-cart button, the quantity stepper (label, minus, plus) and the combo
     * group headers (name, instructions).
     */
    @Override
    public String getComboAddToCartButton(){
        return "combo_add_to_cart_button";
    }
    @Override
    public String getComboDescription(){
        return "combo_description";
    }
    @Override
    public String getComboGroupInstructions(){
        return "combo_group_instructions";
    }
    @Override
    public String getComboGroupName(){
        return "combo_group_name";
    }
    /**
     * Combo items use combo_item_ with a cell, a checkbox image, a customize button and name and
     * price labels. The coupon item group further down repeats this layout under coupon_item_,
     * except that it has no price label getter.
     */
    @Override
    public String getComboItemCell(){
        return "combo_item_cell";
    }
    @Override
    public String getComboItemCheckboxImage(){
        return "combo_item_checkbox_image";
    }
    @Override
    public String getComboItemCustomizeButton(){
        return "combo_item_customize_button";
    }
    @Override
    public String getComboItemNameLabel(){
        return "combo_item_name_label";
    }
    @Override
    public String getComboItemPriceLabel(){
        return "combo_item_price_label";
    }
    @Override
    public String getComboName(){
        return "combo_name";
    }
    /**
     * The combo overlay has its own cell, name label and price label, separate from the combo item
     * ones.
     */
    @Override
    public String getComboOverlayCell(){
        return "combo_overlay_cell";
    }
    @Override
    public String getComboOverlayNameLabel(){
        return "combo_overlay_name_label";
    }
    @Override
    public String getComboOverlayPriceLabel(){
        return "combo_overlay_price_label";
    }
    @Override
    public String getComboPrice(){
        return "combo_price";
    }
    /**
     * The quantity label and its minus and plus buttons share combo_quantity_. The item screen
     * repeats the same three under item_quantity_.
     */
    @Override
    public String getComboQuantityLabel(){
        return "combo_quantity_label";
    }
    @Override
    public String getComboQuantityMinusButton(){
        return "combo_quantity_minus_button";
    }
    @Override
    public String getComboQuantityPlusButton(){
        return "combo_quantity_plus_button";
    }
    /**
     * The comment form has a bottom label, a text view and a save button. Unlike the input-field
     * forms, its literals have no top label or clear button.
     */
    @Override
    public String getCommentBottomLabel(){
        return "comment_bottom_label";
    }
    @Override
    public String getCommentSaveButton(){
        return "comment_save_button";
    }
    @Override
    public String getCommentTextView(){
        return "comment_text_view";
    }
    /**
     * The compact loyalty card identifiers start with compact_loyalty_card_. The home screen cell
     * for the same card is returned by getHomeScreenCompactLoyaltyCardCell under the home_screen_
     * prefix.
     */
    @Override
    public String getCompactLoyaltyCardPointsLabel(){
        return "compact_loyalty_card_points_label";
    }
    @Override
    public String getCompactLoyaltyCardUseButton(){
        return "compact_loyalty_card_user_button";
    }
    /**
     * The country list exposes a cell, a label inside it and a save button, all prefixed
     * country_list_.
     */
    @Override
    public String getCountryListCountryCell(){
        return "country_list_country_cell";
    }
    @Override
    public String getCountryListCountryLabel(){
        return "country_list_country_label";
    }
    @Override
    public String getCountryListSaveButton(){
        return "country_list_save_button";
    }
    @Override
    public String getCouponAddToButton(){
        return "coupon_add_to_cart_button";
    }
    /**
     * The coupon code block has a label, a name label, a description label, a time label and a
     * time description label. All of them share coupon_code_, so the time pair differs from the
     * plain pair only by the time_ segment.
     */
    @Override
    public String getCouponCodeDescriptionLabel(){
        return "coupon_code_description_label";
    }
    @Override
    public String getCouponCodeLabel(){
        return "coupon_code_label";
    }
    @Override
    public String getCouponCodeNameLabel(){
        return "coupon_code_name_label";
    }
    @Override
    public String getCouponCodeTimeDescriptionLabel(){
        return "coupon_code_time_description_label";
    }
    @Override
    public String getCouponCodeTimeLabel(){
        return "coupon_code_time_label";
    }
    /**
     * The plain description, disclaimer and name labels sit directly under coupon_, without the
     * code_ or list_ segments.
     */
    @Override
    public String getCouponDescriptionLabel(){
        return "coupon_description_label";
    }
    @Override
    public String getCouponDisclaimerLabel(){
        return "coupon_disclaimer_label";
    }
    /**
     * The coupon item identifiers mirror the combo item layout: cell, checkbox image, customize
     * button and name label under coupon_item_.
     */
    @Override
    public String getCouponItemCell(){
        return "coupon_item_cell";
    }
    @Override
    public String getCouponItemCheckboxImage(){
        return "coupon_item_checkbox_image";
    }
    @Override
    public String getCouponItemCustomizeButton(){
        return "coupon_item_customize_button";
    }
    @Override
    public String getCouponItemNameLabel(){
        return "coupon_item_name_label";
    }
    /**
     * The coupon card buttons share coupon_ and _card_button and carry the channel in between:
     * kiosk, mobile, pos and pos_integrated. The alphabetical layout interleaves them with the
     * other coupon getters.
     */
    @Override
    public String getCouponKioskCardButton(){
        return "coupon_kiosk_card_button";
    }
    /**
     * The list cell literal is coupon_cell, without the list_ segment that the list header title
     * and list name label use.
     */
    @Override
    public String getCouponListCell(){
        return "coupon_cell";
    }
    @Override
    public String getCouponListHeaderTitle(){
        return "coupon_list_header_title";
    }
    @Override
    public String getCouponListNameLabel(){
        return "coupon_list_name_label";
    }
    @Override
    public String getCouponMobileCardButton(){
        return "coupon_mobile_card_button";
    }
    @Override
    public String getCouponNameLabel(){
        return "coupon_name_label";
    }
    @Override
    public String getCouponPosCardButton(){
        return "coupon_pos_card_button";
    }
    @Override
    public String getCouponPosIntegratedCardButton(){
        return "coupon_pos_integrated_card_button";
    }
    @Override
    public String getCouponUsesLeftLabel(){
        return "coupon_uses_left_label";
    }
    /**
     * The coupon venue list nests a venue cell with name, distance, description, second
     * description and an order-in-advanced tag, all under coupon_venue_list_venue_. The list title
     * label stops at coupon_venue_list_.
     */
    @Override
    public String getCouponVenueListTitleLabel(){
        return "coupon_venue_list_title_label";
    }
    @Override
    public String getCouponVenueListVenueCell(){
        return "coupon_venue_list_venue_cell";
    }
    @Override
    public String getCouponVenueListVenueDescriptionLabel(){
        return "coupon_venue_list_venue_description_label";
    }
    @Override
    public String getCouponVenueListVenueDistanceLabel(){
        return "coupon_venue_list_venue_distance_label";
    }
    @Override
    public String getCouponVenueListVenueNameLabel(){
        return "coupon_venue_list_venue_name_label";
    }
    @Override
    public String getCouponVenueListVenueOrderInAdvancedTag(){
        return "coupon_venue_list_venue_order_in_advanced_tag";
    }
    @Override
    public String getCouponVenueListVenueSecondDescriptionLabel(){
        return "coupon_venue_list_venue_second_description_label";
    }
    @Override
    public String getCreditCardPaymentMethodCell(){
        return "credit_card_payment_method_cell";
    }
    /**
     * Each password field of the change-password form (current, new, repeat new) has a top label,
     * input field, bottom label and show_hide_button instead of a clear button. For example:
     * current_password_top_label, current_password_input_field, current_password_bottom_label,
     * current_password_show_hide_button.
     */
    @Override
    public String getCurrentPasswordBottomLabel(){
        return "current_password_bottom_label";
    }
    @Override
    public String getCurrentPasswordInputField(){
        return "current_password_input_field";
    }
    @Override
    public String getCurrentPasswordShowHideButton(){
        return "current_password_show_hide_button";
    }
    @Override
    public String getCurrentPasswordTopLabel(){
        return "current_password_top_label";
    }
    /**
     * The delete button literal puts account_ first (account_delete_button), matching the other
     * account buttons rather than the delete_account_ screen identifiers that follow.
     */
    @Override
    public String getDeleteAccountButton(){
        return "account_delete_button";
    }
    /**
     * The delete-account screen has a header with title and description, a bullet cell with its
     * text, and a paragraph with its cell. The cell and text variants differ only by a trailing
     * _cell or _cell_text.
     */
    @Override
    public String getDeleteAccountHeaderDescriptionLabel(){
        return "delete_account_header_description_label";
    }
    @Override
    public String getDeleteAccountHeaderTitleLabel(){
        return "delete_account_header_title_label";
    }
    @Override
    public String getDeleteAccountInfoBulletCell(){
        return "delete_account_info_bullet_cell";
    }
    @Override
    public String getDeleteAccountInfoBulletCellText(){
        return "delete_account_info_bullet_cell_text";
    }
    @Override
    public String getDeleteAccountInfoParagraph(){
        return "delete_account_info_paragraph";
    }
    @Override
    public String getDeleteAccountInfoParagraphCell(){
        return "delete_account_info_paragraph_cell";
    }
    /**
     * The delivery address form repeats a per-field pattern under delivery_: <field>_top_label,
     * <field>_input and <field>_clear_button, with the shorter _input suffix instead of
     * _input_field. The street field also has a bottom label. The apartment input is
     * apartment_floor_input, while its label and clear button use apartment_ alone.
     */
    @Override
    public String getDeliveryAddDetailsHeadingLabel(){
        return "delivery_add_details_heading_label";
    }
    @Override
    public String getDeliveryAddNewAddressCell(){
        return "delivery_add_new_address_cell";
    }
    @Override
    public String getDeliveryAddressClearButton(){
        return "delivery_address_clear_button";
    }
    @Override
    public String getDeliveryAddressInput(){
        return "delivery_address_input";
    }
    @Override
    public String getDeliveryAddressTopLabel(){
        return "delivery_address_top_label";
    }
    @Override
    public String getDeliveryApartmentClearButton(){
        return "delivery_apartment_clear_button";
    }
    @Override
    public String getDeliveryApartmentFloorInput(){
        return "delivery_apartment_floor_input";
    }
    @Override
    public String getDeliveryApartmentTopLabel(){
        return "delivery_apartment_top_label";
    }
    @Override
    public String getDeliveryBuildingClearButton(){
        return "delivery_building_clear_button";
    }
    @Override
    public String getDeliveryBuildingInput(){
        return "delivery_building_input";
    }
    @Override
    public String getDeliveryBuildingTopLabel(){
        return "delivery_building_top_label";
    }
    /**
     * Choose-location and choose-manually-on-map are location selection entry points. The
     * add-new-address cell and the add-details heading label sit with the other delivery_add_
     * identifiers.
     */
    @Override
    public String getDeliveryChooseLocationCell(){
        return "delivery_choose_location_cell";
    }
    @Override
    public String getDeliveryChooseManuallyOnMap(){
        return "delivery_choose_manually_on_map";
    }
    @Override
    public String getDeliveryCityClearButton(){
        return "delivery_city_clear_button";
    }
    @Override
    public String getDeliveryCityInput(){
        return "delivery_city_input";
    }
    @Override
    public String getDeliveryCityTopLabel(){
        return "delivery_city_top_label";
    }
    /**
     * The delivery configuration getters that take a value (ASAP time, address cell, address time
     * cell) return their literal whatever is passed, null included, so one identifier serves every
     * address or time shown.
     */
    @Override
    public String getDeliveryConfigurationAddressAsapTime(String value){
        return "delivery_configuration_address_asap_time";
    }
    @Override
    public String getDeliveryConfigurationAddressCell(String value){
        return "delivery_configuration_address_cell";
    }
    @Override
    public String getDeliveryConfigurationAddressDescription(){
        return "delivery_configuration_address_description";
    }
    /**
     * The parameterless configuration getters cover the address title, description and time, plus
     * the edit button and the no-address message. All of them start with delivery_configuration_.
     */
    @Override
    public String getDeliveryConfigurationAddressTime(){
        return "delivery_configuration_address_time";
    }
    @Override
    public String getDeliveryConfigurationAddressTimeCell(String value){
        return "delivery_configuration_address_time_cell";
    }
    @Override
    public String getDeliveryConfigurationAddressTitle(){
        return "delivery_configuration_address_title";
    }
    @Override
    public String getDeliveryConfigurationEditButton(){
        return "delivery_configuration_edit_button";
    }
    @Override
    public String getDeliveryConfigurationNoDeliveryAddressMessage(){
        return "delivery_configuration_no_delivery_address_message";
    }
    @Override
    public String getDeliveryConfigurationSaveButton(){
        return "configuration_save_button";
    }
    /**
     * The delete-address button and the deliver-to heading label sit with the address form
     * identifiers under the same delivery_ prefix.
     */
    @Override
    public String getDeliveryDeleteAddressButton(){
        return "delivery_delete_address_button";
    }
    @Override
    public String getDeliveryDeliverToHeadingLabel(){
        return "delivery_deliver_to_heading_label";
    }
    /**
     * The delivery fee comes as a label and value pair: the label literal is the bare name and the
     * value literal adds _value. The same shape repeats for discount, refund, subtotal, surcharge,
     * tax, tip and total.
     */
    @Override
    public String getDeliveryFee(){
        return "delivery_fee";
    }
    @Override
    public String getDeliveryFeeValue(){
        return "delivery_fee_value";
    }
    /**
     * The delivery instructions field follows the address field layout (top label, input, clear
     * button) but has no bottom label getter.
     */
    @Override
    public String getDeliveryInstructionsClearButton(){
        return "delivery_instructions_clear_button";
    }
    @Override
    public String getDeliveryInstructionsInput(){
        return "delivery_instructions_input";
    }
    @Override
    public String getDeliveryInstructionsTopLabel(){
        return "delivery_instructions_top_label";
    }
    /**
     * The map cell and the paragraph info pair sit on the delivery screen. The paragraph splits
     * into a cell and a label the same way other paragraph blocks in this file do.
     */
    @Override
    public String getDeliveryMapCell(){
        return "delivery_map_cell";
    }
    @Override
    public String getDeliveryParagraphInfoCell(){
        return "delivery_paragraph_info_cell";
    }
    @Override
    public String getDeliveryParagraphInfoLabel(){
        return "delivery_paragraph_info_label";
    }
    @Override
    public String getDeliveryProvinceClearButton(){
        return "delivery_province_clear_button";
    }
    @Override
    public String getDeliveryProvinceInput(){
        return "delivery_province_input";
    }
    @Override
    public String getDeliveryProvinceTopLabel(){
        return "delivery_province_top_label";
    }
    /**
     * The refine-location and save buttons close the delivery form. Both end in _button after the
     * delivery_ prefix.
     */
    @Override
    public String getDeliveryRefineLocationButton(){
        return "delivery_refine_location_button";
    }
    @Override
    public String getDeliverySaveButton(){
        return "delivery_save_button";
    }
    @Override
    public String getDeliveryStreetBottomLabel(){
        return "delivery_street_bottom_label";
    }
    @Override
    public String getDeliveryStreetClearButton(){
        return "delivery_street_clear_button";
    }
    @Override
    public String getDeliveryStreetInput(){
        return "delivery_street_input";
    }
    @Override
    public String getDeliveryStreetTopLabel(){
        return "delivery_street_top_label";
    }
    /**
     * The demographic form fields (birthday, company name, identification number) each have a top
     * label, input, input cell, clear button and bottom label under demographic_<field>_. Unlike
     * the delivery form, an extra _input_cell wraps each input.
     */
    @Override
    public String getDemographicBirthdayBottomLabel(){
        return "demographic_birthday_bottom_label";
    }
    @Override
    public String getDemographicBirthdayClearButton(){
        return "demographic_birthday_clear_button";
    }
    @Override
    public String getDemographicBirthdayInput(){
        return "demographic_birthday_input";
    }
    @Override
    public String getDemographicBirthdayInputCell(){
        return "demographic_birthday_input_cell";
    }
    @Override
    public String getDemographicBirthdayTopLabel(){
        return "demographic_birthday_top_label";
    }
    @Override
    public String getDemographicCompanyNameBottomLabel(){
        return "demographic_company_name_bottom_label";
    }
    @Override
    public String getDemographicCompanyNameClearButton(){
        return "demographic_company_name_clear_button";
    }
    @Override
    public String getDemographicCompanyNameInput(){
        return "demographic_company_name_input";
    }
    @Override
    public String getDemographicCompanyNameInputCell(){
        return "demographic_company_name_input_cell";
    }
    @Override
    public String getDemographicCompanyNameTopLabel(){
        return "demographic_company_name_top_label";
    }
    /**
     * The continue button has a separate cell identifier, demographic_continue_button_cell. The
     * heading uses a cell with title and description, and the image has its own cell.
     */
    @Override
    public String getDemographicContinueButton(){
        return "demographic_continue_button";
    }
    @Override
    public String getDemographicContinueButtonCell(){
        return "demographic_continue_button_cell";
    }
    @Override
    public String getDemographicHeadingCell(){
        return "demographic_heading_cell";
    }
    @Override
    public String getDemographicHeadingDescription(){
        return "demographic_heading_description";
    }
    @Override
    public String getDemographicHeadingTitle(){
        return "demographic_heading_title";
    }
    @Override
    public String getDemographicIdentificationNumberBottomLabel(){
        return "demographic_identification_number_bottom_label";
    }
    @Override
    public String getDemographicIdentificationNumberClearButton(){
        return "demographic_identification_number_clear_button";
    }
    @Override
    public String getDemographicIdentificationNumberInput(){
        return "demographic_identification_number_input";
    }
    @Override
    public String getDemographicIdentificationNumberInputCell(){
        return "demographic_identification_number_input_cell";
    }
    @Override
    public String getDemographicIdentificationNumberTopLabel(){
        return "demographic_identification_number_top_label";
    }
    @Override
    public String getDemographicImageCell(){
        return "demographic_image_cell";
    }
    /**
     * The literal keeps camel case in dineIn, as do order_type_dineIn_cell,
     * orders_screen_order_type_dineIn and discount_screen_order_type_dineIn. A match built from
     * dine_in or lowercased text will not equal these strings.
     */
    @Override
    public String getDineInTitleLabel(){
        return "dineIn_title_label";
    }
    /**
     * The directory venue identifiers do not all mirror their method names: the description getter
     * returns directory_venue_distance_cuisine, and the map button literal is
     * directory_map_button, without the venue_ segment.
     */
    @Override
    public String getDirectoryVenueCell(){
        return "directory_venue_cell";
    }
    @Override
    public String getDirectoryVenueDescription(){
        return "directory_venue_distance_cuisine";
    }
    @Override
    public String getDirectoryVenueMapButton(){
        return "directory_map_button";
    }
    @Override
    public String getDirectoryVenueName(){
        return "directory_venue_name";
    }
    /**
     * The disclaimer literal comes from the payment card context
     * (payment_card_authorization_disclaimer), not from any disclaimer_ prefix in the method name.
     */
    @Override
    public String getDisclaimerText(){
        return "payment_card_authorization_disclaimer";
    }
    /**
     * This is the discount label of the label/value pair described at getDeliveryFee.
     * getDiscountValue, which appears further down after the overlay and screen getters, returns
     * its _value partner.
     */
    @Override
    public String getDiscount(){
        return "discount";
    }
    /**
     * Discount card editing follows the input pattern under discount_card_: an input with top
     * label, bottom label and clear button, plus a heading cell with title and description, a save
     * button and a delete button.
     */
    @Override
    public String getDiscountCardDeleteButton(){
        return "discount_card_delete_button";
    }
    @Override
    public String getDiscountCardHeadingCell(){
        return "discount_card_heading_cell";
    }
    @Override
    public String getDiscountCardHeadingCellDescription(){
        return "discount_card_heading_cell_description";
    }
    @Override
    public String getDiscountCardHeadingCellTitle(){
        return "discount_card_heading_cell_title";
    }
    @Override
    public String getDiscountCardInput(){
        return "discount_card_input";
    }
    @Override
    public String getDiscountCardInputBottomLabel(){
        return "discount_card_input_bottom_label";
    }
    @Override
    public String getDiscountCardInputClearButton(){
        return "discount_card_input_clear_button";
    }
    @Override
    public String getDiscountCardInputTopLabel(){
        return "discount_card_input_top_label";
    }
    @Override
    public String getDiscountCardSaveButton(){
        return "discount_card_save_button";
    }
    /**
     * The type-selection literals are singular (discount_card_type_...) while the methods say
     * Types. So getDiscountCardTypesTitleLabel yields discount_card_type_title_label.
     */
    @Override
    public String getDiscountCardTypeCell(){
        return "discount_card_type_cell";
    }
    @Override
    public String getDiscountCardTypesDescriptionLabel(){
        return "discount_card_type_description_label";
    }
    @Override
    public String getDiscountCardTypesParagraphText(){
        return "discount_card_type_paragraph_text";
    }
    @Override
    public String getDiscountCardTypesTitleLabel(){
        return "discount_card_type_title_label";
    }
    /**
     * The discount cards list uses the plural discount_cards_list_ prefix for its add button, card
     * cell with title and description, and paragraph cell and text.
     */
    @Override
    public String getDiscountCardsListAddCardButton(){
        return "discount_cards_list_add_card_button";
    }
    @Override
    public String getDiscountCardsListCardCell(){
        return "discount_cards_list_card_cell";
    }
    @Override
    public String getDiscountCardsListCardDescription(){
        return "discount_cards_list_card_description";
    }
    @Override
    public String getDiscountCardsListCardTitle(){
        return "discount_cards_list_card_title";
    }
    @Override
    public String getDiscountCardsListParagraphCell(){
        return "discount_cards_list_paragraph_cell";
    }
    @Override
    public String getDiscountCardsListParagraphText(){
        return "discount_cards_list_paragraph_text";
    }
    /**
     * The discount overlay has a title and one entry each for coupon and reward. The discount
     * screen order types that follow cover delivery, dineIn and takeout.
     */
    @Override
    public String getDiscountOverlayCoupon(){
        return "discount_overlay_coupon";
    }
    @Override
    public String getDiscountOverlayReward(){
        return "discount_overlay_reward";
    }
    @Override
    public String getDiscountOverlayTitle(){
        return "discount_overlay_title";
    }
    @Override
    public String getDiscountScreenOrderTypeDelivery(){
        return "discount_screen_order_type_delivery";
    }
    @Override
    public String getDiscountScreenOrderTypeDineIn(){
        return "discount_screen_order_type_dineIn";
    }
    @Override
    public String getDiscountScreenOrderTypeTakeout(){
        return "discount_screen_order_type_takeout";
    }
    @Override
    public String getDiscountValue(){
        return "discount_value";
    }
    /**
     * The email update form has the usual input roles under email_update_. The heading title
     * literal is email_update_heading_cell_title, so it carries the cell segment that the method
     * name leaves out.
     */
    @Override
    public String getEmailUpdateBottomLabel(){
        return "email_update_bottom_label";
    }
    @Override
    public String getEmailUpdateClearButton(){
        return "email_update_clear_button";
    }
    @Override
    public String getEmailUpdateHeadingCell(){
        return "email_update_heading_cell";
    }
    @Override
    public String getEmailUpdateHeadingTitle(){
        return "email_update_heading_cell_title";
    }
    @Override
    public String getEmailUpdateInputField(){
        return "email_update_input_field";
    }
    @Override
    public String getEmailUpdateSaveButton(){
        return "email_update_save_button";
    }
    @Override
    public String getEmailUpdateTopLabel(){
        return "email_update_top_label";
    }
    /**
     * The empty-filtered-offers state has a cell, a title label and a button, all under
     * empty_filtered_offers_.
     */
    @Override
    public String getEmptyFilteredOffersButton(){
        return "empty_filtered_offers_button";
    }
    @Override
    public String getEmptyFilteredOffersCell(){
        return "empty_filtered_offers_cell";
    }
    @Override
    public String getEmptyFilteredOffersTitleLabel(){
        return "empty_filtered_offers_title_label";
    }
    /**
     * The payment-enable buttons are shaped enable_<method>_button. The method segment is written
     * in lowercase with underscores, for example enable_google_pay_button and
     * enable_mercado_pago_button, while PayStack becomes paystack with no underscore.
     */
    @Override
    public String getEnableGcashButton(){
        return "enable_gcash_button";
    }
    @Override
    public String getEnableGooglePayButton(){
        return "enable_google_pay_button";
    }
    @Override
    public String getEnableIdealButton(){
        return "enable_ideal_button";
    }
    @Override
    public String getEnableMercadoPagoButton(){
        return "enable_mercado_pago_button";
    }
    @Override
    public String getEnablePayMayaButton(){
        return "enable_pay_maya_button";
    }
    @Override
    public String getEnablePayPalButton(){
        return "enable_pay_pay_button";
    }
    @Override
    public String getEnablePayStackButton(){
        return "enable_paystack_button";
    }
    /**
     * The promo code literals shorten the method names: Code is dropped, so they are
     * enter_promo_confirm_button and enter_promo_input_field.
     */
    @Override
    public String getEnterPromoCodeConfirmButton(){
        return "enter_promo_confirm_button";
    }
    @Override
    public String getEnterPromoCodeInput(){
        return "enter_promo_input_field";
    }
    /**
     * The expiry date field has a bottom label, a clear button and an input field. These
     * card-entry fields carry no screen prefix, like the security code and zip code groups.
     */
    @Override
    public String getExpiryDateBottomLabel(){
        return "expiry_date_bottom_label";
    }
    @Override
    public String getExpiryDateClearButton(){
        return "expiry_date_clear_button";
    }
    @Override
    public String getExpiryDateInputField(){
        return "expiry_date_input_field";
    }
    /**
     * In the filter overlay group the tag getter takes a value but returns filter_overlay_tag for
     * every argument, null included. The tag groups, close button and clear-all link have their
     * own fixed literals.
     */
    @Override
    public String getFilterOverlayClearAllLink(){
        return "filter_overlay_clear_all_link";
    }
    @Override
    public String getFilterOverlayCloseButton(){
        return "filter_overlay_close_button";
    }
    @Override
    public String getFilterOverlayTag(String value){
        return "filter_overlay_tag";
    }
    @Override
    public String getFilterOverlayTagGroups(){
        return "filter_overlay_tag_groups";
    }
    /**
     * Both value-taking foodspot getters (address label and selected time label) ignore their
     * argument when forming the result and return literals under foodspot_settings_, a prefix that
     * the rest of the foodspot group does not use.
     */
    @Override
    public String getFoodspotAddressLabel(String value){
        return "foodspot_settings_delivery_address_label";
    }
    /**
     * The remaining foodspot identifiers cover a heading cell with title and description, an input
     * with the four roles, a confirm button, a section header label and a marketing cell with
     * title, description and link labels, all prefixed foodspot_.
     */
    @Override
    public String getFoodspotConfirmButton(){
        return "foodspot_confirm_button";
    }
    @Override
    public String getFoodspotHeadingCell(){
        return "foodspot_heading_cell";
    }
    @Override
    public String getFoodspotHeadingDescription(){
        return "foodspot_heading_description";
    }
    @Override
    public String getFoodspotHeadingTitle(){
        return "foodspot_heading_title";
    }
    @Override
    public String getFoodspotInputBottomLabel(){
        return "foodspot_input_bottom_label";
    }
    @Override
    public String getFoodspotInputClearButton(){
        return "foodspot_input_clear_button";
    }
    @Override
    public String getFoodspotInputField(){
        return "foodspot_input_field";
    }
    @Override
    public String getFoodspotInputTopLabel(){
        return "foodspot_input_top_label";
    }
    @Override
    public String getFoodspotMarketingCell(){
        return "foodspot_marketing_cell";
    }
    @Override
    public String getFoodspotMarketingDescriptionLabel(){
        return "foodspot_marketing_description_label";
    }
    @Override
    public String getFoodspotMarketingLinkLabel(){
        return "foodspot_marketing_link_label";
    }
    @Override
    public String getFoodspotMarketingTitleLabel(){
        return "foodspot_marketing_title_label";
    }
    @Override
    public String getFoodspotSectionHeaderLabel(){
        return "foodspot_section_header_label";
    }
    @Override
    public String getFoodspotSelectedTimeLabel(String value){
        return "foodspot_settings_selected_time_label";
    }
    @Override
    public String getGcashPaymentMethodCell(){
        return "gcash_payment_method_cell";
    }
    /**
     * The GDPR literals write opt-in as one lowercase word, optin, and add-info as addinfo. The
     * toggle rows (deals and promotions, terms and privacy) each have a cell, a label and a
     * switch.
     */
    @Override
    public String getGdprOptInAddInfoOneLabel(){
        return "gdpr_optin_addinfo_one_label";
    }
    @Override
    public String getGdprOptInAddInfoTwoLabel(){
        return "gdpr_optin_addinfo_two_label";
    }
    @Override
    public String getGdprOptInButton(){
        return "gdpr_optin_button";
    }
    @Override
    public String getGdprOptInDealsAndPromotionsCell(){
        return "gdpr_optin_deals_and_promotions_cell";
    }
    @Override
    public String getGdprOptInDealsAndPromotionsLabel(){
        return "gdpr_optin_deals_and_promotions_label";
    }
    @Override
    public String getGdprOptInDealsAndPromotionsSwitch(){
        return "gdpr_optin_deals_and_promotions_switch";
    }
    @Override
    public String getGdprOptInHeadingCell(){
        return "gdpr_optin_heading_cell";
    }
    @Override
    public String getGdprOptInHeadingMessage(){
        return "gdpr_optin_heading_message";
    }
    @Override
    public String getGdprOptInHeadingTitle(){
        return "gdpr_optin_heading_title";
    }
    @Override
    public String getGdprOptInTermsAndPrivacyCell(){
        return "gdpr_optin_terms_and_privacy_cell";
    }
    @Override
    public String getGdprOptInTermsAndPrivacyLabel(){
        return "gdpr_optin_terms_and_privacy_label";
    }
    @Override
    public String getGdprOptInTermsAndPrivacySwitch(){
        return "gdpr_optin_terms_and_privacy_switch";
    }
    /**
     * The general feedback form has a heading view with text and description, a text view, a
     * bottom label and a send button under general_feedback_.
     */
    @Override
    public String getGeneralFeedbackBottomLabel(){
        return "general_feedback_bottom_label";
    }
    @Override
    public String getGeneralFeedbackHeadingDescription(){
        return "general_feedback_heading_description";
    }
    @Override
    public String getGeneralFeedbackHeadingText(){
        return "general_feedback_heading_text";
    }
    @Override
    public String getGeneralFeedbackHeadingView(){
        return "general_feedback_heading_view";
    }
    @Override
    public String getGeneralFeedbackSendButton(){
        return "general_feedback_send_button";
    }
    @Override
    public String getGeneralFeedbackTextView(){
        return "general_feedback_text_view";
    }
    @Override
    public String getGiftCardPaymentMethodCell(){
        return "gift_card_payment_method_cell";
    }
    @Override
    public String getGooglePayPaymentMethodCell(){
        return "google_pay_payment_method_cell";
    }
    /**
     * The home screen identifiers mostly use home_screen_. The view-all links use a shorter home_
     * form instead: home_coupons_view_all, home_nearby_view_all, home_news_view_all,
     * home_offers_view_all and home_rewards_view_all. The nearest section's link says nearby, not
     * nearest.
     */
    @Override
    public String getHomeScreenCompactLoyaltyCardCell(){
        return "home_screen_compact_loyalty_card_cell";
    }
    @Override
    public String getHomeScreenCoupons(){
        return "home_screen_coupons";
    }
    @Override
    public String getHomeScreenCouponsHeaderTitle(){
        return "home_screen_coupons_header_title";
    }
    @Override
    public String getHomeScreenCouponsViewAllLink(){
        return "home_coupons_view_all";
    }
    /**
     * The heading and hero components each have a cell plus one control (a link or a button) under
     * home_screen_<component>_component_.
     */
    @Override
    public String getHomeScreenHeadingComponentCell(){
        return "home_screen_heading_component_cell";
    }
    @Override
    public String getHomeScreenHeadingComponentLink(){
        return "home_screen_heading_component_link";
    }
    @Override
    public String getHomeScreenHeadingComponentTitle(){
        return "home_screen_heading_component_title";
    }
    @Override
    public String getHomeScreenHeroComponentButton(){
        return "home_screen_hero_component_button";
    }
    @Override
    public String getHomeScreenHeroComponentCell(){
        return "home_screen_hero_component_cell";
    }
    @Override
    public String getHomeScreenNearestCell(){
        return "home_screen_nearest_cell";
    }
    @Override
    public String getHomeScreenNearestTitle(){
        return "home_screen_nearest_title";
    }
    @Override
    public String getHomeScreenNearestViewAllLink(){
        return "home_nearby_view_all";
    }
    @Override
    public String getHomeScreenNewsCell(){
        return "home_screen_news_cell";
    }
    @Override
    public String getHomeScreenNewsHeaderTitle(){
        return "home_screen_news_header_title";
    }
    @Override
    public String getHomeScreenNewsTitle(){
        return "home_screen_news_title";
    }
    @Override
    public String getHomeScreenNewsViewAllLink(){
        return "home_news_view_all";
    }
    @Override
    public String getHomeScreenOffersHeaderTitle(){
        return "home_screen_offers_header_title";
    }
    @Override
    public String getHomeScreenOffersViewAllLink(){
        return "home_offers_view_all";
    }
    @Override
    public String getHomeScreenRewardsHeaderTitle(){
        return "home_screen_rewards_header_title";
    }
    @Override
    public String getHomeScreenRewardsViewAllLink(){
        return "home_rewards_view_all";
    }
    /**
     * The text view component labels drop the _label ending in their literals: the info label is
     * home_screen_text_view_component_info, and the link and title labels end the same way.
     */
    @Override
    public String getHomeScreenTextViewComponentCell(){
        return "home_screen_text_view_component_cell";
    }
    @Override
    public String getHomeScreenTextViewComponentInfoLabel(){
        return "home_screen_text_view_component_info";
    }
    @Override
    public String getHomeScreenTextViewComponentLinkLabel(){
        return "home_screen_text_view_component_link";
    }
    @Override
    public String getHomeScreenTextViewComponentTitleLabel(){
        return "home_screen_text_view_component_title";
    }
    @Override
    public String getHomeScreenWelcomeTitle(){
        return "home_screen_welcome_title";
    }
    @Override
    public String getIdealPaymentMethodCell(){
        return "ideal_payment_method_cell";
    }
    /**
     * The item detail identifiers use item_ for the name, description, price, allergens and
     * add-to-cart button. A comment block has a cell, a title and a message, and a paragraph has a
     * cell and text.
     */
    @Override
    public String getItemAddToCartButton(){
        return "item_add_to_cart_button";
    }
    @Override
    public String getItemAllergens(){
        return "item_allergens";
    }
    @Override
    public String getItemCommentCell(){
        return "item_comment_cell";
    }
    @Override
    public String getItemCommentMessageLabel(){
        return "item_comment_message_label";
    }
    @Override
    public String getItemCommentTitleLabel(){
        return "item_comment_title_label";
    }
    @Override
    public String getItemDescription(){
        return "item_description";
    }
    /**
     * Item modifiers and price levels both follow the combo-item layout: a cell, a checkbox image,
     * a name and a price. Modifiers add group name and instructions under item_modifier_group_.
     */
    @Override
    public String getItemModifierCell(){
        return "item_modifier_cell";
    }
    @Override
    public String getItemModifierCheckboxImage(){
        return "item_modifier_checkbox_image";
    }
    @Override
    public String getItemModifierGroupInstructions(){
        return "item_modifier_group_instructions";
    }
    @Override
    public String getItemModifierGroupName(){
        return "item_modifier_group_name";
    }
    @Override
    public String getItemModifierName(){
        return "item_modifier_name";
    }
    @Override
    public String getItemModifierPrice(){
        return "item_modifier_price";
    }
    @Override
    public String getItemName(){
        return "item_name";
    }
    @Override
    public String getItemParagraphCell(){
        return "item_paragraph_cell";
    }
    @Override
    public String getItemParagraphText(){
        return "item_paragraph_text";
    }
    @Override
    public String getItemPrice(){
        return "item_price";
    }
    @Override
    public String getItemPriceLevelCell(){
        return "item_price_level_cell";
    }
    @Override
    public String getItemPriceLevelCheckboxImage(){
        return "item_price_level_checkbox_image";
    }
    @Override
    public String getItemPriceLevelName(){
        return "item_price_level_name";
    }
    @Override
    public String getItemPriceLevelPrice(){
        return "item_price_level_price";
    }
    @Override
    public String getItemQuantityLabel(){
        return "item_quantity_label";
    }
    @Override
    public String getItemQuantityMinusButton(){
        return "item_quantity_minus_button";
    }
    @Override
    public String getItemQuantityPlusButton(){
        return "item_quantity_plus_button";
    }
    /**
     * The large loyalty card has a cell, a points label and a title label, parallel to the compact
     * card group.
     */
    @Override
    public String getLargeLoyaltyCardCell(){
        return "large_loyalty_card_cell";
    }
    @Override
    public String getLargeLoyaltyCardPointsLabel(){
        return "large_loyalty_card_points_label";
    }
    @Override
    public String getLargeLoyaltyCardTitleLabel(){
        return "large_loyalty_card_title_label";
    }
    /**
     * The forgot-password literal has no login_ prefix, while the other login password controls
     * start with login_password_. The show/hide button matches the password-field pattern used
     * elsewhere.
     */
    @Override
    public String getLoginForgotPasswordButton(){
        return "forgot_password_button";
    }
    @Override
    public String getLoginPasswordConfirmButton(){
        return "login_password_confirm_button";
    }
    @Override
    public String getLoginPasswordInputField(){
        return "login_password_input_field";
    }
    @Override
    public String getLoginPasswordShowHideButton(){
        return "login_password_show_hide_button";
    }
    /**
     * Loyalty card content includes barcode, QR code and logo images, the customer full name and
     * the loyalty code under loyalty_card_. The overlay adds instruction, link and title entries,
     * each as a cell and a label.
     */
    @Override
    public String getLoyaltyCardBarCodeImage(){
        return "loyalty_card_bar_code_image";
    }
    @Override
    public String getLoyaltyCardCell(){
        return "loyalty_card_cell";
    }
    @Override
    public String getLoyaltyCardCustomerFullName(){
        return "loyalty_card_customer_full_name";
    }
    @Override
    public String getLoyaltyCardLogoImage(){
        return "loyalty_card_logo_image";
    }
    @Override
    public String getLoyaltyCardLoyaltyCode(){
        return "loyalty_card_loyalty_code";
    }
    @Override
    public String getLoyaltyCardOverlayInstructionCell(){
        return "loyalty_card_overlay_instruction_cell";
    }
    @Override
    public String getLoyaltyCardOverlayInstructionLabel(){
        return "loyalty_card_overlay_instruction_label";
    }
    @Override
    public String getLoyaltyCardOverlayLinkCell(){
        return "loyalty_card_overlay_link_cell";
    }
    @Override
    public String getLoyaltyCardOverlayLinkLabel(){
        return "loyalty_card_overlay_link_label";
    }
    @Override
    public String getLoyaltyCardOverlayTitleCell(){
        return "loyalty_card_overlay_title_cell";
    }
    @Override
    public String getLoyaltyCardOverlayTitleLabel(){
        return "loyalty_card_overlay_title_label";
    }
    @Override
    public String getLoyaltyCardQRCodeImage(){
        return "loyalty_card_qr_code_image";
    }
    /**
     * The loyalty congratulations, expiration, floating header, link, login, program header and
     * use-points identifiers all start with loyalty_. Cells and their labels differ only in the
     * final segment.
     */
    @Override
    public String getLoyaltyCongratulationsMessageLabel(){
        return "loyalty_congratulations_message_label";
    }
    @Override
    public String getLoyaltyCongratulationsPointsCell(){
        return "loyalty_congratulations_points_cell";
    }
    @Override
    public String getLoyaltyCongratulationsTitleLabel(){
        return "loyalty_congratulations_title_label";
    }
    @Override
    public String getLoyaltyExpirationPointsTitleLabel(){
        return "loyalty_expiration_points_title_label";
    }
    @Override
    public String getLoyaltyFloatingHeaderPointsLabel(){
        return "loyalty_floating_header_points_label";
    }
    @Override
    public String getLoyaltyFloatingHeaderTitleLabel(){
        return "loyalty_floating_header_title_label";
    }
    @Override
    public String getLoyaltyLinkCell(){
        return "loyalty_link_cell";
    }
    @Override
    public String getLoyaltyLinkTitleLabel(){
        return "loyalty_link_title_label";
    }
    @Override
    public String getLoyaltyLoginCell(){
        return "loyalty_login_cell";
    }
    @Override
    public String getLoyaltyProgramHeaderCell(){
        return "loyalty_program_header_cell";
    }
    @Override
    public String getLoyaltyProgramHeaderMessageLabel(){
        return "loyalty_program_header_message_label";
    }
    @Override
    public String getLoyaltyProgramHeaderTitleLabel(){
        return "loyalty_program_header_title_label";
    }
    @Override
    public String getLoyaltyUsePointsButton(){
        return "loyalty_use_points_button";
    }
    @Override
    public String getLoyaltyUsePointsCell(){
        return "loyalty_use_points_cell";
    }
    /**
     * The map identifiers cover the center and close buttons, user and venue markers and an order
     * type label. The venue card view shares map_venue_card_view_, and its title and description
     * literals end in _label.
     */
    @Override
    public String getMapCenterButton(){
        return "map_center_button";
    }
    @Override
    public String getMapCloseButton(){
        return "map_close_button";
    }
    @Override
    public String getMapCurrentUserMarker(){
        return "map_current_user_marker";
    }
    @Override
    public String getMapOrderTypeLabel(){
        return "map_order_type_label";
    }
    @Override
    public String getMapVenueCardView(){
        return "map_venue_card_view";
    }
    @Override
    public String getMapVenueCardViewDescription(){
        return "map_venue_card_view_description_label";
    }
    @Override
    public String getMapVenueCardViewTitle(){
        return "map_venue_card_view_title_label";
    }
    @Override
    public String getMapVenueMarker(){
        return "map_venue_marker";
    }
    /**
     * This literal shares the map_venue_card_view_ prefix with the venue card title and
     * description, so it ends in map_venue_card_view_refund_label.
     */
    @Override
    public String getMapViewCardViewRefund(){
        return "map_venue_card_view_refund_label";
    }
    /**
     * The menu identifiers group into category and subcategory labels, order type cell with name
     * and info, venue texts and the view-cart button, all under menu_.
     */
    @Override
    public String getMenuCategoryNameLabel(){
        return "menu_category_name_label";
    }
    /**
     * The menu discount block (add, cell, description, info, remove, title) is mirrored by the
     * summary_discount_ block further down. In both, the info getter returns an _info_paragraph
     * literal.
     */
    @Override
    public String getMenuDiscountAdd(){
        return "menu_discount_add";
    }
    @Override
    public String getMenuDiscountCell(){
        return "menu_discount_cell";
    }
    @Override
    public String getMenuDiscountDescription(){
        return "menu_discount_description";
    }
    @Override
    public String getMenuDiscountInfo(){
        return "menu_discount_info_paragraph";
    }
    @Override
    public String getMenuDiscountRemove(){
        return "menu_discount_remove";
    }
    @Override
    public String getMenuDiscountTitle(){
        return "menu_discount_title";
    }
    @Override
    public String getMenuOrderTypeCell(){
        return "menu_order_type_cell";
    }
    @Override
    public String getMenuOrderTypeInfoLabel(){
        return "menu_order_type_info_label";
    }
    @Override
    public String getMenuOrderTypeName(){
        return "menu_order_type_name";
    }
    @Override
    public String getMenuSubcategoryCell(){
        return "menu_subcategory_cell";
    }
    @Override
    public String getMenuSubcategoryNameLabel(){
        return "menu_subcategory_name_label";
    }
    @Override
    public String getMenuSubcategoryServingTimeLabel(){
        return "menu_subcategory_serving_time_label";
    }
    @Override
    public String getMenuVenueDeliveryFee(){
        return "menu_venue_delivery_fee";
    }
    @Override
    public String getMenuVenueDescription(){
        return "menu_venue_description";
    }
    @Override
    public String getMenuVenueName(){
        return "menu_venue_name";
    }
    @Override
    public String getMenuVenueTranslation(){
        return "menu_venue_translation";
    }
    @Override
    public String getMenuViewCartButton(){
        return "menu_view_cart_button";
    }
    @Override
    public String getMercadoPagoPaymentMethodCell(){
        return "mercado_pago_payment_method_cell";
    }
    /**
     * The navigation identifiers split into bar buttons (close, info) and navigation_screen_
     * entries. Some entries end in _cell and some do not, for example
     * navigation_screen_account_cell beside navigation_screen_receipts.
     */
    @Override
    public String getNavigationCloseButton(){
        return "navigation_close_button";
    }
    @Override
    public String getNavigationInfoButton(){
        return "navigation_info_button";
    }
    @Override
    public String getNavigationScreenAccountCell(){
        return "navigation_screen_account_cell";
    }
    @Override
    public String getNavigationScreenContactCell(){
        return "navigation_screen_contact_cell";
    }
    @Override
    public String getNavigationScreenFeedbackCell(){
        return "navigation_screen_feedback_cell";
    }
    @Override
    public String getNavigationScreenLoginAndRegister(){
        return "navigation_screen_login_and_register";
    }
    @Override
    public String getNavigationScreenPaymentMethods(){
        return "navigation_screen_payment_methods";
    }
    @Override
    public String getNavigationScreenReceipts(){
        return "navigation_screen_receipts";
    }
    @Override
    public String getNavigationScreenSettings(){
        return "navigation_screen_settings";
    }
    @Override
    public String getNavigationScreenShareCell(){
        return "navigation_screen_share_cell";
    }
    @Override
    public String getNavigationScreenSocialsCell(){
        return "navigation_screen_socials_cell";
    }
    @Override
    public String getNearestTitleLabel(){
        return "nearest_title_label";
    }
    /**
     * The new password field follows the password-field pattern (top label, input field, show/hide
     * button, bottom label) under new_password_.
     */
    @Override
    public String getNewPasswordBottomLabel(){
        return "new_password_bottom_label";
    }
    @Override
    public String getNewPasswordInputField(){
        return "new_password_input_field";
    }
    @Override
    public String getNewPasswordShowHideButton(){
        return "new_password_show_hide_button";
    }
    @Override
    public String getNewPasswordTopLabel(){
        return "new_password_top_label";
    }
    /**
     * The news article cell and title label return article_cell and article_title_label, sharing
     * the article_ prefix with the article detail getters near the top.
     */
    @Override
    public String getNewsArticleCell(){
        return "article_cell";
    }
    @Override
    public String getNewsArticleTitleLabel(){
        return "article_title_label";
    }
    @Override
    public String getNewsTitleLabel(){
        return "news_title_label";
    }
    /**
     * The offers item identifiers cover a cell with name, description, info and register-to-use
     * labels, plus filter and sort-by buttons, under offers_item_.
     */
    @Override
    public String getOffersItemCell(){
        return "offers_item_cell";
    }
    @Override
    public String getOffersItemDescriptionLabel(){
        return "offers_item_description_label";
    }
    @Override
    public String getOffersItemFilterButton(){
        return "offers_item_filter_button";
    }
    @Override
    public String getOffersItemInfoLabel(){
        return "offers_item_info_label";
    }
    @Override
    public String getOffersItemNameLabel(){
        return "offers_item_name_label";
    }
    @Override
    public String getOffersItemRegisterToUseLabel(){
        return "offers_item_register_to_use_label";
    }
    @Override
    public String getOffersItemSortByButton(){
        return "offers_item_sort_by_button";
    }
    /**
     * The ASAP and pickup-time cell getters take a value but return the same literal for any
     * argument, including null.
     */
    @Override
    public String getOrderTypeAsapCell(String value){
        return "order_type_asap_cell";
    }
    @Override
    public String getOrderTypeAsapLabel(){
        return "order_type_asap_label";
    }
    /**
     * The order type cells cover dineIn, dineIn quick service and takeout. The number input has
     * the usual top label, bottom label and clear button, and an OK button confirms it.
     */
    @Override
    public String getOrderTypeDineInCell(){
        return "order_type_dineIn_cell";
    }
    @Override
    public String getOrderTypeDineInQuickServiceCell(){
        return "order_type_dineIn_quick_service_cell";
    }
    @Override
    public String getOrderTypeNumberInput(){
        return "order_type_number_input";
    }
    @Override
    public String getOrderTypeNumberInputBottomLabel(){
        return "order_type_number_input_bottom_label";
    }
    @Override
    public String getOrderTypeNumberInputClearButton(){
        return "order_type_number_input_clear_button";
    }
    @Override
    public String getOrderTypeNumberInputTopLabel(){
        return "order_type_number_input_top_label";
    }
    @Override
    public String getOrderTypeOKButton(){
        return "order_type_ok_button";
    }
    @Override
    public String getOrderTypePickupTimeCell(String value){
        return "order_type_pickup_time_cell";
    }
    @Override
    public String getOrderTypePickupTimeLabel(){
        return "order_type_pickup_time_label";
    }
    @Override
    public String getOrderTypeTakeoutCell(){
        return "order_type_takeout_cell";
    }
    /**
     * Returns ordering_in_advance_label for every value passed, null included. The argument plays
     * no part in the result.
     */
    @Override
    public String getOrderingInAdvanceLabel(String value){
        return "ordering_in_advance_label";
    }
    /**
     * The orders screen has a customer header, a nearest header with view-all, near-you venue
     * cells, an order card with title and description, and order type entries for delivery,
     * dineIn, foodspot and takeout.
     */
    @Override
    public String getOrdersScreenCustomerHeaderTitle(){
        return "orders_screen_customer_header_title";
    }
    @Override
    public String getOrdersScreenNearYouVenueCell(){
        return "orders_screen_near_you_venue_cell";
    }
    @Override
    public String getOrdersScreenNearYouVenueName(){
        return "orders_screen_near_you_venue_name";
    }
    @Override
    public String getOrdersScreenNearestHeaderCell(){
        return "orders_screen_nearest_header_cell";
    }
    @Override
    public String getOrdersScreenNearestHeaderTitle(){
        return "orders_screen_nearest_header_title";
    }
    @Override
    public String getOrdersScreenNearestViewAll(){
        return "orders_screen_nearest_view_all";
    }
    @Override
    public String getOrdersScreenOrderCard(){
        return "orders_screen_order_card";
    }
    @Override
    public String getOrdersScreenOrderCardDescription(){
        return "orders_screen_order_card_description";
    }
    @Override
    public String getOrdersScreenOrderCardTitle(){
        return "orders_screen_order_card_title";
    }
    @Override
    public String getOrdersScreenOrderTypeDelivery(){
        return "orders_screen_order_type_delivery";
    }
    @Override
    public String getOrdersScreenOrderTypeDineIn(){
        return "orders_screen_order_type_dineIn";
    }
    @Override
    public String getOrdersScreenOrderTypeFoodspot(){
        return "orders_screen_order_type_foodspot";
    }
    @Override
    public String getOrdersScreenOrderTypeTakeout(){
        return "orders_screen_order_type_takeout";
    }
    @Override
    public String getPayMayaPaymentMethodCell(){
        return "paymaya_payment_method_cell";
    }
    @Override
    public String getPayPalPaymentMethodCell(){
        return "pay_pal_payment_method_cell";
    }
    /**
     * The payment method detail identifiers (country, country paragraph, type, description, zip
     * code, delete button, list cell) share payment_method_.
     */
    @Override
    public String getPaymentMethodCountry(){
        return "payment_method_country";
    }
    @Override
    public String getPaymentMethodCountryParagraphView(){
        return "payment_method_country_paragraph_view";
    }
    @Override
    public String getPaymentMethodDeleteButton(){
        return "payment_method_delete_button";
    }
    @Override
    public String getPaymentMethodDescription(){
        return "payment_method_description";
    }
    /**
     * Digits are spelled out in the literal: the method says Last4 and the string says
     * last_four_digits.
     */
    @Override
    public String getPaymentMethodLast4Digits(){
        return "payment_method_last_four_digits";
    }
    @Override
    public String getPaymentMethodListCell(){
        return "payment_method_list_cell";
    }
    @Override
    public String getPaymentMethodType(){
        return "payment_method_type";
    }
    @Override
    public String getPaymentMethodZipCode(){
        return "payment_method_zip_code";
    }
    /**
     * The Paystack cells name the channel between paystack_ and _payment_method_cell: bank,
     * transfer, ussd and visa_qr.
     */
    @Override
    public String getPaystackBankPaymentMethodCell(){
        return "paystack_bank_payment_method_cell";
    }
    @Override
    public String getPaystackTransferPaymentMethodCell(){
        return "paystack_transfer_payment_method_cell";
    }
    @Override
    public String getPaystackUssdPaymentMethodCell(){
        return "paystack_ussd_payment_method_cell";
    }
    @Override
    public String getPaystackVisaQrPaymentMethodCell(){
        return "paystack_visa_qr_payment_method_cell";
    }
    /**
     * Each permission screen (internet, location, notifications, onboarding) has a heading title
     * and description under permission_<kind>_heading_. Location and notifications add a button.
     */
    @Override
    public String getPermissionInternetHeadingDescription(){
        return "permission_internet_heading_description";
    }
    @Override
    public String getPermissionInternetHeadingTitle(){
        return "permission_internet_heading_title";
    }
    @Override
    public String getPermissionLocationButton(){
        return "permission_location_button";
    }
    @Override
    public String getPermissionLocationHeadingDescription(){
        return "permission_location_heading_description";
    }
    @Override
    public String getPermissionLocationHeadingTitle(){
        return "permission_location_heading_title";
    }
    @Override
    public String getPermissionNotificationsButton(){
        return "permission_notifications_button";
    }
    @Override
    public String getPermissionNotificationsHeadingDescription(){
        return "permission_notifications_heading_description";
    }
    @Override
    public String getPermissionNotificationsHeadingTitle(){
        return "permission_notifications_heading_title";
    }
    @Override
    public String getPermissionOnBoardingHeadingDescription(){
        return "permission_onboarding_heading_description";
    }
    @Override
    public String getPermissionOnBoardingHeadingTitle(){
        return "permission_onboarding_heading_title";
    }
    @Override
    public String getPermissionOnBoardingParagraphLabel(){
        return "permission_onboarding_paragraph_label";
    }
    /**
     * The onboarding button literal uses onboarding, while the method name says Onboard. The
     * update-required button drops the permission_ prefix entirely.
     */
    @Override
    public String getPermissionOnboardButton(){
        return "permission_onboarding_button";
    }
    @Override
    public String getPermissionUpdateRequiredButton(){
        return "update_required_button";
    }
    /**
     * The phone update form mirrors email update: the input roles sit under phone_update_, and the
     * heading title literal includes _cell_title.
     */
    @Override
    public String getPhoneUpdateBottomLabel(){
        return "phone_update_bottom_label";
    }
    @Override
    public String getPhoneUpdateClearButton(){
        return "phone_update_clear_button";
    }
    @Override
    public String getPhoneUpdateHeadingCell(){
        return "phone_update_heading_cell";
    }
    @Override
    public String getPhoneUpdateHeadingTitle(){
        return "phone_update_heading_cell_title";
    }
    @Override
    public String getPhoneUpdateInputField(){
        return "phone_update_input_field";
    }
    @Override
    public String getPhoneUpdateSaveButton(){
        return "phone_update_save_button";
    }
    @Override
    public String getPhoneUpdateTopLabel(){
        return "phone_update_top_label";
    }
    /**
     * The powered-by identifiers include a bare powered_by_menu, a label, and a home cell variant.
     */
    @Override
    public String getPoweredByMenu(){
        return "powered_by_menu";
    }
    @Override
    public String getPoweredByMenuHomeCell(){
        return "powered_by_menu_home_cell";
    }
    @Override
    public String getPoweredByMenuLabel(){
        return "powered_by_menu_label";
    }
    /**
     * The about section title is returned under the navigation_screen_ prefix, grouping it with
     * the navigation screen entries even though its method name starts with Profile.
     */
    @Override
    public String getProfileAboutSectionTitle(){
        return "navigation_screen_about_section_title";
    }
    /**
     * The promotion identifiers split into single promotion cells (cell, name, expiration) and the
     * promotions screen (heading cell and title, paragraph text, enter-promo-code cell and title).
     */
    @Override
    public String getPromotionCell(){
        return "promotion_cell";
    }
    @Override
    public String getPromotionExpiration(){
        return "promotion_expiration";
    }
    @Override
    public String getPromotionName(){
        return "promotion_name";
    }
    @Override
    public String getPromotionsEnterPromoCodeCell(){
        return "promotions_enter_promo_code_cell";
    }
    @Override
    public String getPromotionsEnterPromoCodeTitle(){
        return "promotions_enter_promo_code_title";
    }
    @Override
    public String getPromotionsHeadingCell(){
        return "promotions_heading_cell";
    }
    @Override
    public String getPromotionsHeadingTitle(){
        return "promotions_heading_title";
    }
    @Override
    public String getPromotionsParagraphText(){
        return "promotions_paragraph_text";
    }
    /**
     * The receipt detail identifiers start with receipt_info_, including those whose methods drop
     * Info: date and time, item name, price and quantity, order type and time, refunded label and
     * venue name.
     */
    @Override
    public String getReceiptDateAndTime(){
        return "receipt_info_date_and_time";
    }
    @Override
    public String getReceiptInfoAddressCell(){
        return "receipt_info_address_cell";
    }
    @Override
    public String getReceiptInfoAddressParagraphLabel(){
        return "receipt_info_address_paragraph_label";
    }
    @Override
    public String getReceiptInfoAddressTitleLabel(){
        return "receipt_info_address_title_label";
    }
    @Override
    public String getReceiptInfoCancelOrderCell(){
        return "receipt_info_cancel_order_cell";
    }
    /**
     * The receipt info rows cover address (cell, title, paragraph), delivery address header,
     * discount card (cell, type, value), item comment, modifier and price level, subtotal and
     * total cells, tax number, card info, cancel order cell and table footer.
     */
    @Override
    public String getReceiptInfoCardInfo(){
        return "receipt_info_card_info";
    }
    @Override
    public String getReceiptInfoDeliveryAddressHeaderCell(){
        return "receipt_info_delivery_address_header_cell";
    }
    @Override
    public String getReceiptInfoDeliveryAddressHeaderTextLabel(){
        return "receipt_info_delivery_address_header_text_label";
    }
    @Override
    public String getReceiptInfoDiscountCardCell(){
        return "receipt_info_discount_card_cell";
    }
    @Override
    public String getReceiptInfoDiscountCardType(){
        return "receipt_info_discount_card_type";
    }
    @Override
    public String getReceiptInfoDiscountCardValue(){
        return "receipt_info_discount_card_value";
    }
    @Override
    public String getReceiptInfoItemComment(){
        return "receipt_info_item_comment";
    }
    @Override
    public String getReceiptInfoItemModifier(){
        return "receipt_info_item_modifier";
    }
    @Override
    public String getReceiptInfoItemPriceLevel(){
        return "receipt_info_item_price_level";
    }
    @Override
    public String getReceiptInfoSubtotalCell(){
        return "receipt_info_subtotal_cell";
    }
    @Override
    public String getReceiptInfoTableFooterView(){
        return "receipt_info_table_footer_view";
    }
    @Override
    public String getReceiptInfoTaxNumber(){
        return "receipt_info_tax_number";
    }
    @Override
    public String getReceiptInfoTotalCell(){
        return "receipt_info_total_cell";
    }
    @Override
    public String getReceiptItemName(){
        return "receipt_info_item_name";
    }
    @Override
    public String getReceiptItemPrice(){
        return "receipt_info_item_price";
    }
    @Override
    public String getReceiptItemQuantity(){
        return "receipt_info_item_quantity";
    }
    /**
     * Unlike the receipt detail identifiers, the receipt list cell and order status card literals
     * have no info_ segment.
     */
    @Override
    public String getReceiptListCell(){
        return "receipt_list_cell";
    }
    @Override
    public String getReceiptOrderStatusCard(){
        return "receipt_order_status_card";
    }
    @Override
    public String getReceiptOrderTypeAndTime(){
        return "receipt_info_order_type_and_time";
    }
    @Override
    public String getReceiptRefundedLabel(){
        return "receipt_info_refunded_label";
    }
    @Override
    public String getReceiptVenueName(){
        return "receipt_info_venue_name";
    }
    /**
     * This is the refund label/value pair, shaped like the delivery fee pair.
     */
    @Override
    public String getRefund(){
        return "refund";
    }
    @Override
    public String getRefundValue(){
        return "refund_value";
    }
    /**
     * Registration fields (email, first name, last name, phone, password) use
     * registration_<field>_ with input roles. The password field has a show/hide button and a
     * confirm button instead of a clear button.
     */
    @Override
    public String getRegistrationEmailBottomLabel(){
        return "registration_email_bottom_label";
    }
    @Override
    public String getRegistrationEmailClearButton(){
        return "registration_email_clear_button";
    }
    @Override
    public String getRegistrationEmailInputField(){
        return "registration_email_input_field";
    }
    /**
     * The email step's next button literal is registration_next_button, with no email_ segment,
     * while the name step uses registration_name_next_button.
     */
    @Override
    public String getRegistrationEmailNextButton(){
        return "registration_next_button";
    }
    @Override
    public String getRegistrationEmailTopLabel(){
        return "registration_email_top_label";
    }
    @Override
    public String getRegistrationFirstNameBottomLabel(){
        return "registration_first_name_bottom_label";
    }
    @Override
    public String getRegistrationFirstNameClearButton(){
        return "registration_first_name_clear_button";
    }
    @Override
    public String getRegistrationFirstNameInputField(){
        return "registration_first_name_input_field";
    }
    @Override
    public String getRegistrationLastNameBottomLabel(){
        return "registration_last_name_bottom_label";
    }
    @Override
    public String getRegistrationLastNameClearButton(){
        return "registration_last_name_clear_button";
    }
    @Override
    public String getRegistrationLastNameInputField(){
        return "registration_last_name_input_field";
    }
    @Override
    public String getRegistrationNameNextButton(){
        return "registration_name_next_button";
    }
    @Override
    public String getRegistrationPasswordBottomLabel(){
        return "registration_password_bottom_label";
    }
    @Override
    public String getRegistrationPasswordConfirmButton(){
        return "registration_password_confirm_button";
    }
    @Override
    public String getRegistrationPasswordInputField(){
        return "registration_password_input_field";
    }
    @Override
    public String getRegistrationPasswordShowHideButton(){
        return "registration_password_show_hide_button";
    }
    @Override
    public String getRegistrationPhoneBottomLabel(){
        return "registration_phone_bottom_label";
    }
    @Override
    public String getRegistrationPhoneClearButton(){
        return "registration_phone_clear_button";
    }
    @Override
    public String getRegistrationPhoneInputField(){
        return "registration_phone_input_field";
    }
    @Override
    public String getRegistrationPhoneTopLabel(){
        return "registration_phone_top_label";
    }
    /**
     * The repeat new password field completes the change-password form with the same four roles
     * under repeat_new_password_.
     */
    @Override
    public String getRepeatNewPasswordBottomLabel(){
        return "repeat_new_password_bottom_label";
    }
    @Override
    public String getRepeatNewPasswordInputField(){
        return "repeat_new_password_input_field";
    }
    @Override
    public String getRepeatNewPasswordShowHideButton(){
        return "repeat_new_password_show_hide_button";
    }
    @Override
    public String getRepeatNewPasswordTopLabel(){
        return "repeat_new_password_top_label";
    }
    /**
     * The rewards enter-promo button literal drops Code, like the other enter-promo identifiers.
     * The rewards item cell holds name and description labels.
     */
    @Override
    public String getRewardsEnterPromoCodeButton(){
        return "rewards_enter_promo_button";
    }
    @Override
    public String getRewardsItemCell(){
        return "rewards_item_cell";
    }
    @Override
    public String getRewardsItemDescriptionLabel(){
        return "rewards_item_description_label";
    }
    @Override
    public String getRewardsItemNameLabel(){
        return "rewards_item_name_label";
    }
    /**
     * The scan card button and scan instruction labels have no screen prefix beyond scan_.
     */
    @Override
    public String getScanCardButton(){
        return "scan_card_button";
    }
    @Override
    public String getScanInstructionsDescriptionLabel(){
        return "scan_instructions_description_label";
    }
    @Override
    public String getScanInstructionsTitleLabel(){
        return "scan_instructions_title_label";
    }
    /**
     * The secure3D literals keep an uppercase D and add info_ (secure3D_info_...). A lowercased
     * comparison will therefore not match them.
     */
    @Override
    public String getSecure3DBulletCell(){
        return "secure3D_info_bullet_cell";
    }
    @Override
    public String getSecure3DBulletCellText(){
        return "secure3D_info_bullet_cell_text";
    }
    @Override
    public String getSecure3DInfoButton(){
        return "secure3D_info_button";
    }
    @Override
    public String getSecure3DInfoHeadingDescription(){
        return "secure3D_info_heading_description";
    }
    @Override
    public String getSecure3DInfoHeadingTitle(){
        return "secure3D_info_heading_title";
    }
    @Override
    public String getSecure3DInfoImageCell(){
        return "secure3D_info_image_cell";
    }
    /**
     * The security code field has a bottom label, a clear button and an input field, with no card_
     * prefix.
     */
    @Override
    public String getSecurityCodeBottomLabel(){
        return "security_code_bottom_label";
    }
    @Override
    public String getSecurityCodeClearButton(){
        return "security_code_clear_button";
    }
    @Override
    public String getSecurityCodeInputField(){
        return "security_code_input_field";
    }
    /**
     * Select-location choices (current and manual) each have a cell and a title label. The manual
     * one's label literal is select_location_manual_location_label, without title_.
     */
    @Override
    public String getSelectLocationCurrentLocationCell(){
        return "select_location_current_location_cell";
    }
    @Override
    public String getSelectLocationCurrentLocationTitleLabel(){
        return "select_location_current_location_title_label";
    }
    @Override
    public String getSelectLocationHeadingCell(){
        return "select_location_heading_cell";
    }
    @Override
    public String getSelectLocationHeadingTitle(){
        return "select_location_heading_title";
    }
    @Override
    public String getSelectLocationManualLocationCell(){
        return "select_location_manual_location_cell";
    }
    @Override
    public String getSelectLocationManualLocationTitleLabel(){
        return "select_location_manual_location_label";
    }
    /**
     * The select payment method screen has a cell, an add-payment-method cell and a save button
     * under select_payment_method_.
     */
    @Override
    public String getSelectPaymentAddPaymentMethodCell(){
        return "select_payment_method_add_payment_method_cell";
    }
    @Override
    public String getSelectPaymentMethodCell(){
        return "select_payment_method_cell";
    }
    @Override
    public String getSelectPaymentMethodSaveButton(){
        return "select_payment_method_save_button";
    }
    /**
     * The settings literals end in _cell even where the method name does not; the notification one
     * uses the plural notification_permissions_cell.
     */
    @Override
    public String getSettingsDeleteAccountCell(){
        return "settings_delete_account_cell";
    }
    @Override
    public String getSettingsLocationPermission(){
        return "settings_location_permission_cell";
    }
    @Override
    public String getSettingsNotificationPermission(){
        return "settings_notification_permissions_cell";
    }
    /**
     * The smart order travel types (cycling, driving, walking) use smart_order_<mode>_type. The
     * info and permission identifiers follow, under smart_order_ or smart_orders_ as each literal
     * shows.
     */
    @Override
    public String getSmartOrderCyclingType(){
        return "smart_order_cycling_type";
    }
    @Override
    public String getSmartOrderDrivingType(){
        return "smart_order_driving_type";
    }
    @Override
    public String getSmartOrderWalkingType(){
        return "smart_order_walking_type";
    }
    @Override
    public String getSmartOrdersBulletCell(){
        return "smart_order_info_bullet_cell";
    }
    @Override
    public String getSmartOrdersBulletCellText(){
        return "smart_orders_info_bullet_cell_text";
    }
    @Override
    public String getSmartOrdersInfoButton(){
        return "smart_orders_info_button";
    }
    @Override
    public String getSmartOrdersInfoHeadingDescription(){
        return "smart_order_info_heading_description";
    }
    @Override
    public String getSmartOrdersInfoHeadingTitle(){
        return "smart_orders_info_heading_title";
    }
    @Override
    public String getSmartOrdersInfoImageCell(){
        return "smart_order_info_image_cell";
    }
    @Override
    public String getSmartOrdersPermissionDescriptionLabel(){
        return "smart_orders_permission_description_label";
    }
    @Override
    public String getSmartOrdersPermissionTitleLabel(){
        return "smart_orders_permission_title_label";
    }
    @Override
    public String getSmartOrdersSettingsButton(){
        return "smart_orders_settings_button";
    }
    /**
     * The sort overlay has a heading cell and label, an overlay cell and an apply button. The name
     * label getter returns the same literal for any value, including null.
     */
    @Override
    public String getSortApplyButton(){
        return "sort_apply_button";
    }
    @Override
    public String getSortHeadingCell(){
        return "sort_heading_cell";
    }
    @Override
    public String getSortHeadingLabel(){
        return "sort_heading_label";
    }
    @Override
    public String getSortOverlayCell(){
        return "sort_overlay_cell";
    }
    @Override
    public String getSortOverlayNameLabel(String value){
        return "sort_overlay_name_label";
    }
    /**
     * The order status identifiers cover address (cell, title, paragraph), header and subheader
     * texts, action cells (cancel, directions, phone, receipt, track order, map, POS code), a here
     * button, self-serving items and venue details, under status_.
     */
    @Override
    public String getStatusAddressCell(){
        return "status_address_cell";
    }
    @Override
    public String getStatusAddressParagraphLabel(){
        return "status_address_paragraph_label";
    }
    @Override
    public String getStatusAddressTitleLabel(){
        return "status_address_title_label";
    }
    @Override
    public String getStatusCancelOrderCell(){
        return "status_cancel_order_cell";
    }
    @Override
    public String getStatusDirectionsCell(){
        return "status_directions_cell";
    }
    @Override
    public String getStatusHeaderDescriptionLabel(){
        return "status_header_description_label";
    }
    @Override
    public String getStatusHeaderTitleLabel(){
        return "status_header_title_label";
    }
    @Override
    public String getStatusHereButton(){
        return "status_here_button";
    }
    /**
     * This literal has no status_ prefix and reads item_heading_text_label.
     */
    @Override
    public String getStatusItemHeadingTextLabel(){
        return "item_heading_text_label";
    }
    @Override
    public String getStatusMapCell(){
        return "status_map_cell";
    }
    @Override
    public String getStatusPOSCodeCell(){
        return "status_pos_code_cell";
    }
    @Override
    public String getStatusPhoneCell(){
        return "status_phone_cell";
    }
    @Override
    public String getStatusReceiptCell(){
        return "status_receipt_cell";
    }
    @Override
    public String getStatusSelfServingItemCell(){
        return "status_self_serving_item_cell";
    }
    @Override
    public String getStatusSelfServingItemName(){
        return "status_self_serving_item_name";
    }
    @Override
    public String getStatusSelfServingItemQuantity(){
        return "status_self_serving_item_quantity";
    }
    /**
     * The subheading getters return status_subheader_ literals, so the literal says subheader
     * where the method says Subheading.
     */
    @Override
    public String getStatusSubheadingDescriptionLabel(){
        return "status_subheader_description_label";
    }
    @Override
    public String getStatusSubheadingTitleLabel(){
        return "status_subheader_title_label";
    }
    @Override
    public String getStatusTrackOrderCell(){
        return "status_track_order_cell";
    }
    @Override
    public String getStatusVenueAddressCell(){
        return "status_venue_address_cell";
    }
    @Override
    public String getStatusVenueAddressLabel(){
        return "status_venue_address_label";
    }
    @Override
    public String getStatusVenueCell(){
        return "status_venue_cell";
    }
    @Override
    public String getStatusVenueDateAndTimeLabel(){
        return "status_venue_date_and_time_label";
    }
    @Override
    public String getStatusVenueNameLabel(){
        return "status_venue_name_label";
    }
    @Override
    public String getStatusVenueOrderTypeWithPriceLabel(){
        return "status_venue_order_type_with_price_label";
    }
    /**
     * The subcategory identifiers cover an introduction, the name, a serving time label, a
     * view-cart button and item cells with name, description, price, quantity and unavailable
     * labels.
     */
    @Override
    public String getSubcategoryIntroduction(){
        return "subcategory_introduction";
    }
    @Override
    public String getSubcategoryItemCell(){
        return "subcategory_item_cell";
    }
    @Override
    public String getSubcategoryItemDescriptionLabel(){
        return "subcategory_item_description_label";
    }
    @Override
    public String getSubcategoryItemNameLabel(){
        return "subcategory_item_name_label";
    }
    @Override
    public String getSubcategoryItemPriceLabel(){
        return "subcategory_item_price_label";
    }
    @Override
    public String getSubcategoryItemQuantityLabel(){
        return "subcategory_item_quantity_label";
    }
    @Override
    public String getSubcategoryItemUnavailableLabel(){
        return "subcategory_item_unavailable_label";
    }
    @Override
    public String getSubcategoryName(){
        return "subcategory_name";
    }
    @Override
    public String getSubcategoryServingTimeLabel(){
        return "subcategory_serving_time_label";
    }
    @Override
    public String getSubcategoryViewCartButton(){
        return "subcategory_view_cart_button";
    }
    /**
     * This is the subtotal label/value pair, shaped like the delivery fee pair.
     */
    @Override
    public String getSubtotal(){
        return "subtotal";
    }
    @Override
    public String getSubtotalValue(){
        return "subtotal_value";
    }
    /**
     * The order summary identifiers all start with summary_. They cover accrual, area input, cash
     * amount, demographic fields, discounts, items, loyalty subtotal, notification box, order
     * type, payment method, phone number input, the place-order button, slider, smart orders,
     * suggestions, table number, travel mode, unavailable label, vehicle and venue name.
     */
    @Override
    public String getSummaryAccrualCell(){
        return "summary_accrual_cell";
    }
    @Override
    public String getSummaryAccrualLabel(){
        return "summary_accrual_label";
    }
    @Override
    public String getSummaryAreaInput(){
        return "summary_area_input";
    }
    @Override
    public String getSummaryCashAmountCell(){
        return "summary_cash_amount_cell";
    }
    /**
     * Each demographic summary field (company name, ID number) appears as a title, a cell and a
     * value literal, for example summary_demographic_id_number, ..._cell and ..._value. An overlay
     * adds an input field and a button.
     */
    @Override
    public String getSummaryDemographicCompanyName(){
        return "summary_demographic_company_name";
    }
    @Override
    public String getSummaryDemographicCompanyNameCell(){
        return "summary_demographic_company_name_cell";
    }
    @Override
    public String getSummaryDemographicCompanyNameValue(){
        return "summary_demographic_company_name_value";
    }
    @Override
    public String getSummaryDemographicIdNumber(){
        return "summary_demographic_id_number";
    }
    @Override
    public String getSummaryDemographicIdNumberCell(){
        return "summary_demographic_id_number_cell";
    }
    @Override
    public String getSummaryDemographicIdNumberValue(){
        return "summary_demographic_id_number_value";
    }
    @Override
    public String getSummaryDemographicOverlayInputButton(){
        return "summary_demographic_overlay_input_button";
    }
    @Override
    public String getSummaryDemographicOverlayInputField(){
        return "summary_demographic_overlay_input_field";
    }
    @Override
    public String getSummaryDiscountAdd(){
        return "summary_discount_add";
    }
    @Override
    public String getSummaryDiscountCardsHeaderButton(){
        return "summary_discount_cards_header_button";
    }
    @Override
    public String getSummaryDiscountCardsHeaderCell(){
        return "summary_discount_cards_header_cell";
    }
    @Override
    public String getSummaryDiscountCardsHeaderDescription(){
        return "summary_discount_cards_header_description";
    }
    @Override
    public String getSummaryDiscountCardsHeaderTitle(){
        return "summary_discount_cards_header_title";
    }
    @Override
    public String getSummaryDiscountCell(){
        return "summary_discount_cell";
    }
    @Override
    public String getSummaryDiscountDescription(){
        return "summary_discount_description";
    }
    @Override
    public String getSummaryDiscountInfo(){
        return "summary_discount_info_paragraph";
    }
    @Override
    public String getSummaryDiscountRemove(){
        return "summary_discount_remove";
    }
    @Override
    public String getSummaryDiscountTitle(){
        return "summary_discount_title";
    }
    /**
     * The summary item identifiers mirror the receipt item set (name, price, quantity, comment,
     * modifier, price level) under summary_item_, and add a removed cell and label.
     */
    @Override
    public String getSummaryItemCell(){
        return "summary_item_cell";
    }
    @Override
    public String getSummaryItemComment(){
        return "summary_item_comment";
    }
    @Override
    public String getSummaryItemModifier(){
        return "summary_item_modifier";
    }
    @Override
    public String getSummaryItemName(){
        return "summary_item_name";
    }
    @Override
    public String getSummaryItemPrice(){
        return "summary_item_price";
    }
    @Override
    public String getSummaryItemPriceLevel(){
        return "summary_item_price_level";
    }
    @Override
    public String getSummaryItemQuantity(){
        return "summary_item_quantity";
    }
    @Override
    public String getSummaryItemRemovedCell(){
        return "summary_item_removed_cell";
    }
    @Override
    public String getSummaryItemRemovedLabel(){
        return "summary_item_removed_label";
    }
    @Override
    public String getSummaryLoyaltySubtotalCell(){
        return "summary_loyalty_subtotal_cell";
    }
    @Override
    public String getSummaryNotificationBoxButton(){
        return "summary_notification_box_button";
    }
    @Override
    public String getSummaryNotificationBoxText(){
        return "summary_notification_box_text";
    }
    @Override
    public String getSummaryOrderTypeCell(){
        return "summary_order_type_cell";
    }
    @Override
    public String getSummaryOrderTypeInfoLabel(){
        return "summary_order_type_info_label";
    }
    @Override
    public String getSummaryOrderTypeName(){
        return "summary_order_type_name";
    }
    @Override
    public String getSummaryPaymentMethodCell(){
        return "summary_payment_method_cell";
    }
    @Override
    public String getSummaryPaymentMethodNameLabel(){
        return "summary_payment_method_name_label";
    }
    @Override
    public String getSummaryPhoneNumberInput(){
        return "summary_phone_number_input";
    }
    @Override
    public String getSummaryPlaceOrderButton(){
        return "summary_place_order_button";
    }
    @Override
    public String getSummarySlider(){
        return "summary_slider";
    }
    @Override
    public String getSummarySliderCell(){
        return "summary_slider_cell";
    }
    @Override
    public String getSummarySliderLabel(){
        return "summary_slider_label";
    }
    @Override
    public String getSummarySmartOrdersCell(){
        return "summary_smart_orders_cell";
    }
    @Override
    public String getSummarySmartOrdersSwitch(){
        return "summary_smart_orders_switch";
    }
    @Override
    public String getSummarySuggestionCell(){
        return "summary_suggestion_cell";
    }
    @Override
    public String getSummarySuggestionNameLabel(){
        return "summary_suggestion_name_label";
    }
    @Override
    public String getSummarySuggestionPriceLabel(){
        return "summary_suggestion_price_label";
    }
    @Override
    public String getSummarySuggestionSectionTitle(){
        return "summary_suggestion_section_title";
    }
    @Override
    public String getSummaryTableNumberButton(){
        return "summary_table_number_button";
    }
    @Override
    public String getSummaryTableNumberInput(){
        return "summary_table_number_input";
    }
    @Override
    public String getSummaryTravelModeCell(){
        return "summary_travel_mode_cell";
    }
    @Override
    public String getSummaryUnavailableLevel(){
        return "summary_unavailable_label";
    }
    @Override
    public String getSummaryVehicleCell(){
        return "summary_vehicle_cell";
    }
    @Override
    public String getSummaryVehicleDescription(){
        return "summary_vehicle_description";
    }
    @Override
    public String getSummaryVehicleInfo(){
        return "summary_vehicle_info";
    }
    @Override
    public String getSummaryVehicleTitle(){
        return "summary_vehicle_title";
    }
    @Override
    public String getSummaryVenueName(){
        return "summary_venue_name";
    }
    /**
     * This is the surcharge label/value pair, shaped like the delivery fee pair.
     */
    @Override
    public String getSurcharge(){
        return "surcharge";
    }
    @Override
    public String getSurchargeValue(){
        return "surcharge_value";
    }
    @Override
    public String getSwissLunchCheckPaymentMethodCell(){
        return "swiss_lunch_check_payment_method_cell";
    }
    /**
     * The tab bar literals name each tab after tab_bar_ (delivery, home, offers, order, profile,
     * rewards). The tab switcher exposes first and second buttons.
     */
    @Override
    public String getTabBarDelivery(){
        return "tab_bar_delivery";
    }
    @Override
    public String getTabBarHome(){
        return "tab_bar_home";
    }
    @Override
    public String getTabBarOffers(){
        return "tab_bar_offers";
    }
    @Override
    public String getTabBarOrder(){
        return "tab_bar_order";
    }
    @Override
    public String getTabBarProfile(){
        return "tab_bar_profile";
    }
    @Override
    public String getTabBarRewards(){
        return "tab_bar_rewards";
    }
    @Override
    public String getTabSwitcherViewFirstButton(){
        return "tab_switcher_view_first_button";
    }
    @Override
    public String getTabSwitcherViewSecondButton(){
        return "tab_switcher_view_second_button";
    }
    /**
     * The takeout overlay offers curbside and in-restaurant choices. The takeout title label sits
     * beside them.
     */
    @Override
    public String getTakeoutOverlayCurbside(){
        return "takeout_overlay_curbside";
    }
    @Override
    public String getTakeoutOverlayInRestaurant(){
        return "takeout_overlay_in_restaurant";
    }
    @Override
    public String getTakeoutTitleLabel(){
        return "takeout_title_label";
    }
    /**
     * This is the tax label/value pair, shaped like the delivery fee pair. The tax exemption
     * getter returns a vat_exemption literal.
     */
    @Override
    public String getTax(){
        return "tax";
    }
    @Override
    public String getTaxExemption(){
        return "vat_exemption";
    }
    @Override
    public String getTaxExemptionValue(){
        return " vat_exemption_value";
    }
    @Override
    public String getTaxValue(){
        return "tax_value";
    }
    /**
     * The tip and total label/value pairs follow the same label-and-_value shape as the delivery
     * fee.
     */
    @Override
    public String getTip(){
        return "tip";
    }
    @Override
    public String getTipValue(){
        return "tip_value";
    }
    @Override
    public String getTotal(){
        return "total";
    }
    @Override
    public String getTotalValue(){
        return "total_value";
    }
    /**
     * The vehicle form fields (brand and model, color, licence plate) each have a top label,
     * input, clear button and bottom label under vehicle_<field>_. The licence spelling appears in
     * both the method names and the literals.
     */
    @Override
    public String getVehicleBrandAndModelBottomLabel(){
        return "vehicle_brand_and_model_bottom_label";
    }
    @Override
    public String getVehicleBrandAndModelClearButton(){
        return "vehicle_brand_and_model_clear_button";
    }
    @Override
    public String getVehicleBrandAndModelInput(){
        return "vehicle_brand_and_model_input";
    }
    @Override
    public String getVehicleBrandAndModelTopLabel(){
        return "vehicle_brand_and_model_top_label";
    }
    /**
     * The vehicle info block (bullet cell and text, button, heading title and description, image
     * cell) uses vehicle_info_. The form heading and image use plain vehicle_.
     */
    @Override
    public String getVehicleBulletCell(){
        return "vehicle_info_bullet_cell";
    }
    @Override
    public String getVehicleBulletCellText(){
        return "vehicle_info_bullet_cell_text";
    }
    @Override
    public String getVehicleColorBottomLabel(){
        return "vehicle_color_bottom_label";
    }
    @Override
    public String getVehicleColorClearButton(){
        return "vehicle_color_clear_button";
    }
    @Override
    public String getVehicleColorInput(){
        return "vehicle_color_input";
    }
    @Override
    public String getVehicleColorTopLabel(){
        return "vehicle_color_top_label";
    }
    @Override
    public String getVehicleHeadingCell(){
        return "vehicle_heading_cell";
    }
    @Override
    public String getVehicleHeadingDescription(){
        return "vehicle_heading_description";
    }
    @Override
    public String getVehicleHeadingTitle(){
        return "vehicle_heading_title";
    }
    @Override
    public String getVehicleImageCell(){
        return "vehicle_image_cell";
    }
    @Override
    public String getVehicleInfoButton(){
        return "vehicle_info_button";
    }
    @Override
    public String getVehicleInfoHeadingDescription(){
        return "vehicle_info_heading_description";
    }
    @Override
    public String getVehicleInfoHeadingTitle(){
        return "vehicle_info_heading_title";
    }
    @Override
    public String getVehicleInfoImageCell(){
        return "vehicle_info_image_cell";
    }
    @Override
    public String getVehicleLicencePlateBottomLabel(){
        return "vehicle_licence_plate_bottom_label";
    }
    @Override
    public String getVehicleLicencePlateClearButton(){
        return "vehicle_licence_plate_clear_button";
    }
    @Override
    public String getVehicleLicencePlateInput(){
        return "vehicle_licence_plate_input";
    }
    @Override
    public String getVehicleLicencePlateTopLabel(){
        return "vehicle_licence_plate_top_label";
    }
    @Override
    public String getVehicleSaveButton(){
        return "vehicle_save_button";
    }
    /**
     * The venue identifiers split into a list cell with description and title labels and a venue
     * info screen under venue_info_. The info screen has address, map and phone cells, day and
     * time labels, opening hours and imprint headers, and an imprint paragraph.
     */
    @Override
    public String getVenueCell(){
        return "venue_cell";
    }
    @Override
    public String getVenueDescriptionLabel(){
        return "venue_description_label";
    }
    @Override
    public String getVenueInfoAddressCell(){
        return "venue_info_address_cell";
    }
    @Override
    public String getVenueInfoDayLabel(){
        return "venue_info_day_label";
    }
    @Override
    public String getVenueInfoImprintHeader(){
        return "venue_info_imprint_header";
    }
    @Override
    public String getVenueInfoImprintParagraphCell(){
        return "venue_info_imprint_paragraph_cell";
    }
    @Override
    public String getVenueInfoImprintParagraphText(){
        return "venue_info_imprint_paragraph_text";
    }
    @Override
    public String getVenueInfoMapCell(){
        return "venue_info_map_cell";
    }
    @Override
    public String getVenueInfoOpeningHoursHeader(){
        return "venue_info_opening_hours_header";
    }
    @Override
    public String getVenueInfoPhoneCell(){
        return "venue_info_phone_cell";
    }
    @Override
    public String getVenueInfoTimeLabel(){
        return "venue_info_time_label";
    }
    @Override
    public String getVenueInfoVenueDescription(){
        return "venue_info_venue_description";
    }
    @Override
    public String getVenueInfoVenueName(){
        return "venue_info_venue_name";
    }
    @Override
    public String getVenueTitleLabel(){
        return "venue_title_label";
    }
    /**
     * Email verification has a code input with its cell, a confirm button, a heading cell with
     * title and description, and paragraph text. The heading literals include _cell_ as in
     * verify_email_heading_cell_title.
     */
    @Override
    public String getVerifyEmailCodeInput(){
        return "verify_email_code_input";
    }
    @Override
    public String getVerifyEmailCodeInputCell(){
        return "verify_email_code_input_cell";
    }
    @Override
    public String getVerifyEmailConfirmButton(){
        return "verify_email_confirm_button";
    }
    @Override
    public String getVerifyEmailHeadingCell(){
        return "verify_email_heading_cell";
    }
    @Override
    public String getVerifyEmailHeadingDescription(){
        return "verify_email_heading_cell_description";
    }
    @Override
    public String getVerifyEmailHeadingTitle(){
        return "verify_email_heading_cell_title";
    }
    @Override
    public String getVerifyEmailParagraphText(){
        return "verify_email_paragraph_text";
    }
    /**
     * Phone verification repeats the email layout under verify_phone_, apart from the paragraph
     * text, which has no phone counterpart here.
     */
    @Override
    public String getVerifyPhoneCodeInput(){
        return "verify_phone_code_input";
    }
    @Override
    public String getVerifyPhoneCodeInputCell(){
        return "verify_phone_code_input_cell";
    }
    @Override
    public String getVerifyPhoneConfirmButton(){
        return "verify_phone_confirm_button";
    }
    @Override
    public String getVerifyPhoneHeadingCell(){
        return "verify_phone_heading_cell";
    }
    @Override
    public String getVerifyPhoneHeadingDescription(){
        return "verify_phone_heading_cell_description";
    }
    @Override
    public String getVerifyPhoneHeadingTitle(){
        return "verify_phone_heading_cell_title";
    }
    /**
     * The zip code field has a bottom label and a clear button, with no card_ or payment_ prefix.
     */
    @Override
    public String getZipCodeBottomLabel(){
        return "zip_code_bottom_label";
    }
    @Override
    public String getZipCodeClearButton(){
        return "zip_code_clear_button";
    }
    /**
     * These three methods lack the get prefix, so the alphabetical layout places them after every
     * get... method. The Facebook literal abbreviates the provider to fb
     * (login_and_register_with_fb_button).
     */
    @Override
    public String loginAndRegisterWithEmailButton(){
        return "login_and_register_with_email_button";
    }
    @Override
    public String loginAndRegisterWithFacebookButton(){
        return "login_and_register_with_fb_button";
    }
    @Override
    public String loginAndRegisterWithPhoneNumberButton(){
        return "login_and_register_with_phone_number_button";
    }

}
