/*
 * Shows the terms-update fragment and keeps the user on it: back presses are ignored, and legal
 * and delete-account links open SettingsActivity with extras that pick the page. The activity
 * finishes only once the privacy policy is accepted.
 */
package com.dorrifen.menuwhite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorrifen.menuwhite.coordinators.TermsUpdateCoordinator;
import com.dorrifen.menuwhite.fragments.terms.TermsUpdateFragment;

public class TermsUpdateActivity extends BaseActivity implements TermsUpdateCoordinator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // No tag is given when the terms fragment is added.
        addFragment(new TermsUpdateFragment(), null);
        setActionbarStyle(0);
    }

    @Override
    public void onBackPress() {
        // do nothing
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // prevent back button
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning without calling super skips the default back-key handling for this key.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onGoToDeleteAccount() {
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("intent_settings_delete_account", true);
        startActivity(intent);
    }

    @Override
    public void onGoToTermsOfService() {
        final Intent intent = new Intent(this, SettingsActivity.class);
        // The string value selects which legal page SettingsActivity shows.
        intent.putExtra("settings_legal_pages", "settings_terms");
        startActivity(intent);
    }

    @Override
    public void onGoToPrivacyPolicy() {
        final Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("settings_legal_pages", "settings_privacy");
        startActivity(intent);
    }

    @Override
    public void onAcceptedPrivacyPolicy() {
        // Acceptance is the only way out of this screen.
        finishActivity();
    }
}
