/*
 * Defines the string keys for brand colors, grouped under comments by area such as buttons, states
 * and typography.
 */
package com.dorrifen.sdk.brandresources.colors;

/**
 * The constants are plain strings with no check against the loaded colors;
 * BrandResourceManager.getColor does an exact lookup in the color cache map, so a key the loaded
 * configuration does not produce gives null rather than a default color.
 */
public class ColorResourceKeys {

    // Background
    public static final String BACKGROUND_BACK = "background_back";

    public static final String BACKGROUND_FRONT = "background_front";

    // Buttons
    public static final String BUTTONS_DISABLED = "buttons_disabled";

    public static final String BUTTONS_PRIMARY = "buttons_primary";

    public static final String BUTTONS_SECONDARY = "buttons_secondary";

    public static final String BUTTONS_LOYALTY_OUTLINE = "buttons_loyalty_outline";

    // Counter
    public static final String COUNTER_DEFAULT = "counter_default";

    public static final String COUNTER_DISABLED = "counter_disabled";

    // Font
    public static final String FONT_LIGHT = "font_light";

    // General
    public static final String GENERAL_PRIMARY = "general_primary";

    public static final String GENERAL_SECONDARY = "general_secondary";

    // Icons
    public static final String ICONS_ACTIVE = "icons_active";

    public static final String ICONS_IDLE = "icons_idle";

    // Lines
    public static final String LINES_DEFAULT = "lines_default";

    // Miscellaneous
    public static final String MISCELLANEOUS_ALCOHOL = "miscellaneous_alcohol";

    public static final String MISCELLANEOUS_VEGETARIAN = "miscellaneous_vegetarian";

    // Skeleton
    public static final String SKELETON_DEFAULT = "skeleton_default";

    public static final String SKELETON_LOADING = "skeleton_loading";

    // States
    public static final String STATES_ERROR = "states_error";

    public static final String STATES_INFO = "states_info";

    public static final String STATES_INFO_DARK = "states_info_dark";

    public static final String STATES_PROCESSED = "states_processed";

    public static final String STATES_PROCESSING = "states_processing";

    public static final String STATES_SUCCESS = "states_success";

    // Typography
    public static final String TYPOGRAPHY_BODY = "typography_body";

    public static final String TYPOGRAPHY_HEADING = "typography_heading";

    public static final String TYPOGRAPHY_LOYALTY_CARD = "typography_loyalty_card";
}
