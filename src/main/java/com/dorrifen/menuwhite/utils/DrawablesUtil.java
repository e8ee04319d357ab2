/*
 * Maps the app's named icons, illustrations and backgrounds onto theme attributes, so a screen can
 * ask for something like the back icon without knowing which drawable the active theme assigns to
 * it. Every named accessor passes its R.attr constant to one of two helpers. getDrawableByAttrs
 * returns a loaded Drawable and getDrawableResIdByAttrs returns the resource id, and both hand the
 * lookup to ResourceManager. getDrawableById is the only method that skips the attribute step and
 * loads a fixed drawable id. The class keeps no state, so a result depends only on the Context and
 * attribute passed in.
 */
package com.dorrifen.menuwhite.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dorrifen.menuwhite.R;

/**
 * Use this if you need to get a drawable from the current theme. use methods like #iconBack
 * if you want to get theme specific drawables by their attribute name
 */
public class DrawablesUtil {

    /**
     * Every Drawable-returning accessor below goes through this method, so a change to how
     * attributes are resolved affects all of them at once. The int is an attribute constant
     * (R.attr), not a drawable id.
     */
    public static Drawable getDrawableByAttrs(Context context, int attrs) {
        return ResourceManager.getDrawableResource(context, attrs);
    }

    /**
     * Id counterpart of getDrawableByAttrs, used by every accessor whose name ends in ResId. It
     * returns the int id instead of a loaded Drawable, for callers that take a resource id.
     */
    public static int getDrawableResIdByAttrs(Context context, int attrs) {
        return ResourceManager.getDrawableResourceId(context, attrs);
    }

