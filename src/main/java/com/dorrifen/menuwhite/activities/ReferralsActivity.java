/*
 * Hosts the referral screens: it starts with the share-code fragment, and the coordinator
 * callbacks push the share-code or invite-history fragment on top. A boolean intent extra turns on
 * popup mode. Popup mode uses the pop transition on entry and exit, and shows a close button
 * instead of back while the stack is at its root.
 */
package com.dorrifen.menuwhite.activities;

import android.os.Bundle;

import com.dorrifen.menuwhite.coordinators.ReferralCoordinator;
import com.dorrifen.menuwhite.fragments.referrals.ReferralShareCodeFragment;
import com.dorrifen.menuwhite.fragments.referrals.ReferralsInviteHistoryFragment;
import com.dorrifen.menuwhite.views.Animation;

public class ReferralsActivity extends BaseActivity implements ReferralCoordinator {

    /**
     * Set in onCreate before initViews runs; initViews, onBackStackChanged and finish all read it
     * afterwards.
     */
    private boolean popupFlow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as false, which gives the slide transition and the back button.
        popupFlow = getIntent().getBooleanExtra("referral_flow", false);

        Animation anim = popupFlow ? Animation.POP : Animation.ACTIVITY_SLIDE;

        overridePendingTransition(anim.getAnimationEnter(), anim.getAnimationExit());

        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // On recreation the fragment manager restores the existing fragments, so adding here again
        // would stack a second share-code screen.
        if (savedInstanceState == null) {
            addFragment(new ReferralShareCodeFragment(), null);
        }

        if (popupFlow) {
            setActionbarClose();
        } else {
            setActionbarBack();
        }
    }

    @Override
    public void onBackStackChanged() {
        super.onBackStackChanged();

        // A count of 0 or 1 is treated as the root screen, where popup mode shows close; two or
        // more entries, for example after onGoToInviteHistory, always show back.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            if (popupFlow) {
                setActionbarClose();
            } else {
                setActionbarBack();
            }
        } else {
            setActionbarBack();
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Repeats the choice made in onCreate so the exit transition matches the way the screen
        // opened.
        Animation anim = popupFlow ? Animation.POP : Animation.ACTIVITY_SLIDE;

        overridePendingTransition(anim.getAnimationEnter(), anim.getAnimationExit());
    }

    // ********************************************* //
    // ************* COORDINATOR ACTION ************ //
    // ********************************************* //

    @Override
    public void onGoToShareReferralCode() {
        addFragment(new ReferralShareCodeFragment(), Animation.SLIDE);
    }

    @Override
    public void onGoToInviteHistory() {
        addFragment(new ReferralsInviteHistoryFragment(), Animation.SLIDE);
    }

}
