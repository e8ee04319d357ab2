/*
 * Declares the shared contract that every screen-specific coordinator interface extends, covering
 * action bar, status bar, footer button, progress overlay and cross-feature navigation. Only
 * registerOnTabChangedListener has a default body. Every other method is abstract and must be
 * written by any concrete coordinator. Several names are overloaded, and Java picks the variant
 * from the argument types at compile time.
 */
package com.dorrifen.menuwhite.coordinators;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.VenueInfoFragment;
import com.dorrifen.menuwhite.views.molecules.tab.TabNavigationView;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryPromise;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.FBResponse;
import com.dorrifen.sdk.models.News;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.Venue;

import java.util.List;

/**
 * Implementers usually provide the concrete class behind these calls, so fragments can depend on
 * an interface rather than on a specific activity.
 */
public interface BaseCoordinator {

    // No-op by default; coordinators hosting tabs override it
    default void registerOnTabChangedListener(TabNavigationView.TabChangeListener onTabChangedListener) {}

    /**
     * A single boolean drives this call, so the same method both shows and hides the overlay.
     */
    void showProgressOverlay(boolean progressOverlay);

    void setStatusbarColor(int color);

    void setStatusbarStyle(boolean shouldBlack);

    void setActionbarStyle(int style);

    void setActionbarOverlay(int actionbarOverlay);

    void setLeftActionbarButtonColorOverlay(int colorMode);

    /**
     * Carries the icon id, extra text and click handler in one call, so the right action bar
     * button is configured in a single step.
     */
    void setActionbarIconRight(int iconRightResId, String additionalText, View.OnClickListener iconRightOnClickListener);

    void setActionbarButtonsBackground(boolean shouldBlack);

    void setActionbarButtonsAlpha(float getAlphaActionbarButtons);

    /**
     * The only getter among the action bar methods, so callers can read the current colour before
     * changing it through setActionbarColor.
     */
    int getActionBarColor();

    void setActionbarColor(int colorId);

    void setActionbarClose();

    void setToolbarTitle(String title);

    void setFooterButtonOnClickListener(View.OnClickListener orderConfigureFooterClickListener);

    void setFooterButtonInfo(String footerInfo);

    void setFooterButtonTopMargin(int topMargin);

    void setFooterButtonVisibility(int visibility);

    void setFooterButtonTitle(String title);

    void setFooterButtonStyle(int style);

    /**
     * No-argument form; the overload further down also takes a result code and an Intent to return
     * to the caller.
     */
    void finishActivity();

    void onSelectedReceipt(long receiptId);

    void onGoToOrder(Order order);

    void onStartReceiptCodeScanner();

    void setToolbarDividerVisibility(int visibility);

    /**
     * Takes a caller-registered launcher, so the store-finder result goes back to whoever started
     * the delivery flow.
     */
    void startStoreFinderDeliveryFlow(ActivityResultLauncher<Intent> resultIntentLauncher, BaseFragment.DeliveryFlow deliveryFlow, Discount selectedCouponForDelivery);

    void onGoToRegistrationProcess(boolean startForResult, boolean isFromCheckout);

    /**
     * Overload with a Discount; the variant two declarations below takes only the DeliveryFlow.
     */
    void onGoToDeliveryAddressEnter(Discount selectedCouponForDelivery, BaseFragment.DeliveryFlow deliveryFlow);

    void onTableEnterStarted(BaseFragment fragment, int tableId);

    void onGoToDeliveryAddressEnter(BaseFragment.DeliveryFlow deliveryFlow);

    /**
     * Overloaded with a three-argument version that adds a Discount between venueId and
     * initialState.
     */
    void onGoToVenueInfoScreen(int venueId, VenueInfoFragment.InitialState initialState);

    void onGoToVenueInfoScreen(int venueId, Discount selectedCouponForVenue, VenueInfoFragment.InitialState initialState);

    void onGoToFoodspotSelection(boolean isFoodspot);

    void openLinkInBrowser(String url);

    void openExternalLink(String providerLinkURL, String providerLinkText);

    void onGoToDemographicPopup(long venueId);

    void addLocationManually(ActivityResultLauncher<Intent> resultIntentLauncher);

    void locationEnabledForSmartOrders();

    void startPasswordlessAuthProcess(BaseFragment fragment);

    void startAuthProcess(BaseFragment fragment, boolean startForResult);

    void startAuthProcessFromAddReferrals(BaseFragment fragment, boolean startForResult);

    void goToVerifyPhoneEnterCode(String phoneNumber);

    void onGoToVerifyPhone();

    void onGoToVerifyEmail();

    void onOrderAgainClickFromHome(int venueId, int orderId, OrderType.Type orderType);

    void onGoToSmartOrdersOverlay();

    void onGoToDeliveryConfiguration(Discount selectedCouponForDelivery, BaseFragment.DeliveryFlow deliveryFlow);

