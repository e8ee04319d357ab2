/*
 * Hosts a web view fragment on a screen that slides in and out. onCreate sets the slide animation,
 * then initViews adds a fresh fragment built from the intent extras on first creation only, and
 * styles the action bar with a back button, the default background colour and an optional title
 * taken from the extras.
 */
package com.dorrifen.menuwhite.activities;

import android.os.Bundle;
import android.text.TextUtils;

import com.dorrifen.menuwhite.fragments.settingsfragments.WebViewFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.Animation;

public class WebViewActivity extends BaseActivity {
    /**
     * Keys for intent extras; all extras are handed on as the fragment's arguments, and the title
     * key is also read here.
     */
    public static final String BUNDLE_WEB_ADDRESS = "bundle_web_address";
    public static final String BUNDLE_WEB_BAR_TITLE = "bundle_web_bar_title";
    public static final String BUNDLE_WEB_SCREEN_ATTRIBUTES = "bundle_web_screen_attributes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the slide animation for the transition that opened this screen.
        overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A new fragment is added only on first creation; when savedInstanceState is non-null, the
        // fragment the system restored is kept rather than replaced.
        if (savedInstanceState == null) {
            final WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(getIntent().getExtras());
            replaceFragment(webViewFragment);
        } else {
            onBackStackChanged();
        }
        setActionbarBack();
        setActionbarColor(ResourceManager.getBackgroundDefault(this));
        String toolbarTitleString = getIntent().getStringExtra(BUNDLE_WEB_BAR_TITLE);
        // A null or empty title extra leaves the toolbar title as it was.
        if (!TextUtils.isEmpty(toolbarTitleString)) {
            setToolbarTitle(toolbarTitleString);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide animation replaces the default closing
        // transition.
        overridePendingTransition(Animation.ACTIVITY_SLIDE.getAnimationEnter(), Animation.ACTIVITY_SLIDE.getAnimationExit());
    }
}
