/*
 * Declares the navigation callbacks of the tabbed home screen, including tab switching and
 * refreshing the active fragment.
 */
package com.dorrifen.menuwhite.coordinators;

import com.dorrifen.menuwhite.modelenums.TabType;

public interface TabNavigationCoordinator extends BaseCoordinator {

    /**
     * Same signature as SettingsCoordinator.onGoToAccount, and onGoToMenuOnSocialMedia below
     * matches too.
     */
    void onGoToAccount();

    void updateActiveFragmentView();

    void switchToTab(TabType tab);

    void onGoToSettings();

    void onGoToMenuOnSocialMedia();

    void onGoToReceipts();

    void onGoToPaymentMethods();

    /**
     * Same signature as PopupCoordinator.onEnterPromoCode.
     */
    void onEnterPromoCode();

    void onGoToCouponsList();

    void onGoToNews();

    void goToActiveOrders();

    void goToPromotions();

    /**
     * Repeats the BaseCoordinator signature unchanged.
     */
    @Override
    void goToLoyaltyProgramFragment();

    void goToOffersFilter(int sortType, boolean showExpiredOffers);

    void goToLoyalty();

    void goToShareReferral();

    void goToGeneralFeedback();
}
