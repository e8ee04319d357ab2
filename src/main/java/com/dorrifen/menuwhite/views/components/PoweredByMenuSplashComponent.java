/*
 * Shows the splash-screen form of the credit as two text views: the localized prefix in
 * extra-small semibold and the app name in large semibold, both in the logo text color. It sets no
 * click handling or content descriptions, and everything is applied once during construction.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.TypefaceProvider;
import com.dorrifen.menuwhite.views.MenuFont;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.home.MenuString;

public class PoweredByMenuSplashComponent extends FrameLayout {
    public PoweredByMenuSplashComponent(Context context) {
        super(context);
        initViews(context);
    }

    public PoweredByMenuSplashComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PoweredByMenuSplashComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = inflate(context, R.layout.view_powered_by_menu_splash, this);

        MenuTextView poweredByTextView = rootView.findViewById(R.id.powered_by);
        // Pixel unit, because getDimension already returns pixels; using sp would scale the size
        // twice.
        poweredByTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_xxs));
        poweredByTextView.setTextColor(context.getResources().getColor(R.color.menu_logo_text_color));
        poweredByTextView.setTypeface(TypefaceProvider.getTypeFace(getContext(), MenuFont.SEMIBOLD));

        MenuString poweredByResourceMenu = ResourceManager.getPoweredByMenuTitle(context);
        // Falls back to empty text when no brand title is available.
        poweredByTextView.setText(poweredByResourceMenu != null ? poweredByResourceMenu.getString() : "");

        // Only the style of the app-name view is set here; this code never sets its text.
        MenuTextView menuTextView = rootView.findViewById(R.id.menu_app);
        menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_l));
        menuTextView.setTextColor(context.getResources().getColor(R.color.menu_logo_text_color));
        menuTextView.setTypeface(TypefaceProvider.getTypeFace(getContext(), MenuFont.SEMIBOLD));
    }
}
