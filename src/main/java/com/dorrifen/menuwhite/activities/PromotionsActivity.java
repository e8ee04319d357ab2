/*
 * Hosts the promo code screen. initViews shows a PromotionsCodeFragment, passing on a
 * "redeem_promotion" extra when one is present, and sets the action bar to a back button. Tapping
 * a promo code opens the popup activity with the promotion code flow for a result, and an OK
 * result is then forwarded to every fragment. The SettingsCoordinator methods have empty bodies,
 * so those navigation events do nothing here.
 */
package com.dorrifen.menuwhite.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dorrifen.menuwhite.coordinators.SettingsCoordinator;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.promotions.PromotionsCodeFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.Animation;
import com.dorrifen.sdk.brandresources.legalsettings.LegalSettings;

public class PromotionsActivity extends BaseActivity implements PromotionsCodeFragment.AddPromoCodeClickListener, SettingsCoordinator {

    @Override
    public void onGoToAccount() {

    }

    @Override
    public void onGoToDeleteAccountScreen() {

    }

    @Override
    public void onGoToNotification() {

    }

    @Override
    public void onGoToNotificationSettings() {

    }

    @Override
    public void onGoToLegalScreen(LegalSettings legalDetails) {

    }

    @Override
    public void onGoToLocation() {

    }

    @Override
    public void onGoToMenuOnSocialMedia() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());
        super.onCreate(savedInstanceState);
        // initViews runs on every create without checking the saved state, so after recreation a
        // new fragment replaces the restored one.
        initViews(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // The same slide transitions as on opening are applied after finishing.
        overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        BaseFragment promoCodeFragment = new PromotionsCodeFragment();

        // The extra is copied only when present; otherwise the fragment gets no arguments at all.
        if (getIntent() != null && getIntent().hasExtra("redeem_promotion")) {
            Bundle bundle = new Bundle();
            bundle.putString("redeem_promotion", getIntent().getStringExtra("redeem_promotion"));
            promoCodeFragment.setArguments(bundle);
        }

        replaceFragment(promoCodeFragment, null);

        // set the actionbar to back button
        setActionbarBack();
        setActionbarColor(ResourceManager.getBackgroundDefault(this));
        setToolbarDividerVisibility(View.GONE);
    }

    @Override
    public void clickPromoCode() {
        Intent intent = new Intent(this, PopupActivity.class);
        PopupFlow.PROMOTION_CODE.attachTo(intent);
        // REQUEST_PROMO_CODE links the popup's result to the matching case in onActivityResult
        // below.
        startActivityForResult(intent, BaseFragment.REQUEST_PROMO_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results are handled; a cancelled popup is passed only to the base class.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case BaseFragment.REQUEST_PROMO_CODE: {
                    // The result goes to every fragment in the fragment manager rather than to one
                    // target, so each fragment has to check the request code itself.
                    for (Fragment fragment : getSupportFragmentManager().getFragments())
                        fragment.onActivityResult(requestCode, resultCode, data);
                }
                    break;
            }
        }
    }
}