    /**
     * Distinct from onGoToDeliveryAddressEnter by spelling. This name has a no-argument form and a
     * four-argument form.
     */
    void onGoToDeliverAddressEnter();

    /**
     * Four-argument form of the overload above. It adds the originating fragment, a Discount, the
     * flow and an address id.
     */
    void onGoToDeliverAddressEnter(BaseFragment baseFragment, Discount discount, BaseFragment.DeliveryFlow deliveryFlow, String deliveryAddressId);

    void onGoToDelivery(DeliveryAddress deliveryAddress);

    /**
     * Adds venueId and a Discount to the single-address overload above.
     */
    void onGoToDelivery(DeliveryAddress deliveryAddress, int venueId, Discount discount);

    /**
     * Both address-saved callbacks take the same lists, flow and address. This one also receives
     * isNewAddress and a venueId, and the detail variant below does not.
     */
    void onAddressSavedFromConfig(boolean isNewAddress, Discount selectedCouponForDelivery, int venueId, List<DeliveryVenue> deliveryAreas, List<DirectoryVenue> venues, BaseFragment.DeliveryFlow deliveryFlow, DeliveryAddress deliveryAddress);

    void onAddressSavedFromDetail(Discount selectedCouponForDelivery, List<DeliveryVenue> deliveryAreas, List<DirectoryVenue> venues, BaseFragment.DeliveryFlow deliveryFlow, DeliveryAddress deliveryAddress);

    /**
     * Two overloads here; the second adds a launcher as its first argument, so its result can be
     * returned. OrderCoordinator declares two more.
     */
    void onGoToDeliveryConfigureSelection(Discount discount, BaseFragment.DeliveryFlow deliveryFlow);

    void onGoToDeliveryConfigureSelection(ActivityResultLauncher<Intent> resultIntentLauncher, Discount selectedCouponForDelivery, BaseFragment.DeliveryFlow deliveryFlow);

    void onGoToVehicleDetails();

    void onGoToTermsUpdate();

    /**
     * First of four menu-screen entry points. They differ in whether a Discount comes first or is
     * absent, and in whether a delivery address and promise are added.
     */
    void onGoToMenuScreen(Discount discount, Venue venue, DirectoryType directoryType);

    void onGoToMenuScreen(Venue venue, DirectoryType directoryType);

    void onGoToMenuScreenWithDiscount(Discount selectedCouponForVenue, Venue venue, DirectoryType directoryType);

    /**
     * The only menu variant that also carries a DeliveryAddress and DeliveryPromise.
     */
    void onGoToMenuScreenWithDiscount(Discount selectedCouponForVenue, Venue venue, DirectoryType directoryType, DeliveryAddress deliveryAddress, DeliveryPromise deliveryPromise);

    void onGoToTurnOnLocationSmartOrdersScreen();

    void onGoToNewsDetailsScreen(BaseFragment fragment, News news, boolean isFromPush);

    void onGoToDiscountAddingScreen(Discount discount);

    void onGoToDiscountCards();

    void onGoToDiscountDetailsFragment(Discount discount, BaseFragment fragment, boolean isFromPush);

    void onGoToDiscountPreviewScreen(Discount discount);

    void goToLoyaltyProgramFragment();

    void onStartScanLoyaltyCodeOverlay();

    void goToUseCreditOnCashRegister();

    void onStartLoyaltyCardOverlay();

    void onStartLoyaltyCardCashRegisterOverlay(boolean isForScanFlow);

    void onStartLoyaltyCardKioskOverlay(boolean isForScanFlow);

    /**
     * Differs in spelling from startSelectTakoutTypeScreen below, so the two are separate methods.
     * Only this one takes a coupon.
     */
    void startSelectTakeoutTypeScreen(BaseFragment fragment, Venue venue, Discount couponToBeApplied);

    void startSelectTakoutTypeScreen(BaseFragment fragment, Venue venue);

    void onGoToTravelingTypeOverlay(TravelTypeModel.TravelType checkedTravelingType, ActivityResultLauncher<Intent> resultIntentLauncher);

    void goToCreditAmount();

    /**
     * PopupCoordinator adds a Discount overload of this method beside this String form.
     */
    void startCouponPosRedemptionFragment(String couponCode);

    void onGoToSocialRegisterDataAdd(FBResponse fbResponse);

    void onLogInComplete(boolean isRegister);

    void goToEnterPromoCode(boolean fromMenu);

    /**
     * Overload of finishActivity() with a result code and an Intent for the caller.
     */
    void finishActivity(int resultCode, Intent intent);

    void onFragmentsViewCreated(View view);

    void onOpenConfigDeepLink(Uri data);

    void goToInstructionsScreen(String headerName, String title, int deliveryNote, int drawableRes);

    void goToUseCredit(boolean isUseCredit);

    /**
     * Returns the footer view itself, for callers that need more than the setter methods allow.
     */
    View getFooterButtonView();

    View getActionbarBackButton();

    void goToFeedback(String feedbackType);

    void onBackPress();

    void onGoToDeleteAccountScreen();

}
