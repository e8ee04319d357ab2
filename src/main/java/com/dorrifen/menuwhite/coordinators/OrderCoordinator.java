/*
 * Declares the callbacks used by the ordering flow: order configuration, delivery setup and maps,
 * the menu and cart, payment and the order summary. It extends BaseCoordinator. Its @Override
 * entries repeat base signatures unchanged and add no new obligations.
 */
package com.dorrifen.menuwhite.coordinators;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.PaymentMethod;
import com.dorrifen.sdk.models.Subcategory;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.models.items.ItemInterface;

public interface OrderCoordinator extends BaseCoordinator{

    void updateOrderConfiguration();

    void returnToHome();

    void onGoToLanguage(ActivityResultLauncher<Intent> resultIntentLauncher);

    /**
     * Same launcher-taking signature as in BaseCoordinator; PermissionsCoordinator separately adds
     * a no-argument form.
     */
    @Override
    void addLocationManually(ActivityResultLauncher<Intent> resultIntentLauncher);

    void onGoToDeliveryMenuScreen(Discount couponToBeApplied, Venue venue);

    void onGoToMenuForCouponAddingScreen(Discount coupon, Venue venue);

    void onGoToOrderTypeSelection(ActivityResultLauncher<Intent> resultIntentLauncher);

    void onGoToFoodspotConfigureSelection(ActivityResultLauncher<Intent> resultIntentLauncher);

    /**
     * Together with the two BaseCoordinator variants, this makes four
     * onGoToDeliveryConfigureSelection overloads. This one is told whether the user came from
     * registration.
     */
    void onGoToDeliveryConfigureSelection(ActivityResultLauncher<Intent> resultIntentLauncher, BaseFragment.DeliveryFlow deliveryFlow, boolean fromRegister);

    /**
     * Overloaded with the launcher-only form below. This one also passes a start position as
     * latitude and longitude, plus a startForResult flag.
     */
    void onGoToDeliveryMap(ActivityResultLauncher<Intent> resultIntentLauncher, double latitude, double longitude, boolean startForResult);

    /**
     * The widest overload. It adds the originating fragment and a venueId to the launcher,
     * Discount and flow.
     */
    void onGoToDeliveryConfigureSelection(ActivityResultLauncher<Intent> resultIntentLauncher, BaseFragment fragment, int venueId, Discount discount, BaseFragment.DeliveryFlow deliveryFlow);

    void onGoToDeliveryMap(ActivityResultLauncher<Intent> resultIntentLauncher);

    void onGoBackToMenu();
    void onGoToOrderSummary(boolean isFromCart);

    /**
     * Plain items and combo-meal items use separate callbacks, and both take the caller's launcher
     * for the result.
     */
    void onMenuItemSelected(ItemInterface item, ActivityResultLauncher<Intent> resultIntentLauncher);

    void onMenuItemWithComboMealSelected(ItemInterface item, ActivityResultLauncher<Intent> resultIntentLauncher);
    void onSubcategorySelected(Subcategory selectedSubcategory, boolean scrollToInCart);

    void startThreeDSecureOverlay(double totalPrice);

    void startCyberSourceCVVOverlay(String cardOnFileId);

    void onGoToPhoneInput(ActivityResultLauncher<Intent> resultIntentLauncher);

    void onNotificationsDisabled();

    void onAreaOrMenuNotAssigned();

    void onDeliveryAddressDeleted(boolean isClearCache);

    /**
     * The footer setters from here through getFooterButtonView repeat BaseCoordinator signatures
     * unchanged, so they add no new obligation.
     */
    @Override
    void setFooterButtonOnClickListener(View.OnClickListener orderConfigureFooterClickListener);

    @Override
    void setFooterButtonInfo(String footerInfo);

    @Override
    void setFooterButtonTopMargin(int topMargin);

    @Override
    void setFooterButtonVisibility(int visibility);

    @Override
    void setFooterButtonTitle(String title);

    @Override
    void setFooterButtonStyle(int style);

    @Override
    View getFooterButtonView();

    void onPaymentMethodChange(BaseFragment fragment);

    void onUpdateItem(BaseFragment fragment, ItemInterface item, int position);

    void onCvvRecollection(BaseFragment fragment);

    void onOrderPlaced(Order order);

    /**
     * Returns nothing; the closed state arrives as the argument rather than being queried.
     */
    void isCustomTabsClosed(boolean isClosed);

    void openEnterCashAmount(double total);

    void onCartEmpty();

    /**
     * Here the order type is a plain int, while other methods use OrderType.Type. Callers must
     * pass the int form.
     */
    void onGoToWebPaymentMethod(int requestCode, PaymentMethod paymentMethod, String url, BaseFragment fragment, boolean isAllowedSave, double subTotal, String footerText, int orderType);
}
