/*
 * Declares the two navigation callbacks of the referral screens.
 */
package com.dorrifen.menuwhite.coordinators;

public interface ReferralCoordinator extends BaseCoordinator{
    void onGoToInviteHistory();

    void onGoToShareReferralCode();
}