    /**
     * Unlike the two helpers above, this takes a concrete drawable id rather than a theme
     * attribute, so the same id gives the same resource whichever theme is active.
     * ContextCompat.getDrawable handles the platform-level differences in loading drawables.
     */
    public static Drawable getDrawableById(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
    //----------------------------------------------------------------------------------------------
    // Location Resources
    //----------------------------------------------------------------------------------------------
    public static int iconMapMarkerWithShadowResId(Context context) {
        // None of the marker attributes in this block has a Drawable accessor in this class. A
        // caller that needs a Drawable can pass the returned id to getDrawableById.
        return getDrawableResIdByAttrs(context, R.attr.mapMarkerWithShadow);
    }

    public static int iconVenueLocationOpenResId(Context context) {
        // Open-venue marker; the closed counterpart is iconVenueLocationClosedResId, which reads
        // venueLocationClosed.
        return getDrawableResIdByAttrs(context, R.attr.venueLocationOpen);
    }

    public static int iconMapMarkerShadowResId(Context context) {
        // This attribute is separate from mapMarkerWithShadow, so the two can be themed
        // independently.
        return getDrawableResIdByAttrs(context, R.attr.mapMarkerShadow);
    }

    public static int iconUserLocationResId(Context context) {
        // The user's position and its indicator (next accessor) come from two separate attributes.
        return getDrawableResIdByAttrs(context, R.attr.userLocation);
    }

    public static int iconUserLocationIndicatorResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.userLocationIndicator);
    }

    public static int iconVenueSelectedResId(Context context) {
        // Selected state for a venue; the unavailable and closed venues have their own selected
        // attributes below.
        return getDrawableResIdByAttrs(context, R.attr.venueSelectedIcon);
    }

    public static int iconUnavailableVenueSelectedResId(Context context) {
        // Selected form of the marker returned by iconUnavailableVenueResId. The attribute here is
        // venueSelectedUnavailableLocation, not venueUnavailableLocation with a suffix.
        return getDrawableResIdByAttrs(context, R.attr.venueSelectedUnavailableLocation);
    }

    public static int iconUnavailableVenueResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.venueUnavailableLocation);
    }

    //----------------------------------------------------------------------------------------------
    // Location
    //----------------------------------------------------------------------------------------------

    public static Drawable iconLocateUser(Context context) {
        // iconLocateUser and iconLocatedUser (below) differ by one letter but read two distinct
        // attributes, so they are easy to swap by mistake.
        return getDrawableByAttrs(context, R.attr.iconLocateUser);
    }

    public static int iconVenueLocationClosedResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.venueLocationClosed);
    }

    public static int iconVenueClosedSelectedResId(Context context) {
        // Selected form of the closed venue marker returned by iconVenueLocationClosedResId.
        return getDrawableResIdByAttrs(context, R.attr.venueClosedSelectedIcon);
    }

    public static Drawable iconLocatedUser(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLocatedUser);
    }

    /**
     * Reads the same iconBack attribute as iconBackResId, so both refer to one image: one as a
     * Drawable, one as an id.
     */
    public static Drawable iconBack(Context context) {
        return getDrawableByAttrs(context, R.attr.iconBack);
    }

    public static int iconBackResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.iconBack);
    }

    /**
     * Uses a get prefix unlike its neighbours, but resolves the same way.
     */
    public static Drawable getDrawableIconEdit(Context context) {
        return getDrawableByAttrs(context, R.attr.iconEdit);
    }

    public static Drawable iconClose(Context context) {
        return getDrawableByAttrs(context, R.attr.iconClose);
    }

    /**
     * Same attribute as iconClose, returned as an id.
     */
    public static int iconCloseResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.iconClose);
    }

    /**
     * iconCloseWhite is its own attribute, and no tint is applied here to derive it from
     * iconClose.
     */
    public static int iconCloseWhiteResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.iconCloseWhite);
    }

    /**
     * The 16-sized form is iconDisclosure16, which reads a separate attribute.
     */
    public static Drawable iconDisclosure(Context context) {
        return getDrawableByAttrs(context, R.attr.iconDisclosure);
    }

    public static Drawable iconTickLarge(Context context) {
        return getDrawableByAttrs(context, R.attr.iconTickLarge);
    }

    public static Drawable iconCogLine(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCogLine);
    }

    public static Drawable iconComment(Context context) {
        return getDrawableByAttrs(context, R.attr.iconComment);
    }

    public static Drawable iconCameraFill(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCameraFill);
    }

    /**
     * The eye icons come in four attributes: open and closed, each with a Passive variant (next
     * three accessors).
     */
    public static Drawable iconEyeOpen(Context context) {
        return getDrawableByAttrs(context, R.attr.iconEyeOpen);
    }

    public static Drawable iconEyeOpenPassive(Context context) {
        return getDrawableByAttrs(context, R.attr.iconEyeOpenPassive);
    }

    public static Drawable iconEyeClosed(Context context) {
        return getDrawableByAttrs(context, R.attr.iconEyeClosed);
    }

    public static Drawable iconEyeClosedPassive(Context context) {
        return getDrawableByAttrs(context, R.attr.iconEyeClosedPassive);
    }

    public static Drawable iconMap(Context context) {
        return getDrawableByAttrs(context, R.attr.iconMap);
    }

    public static Drawable iconList(Context context) {
        return getDrawableByAttrs(context, R.attr.iconList);
    }

    /**
     * Active and passive cancel icons are separate attributes, not one icon in two states.
     */
    public static Drawable iconCancelActive(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCancelActive);
    }

    public static Drawable iconCancelPassive(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCancelPassive);
    }

    public static Drawable iconFacebookInvert(Context context) {
        return getDrawableByAttrs(context, R.attr.iconFacebookInvert);
    }

    //----------------------------------------------------------------------------------------------
    // Receipts
    //----------------------------------------------------------------------------------------------
    public static int iconInfoResId(Context context) {
        // Only the id form exists for iconInfo.
        return getDrawableResIdByAttrs(context, R.attr.iconInfo);
    }

    //----------------------------------------------------------------------------------------------
    // Foodspots / Pickup Type
    //----------------------------------------------------------------------------------------------
    public static Drawable iconCurbside(Context context) {
        // Curbside and restaurant each have an Idle variant below, read from their own attributes.
        return getDrawableByAttrs(context, R.attr.iconCurbside);
    }

    public static Drawable iconRestaurant(Context context) {
        return getDrawableByAttrs(context, R.attr.iconRestaurant);
    }

    public static Drawable iconRestaurantIdle(Context context) {
        return getDrawableByAttrs(context, R.attr.iconRestaurantIdle);
    }

    public static Drawable iconCurbsideIdle(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCurbsideIdle);
    }

    /**
     * The Large set (dine-in, takeout, delivery, foodspot, magic link) reads attributes that are
     * all prefixed iconLarge.
     */
    public static Drawable iconLargeDineIn(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLargeDineIn);
    }

    public static Drawable iconLargeTakeout(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLargeTakeout);
    }

    public static Drawable iconLargeDelivery(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLargeDelivery);
    }

    public static Drawable iconLargeFoodspot(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLargeFoodspot);
    }

    public static Drawable iconLargeMagicLink(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLargeMagicLink);
    }

    //----------------------------------------------------------------------------------------------
    // Onboarding
    //----------------------------------------------------------------------------------------------

    public static Drawable iconPermissionLocation(Context context) {
        // The four permission icons in this block each read their own attribute;
        // iconPermissionPrivacy sits further down under Curbside.
        return getDrawableByAttrs(context, R.attr.iconPermissionLocation);
    }

    public static Drawable iconPermissionInternetConnection(Context context) {
        return getDrawableByAttrs(context, R.attr.iconPermissionInternetConnection);
    }

    public static Drawable iconPermissionOnboard(Context context) {
        return getDrawableByAttrs(context, R.attr.iconPermissionOnboard);
    }

    public static Drawable iconPermissionNotification(Context context) {
        return getDrawableByAttrs(context, R.attr.iconPermissionNotification);
    }

    //----------------------------------------------------------------------------------------------
    // Force Update
    //----------------------------------------------------------------------------------------------
    public static Drawable iconForceUpdate(Context context) {
        // The attribute name is iconForcedUpdate, which differs from the method name.
        return getDrawableByAttrs(context, R.attr.iconForcedUpdate);
    }

    //----------------------------------------------------------------------------------------------
    // PayPal, MercadoPago and IDEAL
    //----------------------------------------------------------------------------------------------

    public static Drawable ilustrationPayPal(Context context) {
        // Illustration attributes are spelled with a single l (ilustration…) and are distinct from
        // the iconPayPal-style card icons read further down.
        return getDrawableByAttrs(context, R.attr.ilustrationPayPal);
    }

    public static Drawable ilustrationMercadoPago(Context context) {
        return getDrawableByAttrs(context, R.attr.ilustrationMercadoPago);
    }

    public static Drawable ilustrationIDeal(Context context) {
        // The attribute is ilustrationIdeal, with lower-case deal, even though the method says
        // IDeal.
        return getDrawableByAttrs(context, R.attr.ilustrationIdeal);
    }

    public static Drawable ilustrationPayStack(Context context) {
        return getDrawableByAttrs(context, R.attr.ilustrationPayStack);
    }

    public static Drawable ilustrationPayMaya(Context context) {
        return getDrawableByAttrs(context, R.attr.ilustrationPayMaya);
    }

    public static Drawable ilustrationGcash(Context context) {
        // Counterpart to the card-sized getIconGCash, which reads iconGCash.
        return getDrawableByAttrs(context, R.attr.ilustrationGCash);
    }

    public static Drawable ilustrationGooglePay(Context context) {
        // The illustration reads ilustrationGooglePay, while the card icon getIconGooglePay reads
        // iconGooglePlay.
        return getDrawableByAttrs(context, R.attr.ilustrationGooglePay);
    }

    public static Drawable ilustrationFreshOrders(Context context) {
        return getDrawableByAttrs(context, R.attr.ilustrationFreshOrders);
    }

    //----------------------------------------------------------------------------------------------
    // Navigation
    //----------------------------------------------------------------------------------------------

    public static Drawable iconDriving(Context context) {
        // Navigation attributes use snake_case names. Each travel mode has a small variant below.
        return getDrawableByAttrs(context, R.attr.icon_driving);
    }

    public static Drawable iconCycling(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_cycling);
    }

    public static Drawable iconWalking(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_walking);
    }

    /**
     * Small forms of the three travel modes, read from their own _small attributes rather than
     * scaled here.
     */
    public static Drawable iconDrivingSmall(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_driving_small);
    }

    public static Drawable iconCyclingSmall(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_cycling_small);
    }

    public static Drawable iconWalkingSmall(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_walking_small);
    }

    // Filters
    public static Drawable iconDropDown(Context context) {
        // The attribute name is iconDropdown, with a lower-case d.
        return getDrawableByAttrs(context, R.attr.iconDropdown);
    }

    public static Drawable iconClear16(Context context) {
        return getDrawableByAttrs(context, R.attr.iconClear16);
    }

    /**
     * Reads icon_checkmark; there is no separate small attribute, despite the method name.
     */
    public static Drawable iconCheckmarkSmall(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_checkmark);
    }

    public static Drawable getIconPromoCode(Context context) {
        return getDrawableByAttrs(context, R.attr.iconPromoCode);
    }

    /**
     * The 32-sized barcode reads iconBarcode32. The next accessor and getBarcode both read plain
     * iconBarcode.
     */
    public static Drawable iconBarCode32(Context context) {
        return getDrawableByAttrs(context, R.attr.iconBarcode32);
    }

    public static Drawable iconBarCode(Context context) {
        return getDrawableByAttrs(context, R.attr.iconBarcode);
    }

    //----------------------------------------------------------------------------------------------
    // Loyalty
    //----------------------------------------------------------------------------------------------

    public static int iconCoin48ResId(Context context) {
        // The coin comes in three forms: the 48 and 16 sizes as ids (iconCoin16ResId below) and
        // plain iconCoin as a Drawable.
        return getDrawableResIdByAttrs(context, R.attr.iconCoin48);
    }

    public static Drawable iconCoin(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCoin);
    }

    /**
     * Card backgrounds rather than icons. The compact form reads compactCardbg, with a lower-case
     * b.
     */
    public static Drawable getCardBg(Context context) {
        return getDrawableByAttrs(context, R.attr.cardBg);
    }

    public static Drawable getCompactCardBg(Context context) {
        return getDrawableByAttrs(context, R.attr.compactCardbg);
    }

    /**
     * The lock set reads four attributes: iconLock16, iconUnlock16, iconUnlock and iconLock
     * (getIconLock below).
     */
    public static Drawable getIconLock16(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLock16);
    }

    public static Drawable getIconUnlocked16(Context context) {
        // The method says Unlocked16 but the attribute is iconUnlock16.
        return getDrawableByAttrs(context, R.attr.iconUnlock16);
    }

    public static Drawable getIconUnlock(Context context) {
        return getDrawableByAttrs(context, R.attr.iconUnlock);
    }

    /**
     * The three loyalty description headings are returned only as ids, one attribute per heading
     * number.
     */
    public static int iconLoyaltyDescHeading1ResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.iconLoyaltyDescHeading1);
    }

    public static int iconLoyaltyDescHeading2ResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.iconLoyaltyDescHeading2);
    }

    public static int iconLoyaltyDescHeading3ResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.iconLoyaltyDescHeading3);
    }

    public static Drawable iconDisclosure16(Context context) {
        return getDrawableByAttrs(context, R.attr.iconDisclosure16);
    }

    public static Drawable iconFilter16(Context context) {
        return getDrawableByAttrs(context, R.attr.iconFilter16);
    }

    public static int iconCoin16ResId(Context context) {
        return getDrawableResIdByAttrs(context, R.attr.iconCoin16);
    }

    public static Drawable iconLoyaltyCardLogo(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLoyaltyCardLogo);
    }

    /**
     * The attribute is offerCart, without the icon prefix.
     */
    public static Drawable iconOfferCart(Context context) {
        return getDrawableByAttrs(context, R.attr.offerCart);
    }

    /**
     * The attribute is finalTier, without the icon prefix.
     */
    public static Drawable iconFinalTier (Context context) {
        return getDrawableByAttrs(context, R.attr.finalTier);
    }

    /**
     * An overlay drawable for images, not an icon; it reads imageOverlay.
     */
    public static Drawable getImageOverlayDrawable(Context context) {
        return getDrawableByAttrs(context, R.attr.imageOverlay);
    }

    /**
     * The attribute is snake_case icon_smart_orders.
     */
    public static Drawable getIconSmartOrder(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_smart_orders);
    }

    public static Drawable getIconLock(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLock);
    }

    /**
     * Reads the same iconBarcode attribute as iconBarCode, so both methods return the same image.
     */
    public static Drawable getBarcode(Context context) {
        return getDrawableByAttrs(context, R.attr.iconBarcode);
    }

    /**
     * The attribute is promotion, without the icon prefix.
     */
    public static Drawable getIconPromotion(Context context) {
        return getDrawableByAttrs(context, R.attr.promotion);
    }

    public static Drawable iconCardsLine(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCardsLine);
    }

    /**
     * Positive and negative bullets are separate attributes (next accessor).
     */
    public static Drawable getIconBullet(Context context) {
        return getDrawableByAttrs(context, R.attr.iconBullet);
    }

    public static Drawable getIconBulletNegative(Context context) {
        return getDrawableByAttrs(context, R.attr.iconBulletNegative);
    }

    /**
     * Clock, calendar and the two sort icons below all read snake_case attributes.
     */
    public static Drawable getIconClock(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_clock);
    }

    public static Drawable getIconCalender(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_calendar);
    }

    public static Drawable getIconSortLowToHigh(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_sort_low_to_high);
    }

    public static Drawable getIconSortHighToLow(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_sort_high_to_low);
    }

    public static Drawable getIconVehicle(Context context) {
        return getDrawableByAttrs(context, R.attr.iconVehicle);
    }

    public static Drawable getIconFeedback(Context context) {
        return getDrawableByAttrs(context, R.attr.iconFeedback);
    }

    /**
     * A separate attribute from iconClose, not a repositioned copy of it.
     */
    public static Drawable getIconCloseCentred(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCloseCentred);
    }

    //----------------------------------------------------------------------------------------------
    // Promo Codes
    //----------------------------------------------------------------------------------------------
    public static Drawable getIconKioskCoupon(Context context) {
        // The four coupon icons (kiosk, offline, online, scan) each read their own attribute.
        return getDrawableByAttrs(context, R.attr.iconKioskCoupon);
    }

    public static Drawable getIconOfflineCoupon(Context context) {
        return getDrawableByAttrs(context, R.attr.iconOfflineCoupon);
    }

    public static Drawable getIconOnlineCoupon(Context context) {
        return getDrawableByAttrs(context, R.attr.iconOnlineCoupon);
    }

    public static Drawable getIconScanCoupon(Context context) {
        return getDrawableByAttrs(context, R.attr.iconScanCoupon);
    }

    public static Drawable getIconLogin(Context context) {
        return getDrawableByAttrs(context, R.attr.iconLogin);
    }

    public static Drawable getIconReferral(Context context) {
        return getDrawableByAttrs(context, R.attr.iconReferral);
    }

    public static Drawable getIconSlipLine(Context context) {
        return getDrawableByAttrs(context, R.attr.iconSlipLine);
    }

    public static Drawable getIconUserPassive(Context context) {
        return getDrawableByAttrs(context, R.attr.iconUserPassive);
    }

    //----------------------------------------------------------------------------------------------
    // Curbside
    //----------------------------------------------------------------------------------------------
    public static Drawable getIconCurbsideIllustration(Context context) {
        // The attribute read is iconCurbsideExplanation, while the method name says Illustration.
        return getDrawableByAttrs(context, R.attr.iconCurbsideExplanation);
    }

    public static Drawable getIconDemographic(Context context) {
        return getDrawableByAttrs(context, R.attr.iconDemographic);
    }

    /**
     * The attribute is snake_case icon_location_tracking.
     */
    public static Drawable getIconLocationTracking(Context context) {
        return getDrawableByAttrs(context, R.attr.icon_location_tracking);
    }

    public static Drawable getIconVehicleDetails(Context context) {
        return getDrawableByAttrs(context, R.attr.iconVehicleDetails);
    }

    public static Drawable getIconPermissionPrivacy(Context context) {
        return getDrawableByAttrs(context, R.attr.iconPermissionPrivacy);
    }

    //----------------------------------------------------------------------------------------------
    // Referrals
    //----------------------------------------------------------------------------------------------

    public static Drawable getIllustrationReferralInstructions(Context context) {
        // The attribute read is ilustrationReferral, spelled with a single l like the payment
        // illustrations.
        return getDrawableByAttrs(context, R.attr.ilustrationReferral);
    }


    /**
     * Despite the Illustration name, this reads the icon attribute iconThreeDSecure.
     */
    public static Drawable getIllustration3DSecure(Context context) {
        return getDrawableByAttrs(context, R.attr.iconThreeDSecure);
    }

    /**
     * The 32-sized referral icon is a separate attribute from iconReferral, which getIconReferral
     * reads.
     */
    public static Drawable getIconReferral32(Context context) {
        return getDrawableByAttrs(context, R.attr.iconReferral32);
    }

    public static Drawable getIconCardDefault(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCardDefault);
    }

    public static Drawable getIconCardLunchCheck(Context context) {
        // The attribute is iconCardLunchcheck, with a lower-case c.
        return getDrawableByAttrs(context, R.attr.iconCardLunchcheck);
    }

    public static Drawable getIconCardPayPal(Context context) {
        // The card-sized PayPal icon; ilustrationPayPal is the larger illustration.
        return getDrawableByAttrs(context, R.attr.iconPayPal);
    }

    public static Drawable getIconCardMercadoPago(Context context) {
        return getDrawableByAttrs(context, R.attr.iconMercadoPago);
    }

    public static Drawable getIconCardIdeal(Context context) {
        // The attribute is iconIDeal, which is cased differently from ilustrationIdeal.
        return getDrawableByAttrs(context, R.attr.iconIDeal);
    }

    public static Drawable getIconCardPayMaya(Context context) {
        return getDrawableByAttrs(context, R.attr.iconPayMaya);
    }

    public static Drawable getIconCash(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCash);
    }

    public static Drawable getIconBankPayment(Context context) {
        // The four PayStack methods (bank, transfer, USSD, Visa QR) read iconPayStack-prefixed
        // attributes, although the method names drop the PayStack part.
        return getDrawableByAttrs(context, R.attr.iconPayStackBank);
    }

    public static Drawable getIconTransferPayment(Context context) {
        return getDrawableByAttrs(context, R.attr.iconPayStackTransfer);
    }

    public static Drawable getIconUSSDPayment(Context context) {
        return getDrawableByAttrs(context, R.attr.iconPayStackUSSD);
    }

    public static Drawable getIconVisaQRPayment(Context context) {
        return getDrawableByAttrs(context, R.attr.iconPayStackVisaQR);
    }

    public static Drawable getIconGCash(Context context) {
        return getDrawableByAttrs(context, R.attr.iconGCash);
    }

    public static Drawable getIconGooglePay(Context context) {
        // The method says GooglePay but the attribute read is iconGooglePlay.
        return getDrawableByAttrs(context, R.attr.iconGooglePlay);
    }

    public static Drawable getIconGiftCard(Context context) {
        return getDrawableByAttrs(context, R.attr.iconGiftCard);
    }

    public static Drawable getIconCardRedcompra(Context context) {
        return getDrawableByAttrs(context, R.attr.iconCardRedcompra);
    }
}
