/*
 * Collects string keys for brand assets as compile-time constants, grouped under headers by screen
 * or feature. AssetsResourceManager.getAsset looks a key up in a cache filled from AssetsResource
 * items by their internalName. Each value here therefore has to match an internalName exactly,
 * case included, to resolve. An unmatched key makes getAsset return an empty string. Every value
 * in the list is distinct, so no two constants read the same cache entry.
 */
package com.dorrifen.sdk.brandresources.assets

/**
 * Only the companion object has content, so the keys are reachable as AssetsResourceKeys.NAME
 * without creating an instance.
 */
class AssetsResourceKeys {
    companion object {
        // Payment card logos
        const val CARD_BROKEN = "card_broken"
        /**
         * Every card key carries the card_ prefix, which keeps it apart from the unprefixed
         * payment keys further down, for example card_paypal against paypal.
         */
        const val CARD_CARNET = "card_carnet"
        const val CARD_IDEAL = "card_ideal"
        const val CARD_LUNCHCHECK = "card_lunchcheck"
        const val CARD_MAESTRO = "card_maestro"
        const val CARD_PAYPAL = "card_paypal"
        const val CARD_REDCOMPRA = "card_redcompra"
        const val CARD_AMEX = "card_amex"
        const val CARD_DINERS = "card_diners"
        const val CARD_DISCOVER = "card_discover"
        const val CARD_JCB = "card_jcb"
        const val CARD_MASTER = "card_master"
        const val CARD_VISA = "card_visa"
        const val CARD_DEFAULT = "card_default"
        const val CARD_PAYMAYA = "card_paymaya"
        const val CARD_MERCADOPAGO = "card_mercadopago"
        /**
         * MERCADOPAGO and CARD_MERCADOPAGO are separate keys, so a resource stored under one is
         * never found under the other.
         */
        const val MERCADOPAGO = "mercadopago"

        // Icons
        const val CANCEL_ACTIVE = "cancel_active"
        const val CANCEL_PASSIVE = "cancel_passive"
        const val CHECKBOX_ACTIVE = "checkbox_active"
        const val CHECKBOX_PASSIVE = "checkbox_passive"
        const val CHECKBOX_EXPIRED = "checkbox_expired"
        const val DISCLOSURE = "disclosure"
        /**
         * A suffixed key such as disclosure_16 is a whole name of its own: the lookup never strips
         * a suffix, so disclosure_16 and disclosure are two separate cache entries.
         */
        const val DISCLOSURE_16 = "disclosure_16"
        const val FEEDBACK = "feedback"
        const val INFO = "info"
        const val MINUS_BUTTON = "minus_button"
        const val PLUS_BUTTON = "plus_button"
        const val SMART_ORDERS = "smart_orders"
        const val USER_PASSIVE = "user_passive"
        const val WIFI = "wifi"

        /**
         * FRESH_ORDERS sits outside any header, but all keys share one flat namespace, and a key's
         * place in this list has no effect on lookup.
         */
        const val FRESH_ORDERS = "fresh_orders"

        // Images
        const val BACK = "back"
        const val BARCODE_32 = "barcode_32"
        const val CLEAR_16 = "clear_16"
        const val CLOSE = "close"
        const val CLOSE_CENTRED = "close_centred"
        const val COIN = "coin"
        const val DELIVERY_LOCATION = "delivery_location"
        const val DROPDOWN_16 = "dropdown_16"
        const val FILTER_16 = "filter_16"
        const val LOCK = "lock"
        const val LOCK_16 = "lock_16"
        const val UNLOCK = "unlock"
        const val UNLOCK_16 = "unlock_16"
        const val ONBOARDING = "onboarding"
        const val TICK_LARGE = "tick_large"

        // Promo banner assets
        const val PROMO_CODE = "promo_code"
        const val DISCOUNT_CARD = "discount_card"
        const val GIFT_CARD = "gift_card"
        const val REFERRAL_32 = "referral_32"
        const val OFFER_CART = "offer_cart"

        // Loyalty
        const val COUPON_LINE = "coupon_line"
        const val DEMOGRAPHIC = "demographic"
        const val DISCOUNT = "discount"
        const val CARDS_LINE = "cards_line"
        const val LOYALTY_CARD_LOGO = "loyalty_card_logo"
        const val LOYALTY_DESC_HEADING1 = "loyalty_desc_heading1"
        const val LOYALTY_DESC_HEADING2 = "loyalty_desc_heading2"
        const val LOYALTY_DESC_HEADING3 = "loyalty_desc_heading3"
        const val PIN_SHADOW = "pin_shadow"
        const val SLIP_LINE = "slip_line"

        // Google Mobile Experience maps
        const val CYCLING = "cycling"
        const val CYCLING_SMALL = "cycling_small"
        const val DRIVING = "driving"
        const val DRIVING_SMALL = "driving_small"
        const val WALKING = "walking"
        const val WALKING_SMALL = "walking_small"

        /**
         * Open, closed and unavailable each have their own key, in a plain and a selected form, so
         * six entries must exist in the asset data for every variant to resolve.
         */
        const val SELECTED_VENUE_LOCATION_CLOSED = "selected_venue_location_closed"
        const val SELECTED_VENUE_LOCATION_OPEN = "selected_venue_location_open"
        const val SELECTED_VENUE_LOCATION_UNAVAILABLE = "selected_venue_location_unavailable"
        const val VENUE_LOCATION_CLOSED = "venue_location_closed"
        const val VENUE_LOCATION_OPEN = "venue_location_open"
        const val VENUE_LOCATION_UNAVAILABLE = "venue_location_unavailable"

        // Icons
        const val BULLET = "bullet"
        const val BULLET_NEGATIVE = "bullet_negative"
        const val CALENDAR = "calendar"
        const val CAMERA = "camera"
        const val CAR = "car"
        const val CARDBG = "cardbg"
        const val CASH = "cash"
        const val CHECKMARK = "checkmark"
        const val CLOCK = "clock"
        const val COMMENT = "comment"
        const val EDIT = "edit"
        const val EYE_CLOSED_ACTIVE = "eye_closed_active"
        const val EYE_CLOSED_PASSIVE = "eye_closed_passive"
        const val EYE_OPEN_ACTIVE = "eye_open_active"
        const val EYE_OPEN_PASSIVE = "eye_open_passive"
        const val LIST = "list"
        const val PRIVACY = "privacy"
        /**
         * None of the trailing underscores in constant names such as SECURE_ appear in the values,
         * and only the value counts for lookup.
         */
        const val SECURE_ = "secure"

        // Social Icons
        const val FACEBOOK = "facebook"
        const val FACEBOOK_INVERT = "facebook_invert"
        const val GOOGLE_MOBILE = "google_mobile"
        const val INSTAGRAM = "instagram"
        const val LINKEDIN = "linkedin"
        const val SPOTIFY = "spotify"
        const val TIKTOK = "tiktok"
        const val TWITTER = "twitter"
        const val YOUTUBE = "youtube"

        // Google Payment assets
        const val GOOGLEPAY = "googlepay"
        const val FINAL_TIER = "final_tier"

        // Card Template
        const val COMPACT_CARDBG = "compact_cardbg"

        // Checkout payment method logo
        const val PAYMAYA_ = "paymaya"
        /**
         * PAYMAYA_ and IDEAL_ hold the same words as CARD_PAYMAYA and CARD_IDEAL without the card_
         * prefix, so these logos and the card logos come from different entries.
         */
        const val IDEAL_ = "ideal"
        const val GCASH_ = "gcash"

        // Paystack
        const val PAYSTACK = "paystack"
        const val PAYSTACK_BANK = "paystack_bank"
        const val PAYSTACK_QR_CODE = "paystack_qr_code"
        const val PAYSTACK_TRANSFER = "paystack_transfer"
        const val PAYSTACK_USSD = "paystack_ussd"

        //Messaging Tooltip
        const val BAR_CODE = "bar_code"

        //Loyalty/ Discount Icons
        const val COG_LINE = "cog_line"
        const val COUPON_FILL = "coupon_fill"
        const val DELIVERY_FILL = "delivery_fill"
        const val HOME_FILL = "home_fill"
        const val HOME_LINE = "home_line"
        const val LOYALTY_FILL = "loyalty_fill"
        const val LOYALTY_LINE = "loyalty_line"
        const val ORDER_FILL = "order_fill"
        const val ORDER_LINE = "order_line"
        const val PROFILE_FILL = "profile_fill"
        const val PROFILE_LINE = "profile_line"

        //Quick Links
        const val DELIVERY_ = "delivery"
        const val CURBSIDE_ = "curbside"
        const val TAKEOUT_ = "takeout"
        const val DINEIN_ = "dinein"
        const val FOODSPOT_ = "foodspot"
        const val MAP_ = "map"
        const val LOGIN_ = "login"

        //Announcements
        const val PROMOTION_ = "promotion"
        const val UPDATE_ = "update"

        //Location Permission
        const val LOCATION_PERMISSION_ = "location"
        const val NOTIFICATIONS_PERMISSION = "notifications"

        //Payment
        const val REDCOMPRA = "redcompra"
        const val PAYPAL = "paypal"

        //Fulfillment
        const val DELIVERY_INACTIVE = "delivery_inactive"
        const val TAKEOUT_INACTIVE = "takeout_inactive"
        const val DINEIN_INACTIVE = "dinein_inactive"
        const val FOODSPOT_INACTIVE = "foodspot_inactive"

        //Check In
        const val KIOSK_COUPON = "kiosk_coupon"
        const val MAGIC_LINK = "magic_link"

        const val USER_LOCATION = "user_location"
        const val USER_LOCATION_INDICATOR = "user_location_indicator"
        const val LOCATE_USER = "locate_user"
        const val LOCATED_USER = "located_user"


        // Geo
        const val DELIVERY_LINE = "delivery_line"
        const val CURBSIDE_IDLE = "curbside_idle"
        const val RESTAURANT = "restaurant"
        const val RESTAURANT_IDLE = "restaurant_idle"
        const val VEHICLE_ILLUSTRATION = "vehicle_illustration"
        const val CURBSIDE_ILLUSTRATION = "curbside_illustration"
        const val LOCATION_TRACKING = "location_tracking"

        // Referrals
        const val REFERRAL = "referral"
        const val REFERRAL_INSTRUCTIONS = "referral_instructions"

        // Coupon Scan page
        const val ONLINE_COUPON = "online_coupon"
        const val OFFLINE_COUPON = "offline_coupon"

        // Scan page assets
        const val SCAN_COUPON = "scan_coupon"
        /**
         * A new key needs a constant here plus an AssetsResource with the same internalName in the
         * lists passed to updateCache; without the latter, getAsset returns an empty string for
         * it.
         */
        const val SCAN_INSTRUCTIONS = "scan_instructions"
    }
}
