package com.dorrifen.MenuAndroidApplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrifen.menuwhite.activities.OrderActivity;
import com.dorrifen.menuwhite.utils.DeepLinkUtils;

/**
 * Entry for links in the app's url scheme, including those of push notifications. The parsed link
 * is stored in DeepLinkUtils and handled by the next screen that resumes (handleDeepLink). A
 * running app is uncovered; otherwise start-up runs from the splash screen first.
 */
public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context must be a Menu, or this cast throws ClassCastException.
        Menu menu = (Menu) getApplicationContext();
        DeepLinkUtils.getInstance().addDeeplink(DeepLinkUtils.getDeeplink(
                getIntent().getData(), menu.getApplicationScheme(), menu.getDeepLinkSlug()));

        // The screen below is the last tracked activity that is not finishing (a forwarding splash
        // screen finishes).
        Activity below = null;
        // The last match wins, so the screen nearest the top is picked; this activity is skipped
        // because it may be tracked too.
        for (Activity activity : menu.getActivityStack()) {
            if (activity != this && !activity.isFinishing()) below = activity;
        }
        if (below == null) {
            startActivity(new Intent(this, SplashActivity.class));
        } else if (below instanceof OrderActivity) {
            // A payment redirect is handed to the open order screen's onNewIntent.
            Intent intent = new Intent(this, OrderActivity.class);
            intent.setData(getIntent().getData());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        // Finishes on every branch; when some other screen is below, finishing alone uncovers it
        // and its resume handles the stored link.
        finish();
    }
}
