/*
 * Declares the settings-screen navigation callbacks; the @Override entry repeats the base
 * signature unchanged.
 */
package com.dorrifen.menuwhite.coordinators;

import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;

public interface SettingsCoordinator extends BaseCoordinator {
    void onGoToAccount();

    void onGoToLocation();

    void onGoToNotificationSettings();

    void onGoToNotification();

    void onGoToMenuOnSocialMedia();

    void onGoToLegalScreen(LegalSettings legalSettings);

    @Override
    void onGoToDeleteAccountScreen();
}
