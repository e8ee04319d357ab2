/*
 * Declares the callbacks raised from the updated-terms screen: accepting, viewing documents, or
 * deleting the account.
 */
package com.dorrifen.menuwhite.coordinators;

public interface TermsUpdateCoordinator extends BaseCoordinator{
    void onAcceptedPrivacyPolicy();

    void onGoToTermsOfService();

    void onGoToPrivacyPolicy();

    void onGoToDeleteAccount();
}
