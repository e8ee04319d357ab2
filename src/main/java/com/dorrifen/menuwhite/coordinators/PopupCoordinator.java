/*
 * Declares the callbacks raised by popups and overlays: item customisation, cart changes, promo
 * codes, CVV checks, web payment, order and takeout type, offers filtering and loyalty. It extends
 * BaseCoordinator. Methods shared with sibling interfaces under the same signature need only one
 * implementation in a class that implements both.
 */
package com.dorrifen.menuwhite.coordinators;

import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.models.MenuLanguage;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.Item;
import com.dorrifen.sdk.models.items.ItemInterface;

import java.util.Locale;
import java.util.Map;

public interface PopupCoordinator extends BaseCoordinator{
    /**
     * Override with renamed parameters; Java ignores parameter names, so this is still the base
     * method.
     */
    @Override
    void setActionbarStyle(int transparentStyle);

    @Override
    void setLeftActionbarButtonColorOverlay(int colorModeWhite);

    void onGoToOrderTypeSelection(Discount discount);
    void onItemCustomized(ItemInterface item);
    void onItemAdded();
    void onItemUpdated();
    /**
     * Takes a boxed Double, unlike the primitive double in OrderCoordinator.openEnterCashAmount.
     */
    void onCashAmountEntered(Double total);

    void onTableEntered();

    void onSaveConfiguration(int option);

    void goToDeliveryFoodspotOverlay(ActivityResultLauncher<Intent> resultIntentLauncher);

    void onGoToBarcode(String barcode);

    void onGoToRewards();

    void onEnterPromoCode();

    void onSelectUsePoints();

    void onGoToSuccessLoyaltyCheckIn(int points);

    void cvvFailed(boolean isRecollection);

    void cvvRecollectionSuccess(String cvv);

    void onGotoWebPayment(String url, String sessionId);

    /**
     * Overloads the base String version; this form takes the whole Discount.
     */
    void startCouponPosRedemptionFragment(Discount discount);

    void onPromoCodeEnteredWithErrorOrderCountCondition();

    void onPromoCodeEntered(long discountId);

    void onTakeoutTypeSelected(OrderType.Type takeoutType, Venue venue, Discount couponOnTakeout);
    void onGoToCouponListOfVenuesFragment(Discount discount, boolean showSelection);
    void startDiscountOverlay(Discount discount);
    void onDiscountTypeClick(DiscountType discountType);

    void onComboMealOrItemSelected(ItemInterface item);
    void onOrderTypeChangedAndItemsNotAvailableForTakeout();

    /**
     * Same signature as TabNavigationCoordinator.goToOffersFilter, so one method serves a class
     * that implements both.
     */
    void goToOffersFilter(int sortType, boolean showExpiredOffers);

    /**
     * Parameter order here is flags first and sortType last, the reverse of goToOffersFilter.
     */
    void onOffersListFiltered(boolean isDiscountsEnabled, boolean showExpiredOffers, int sortType);
    void onCommentDone(String comment);

    void onOrderTypeChangedAndItemsNotAvailableForDineIn();

    void onCountrySelected(Locale locale);

    void onEnterPromoCodeManually();

    void onTravelTypeSelected(TravelTypeModel travelType);

    void onReferralCodeEntered(long referralCodeId, boolean shouldGoToFreeOffers);

    /**
     * Receives the parsed URL parameters, the session id and the success flag together, so one
     * callback handles both outcomes.
     */
    void onWebPaymentFinished(Map<String, String> urlMap, String sessionId, boolean isSucceeded);

    void onDemographicFinished();

    void onOrderTypeSelected(OrderType.Type orderType);

    /**
     * Also declared in AuthCoordinator with the same signature.
     */
    void onWebPaymentCanceled();

    void onCustomizeItem(ItemInterface om, boolean isForEditing, ActivityResultLauncher launcher);

    void onAddCommentClicked(Item orderItem);

    void onMenuLanguageSelected(MenuLanguage selectedLanguage);
}
