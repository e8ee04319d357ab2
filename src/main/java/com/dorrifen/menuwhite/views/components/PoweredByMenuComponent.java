/*
 * Shows a "powered by" credit line: a localized prefix followed by the app name, which is bold and
 * in its own color. Tapping anywhere on the view opens a web page through an ACTION_VIEW intent.
 * Text size, color, typeface and the accessibility labels are all set in code when the view is
 * built.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.TypefaceProvider;
import com.dorrifen.menuwhite.views.CustomTypefaceSpan;
import com.dorrifen.menuwhite.views.MenuFont;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.home.MenuString;

public class PoweredByMenuComponent extends FrameLayout {
    /**
     * Address parsed into the ACTION_VIEW intent by openMenuPage.
     */
    public static final String MENU_APP_LINK = "https://poweredby.example/";

    public PoweredByMenuComponent(Context context) {
        super(context);
        initViews(context);
    }

    public PoweredByMenuComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PoweredByMenuComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = inflate(context, R.layout.view_powered_by_menu, this);
        rootView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        // The click target is the whole inflated root, not just the text.
        rootView.setOnClickListener(view -> openMenuPage());
        rootView.setContentDescription(AccessibilityHandler.get().getCallback().getPoweredByMenu());

        MenuTextView menuTextView = rootView.findViewById(R.id.title);
        // The size is given in pixels because getDimension already returns pixels; the default sp
        // unit would scale it a second time.
        menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_xs));
        menuTextView.setTextColor(context.getResources().getColor(R.color.menu_logo_text_color));
        menuTextView.setTypeface(TypefaceProvider.getTypeFace(getContext(), MenuFont.REGULAR));

        MenuString poweredByResourceMenu = ResourceManager.getPoweredByMenuTitle(context);
        // When no brand title is available the prefix is empty, so the text starts with the space
        // before the app name.
        String poweredByTitle = poweredByResourceMenu != null ? poweredByResourceMenu.getString() : "";

        SpannableStringBuilder menuString = new SpannableStringBuilder(context.getString(R.string.menu_app_name));
        // Both spans cover the whole app name; EXCLUSIVE_EXCLUSIVE keeps text added at either edge
        // from taking the style, and TextUtils.concat keeps the spans, so only the name is bold
        // and colored.
        menuString.setSpan(new CustomTypefaceSpan(TypefaceProvider.getTypeFace(context, MenuFont.BOLD)), 0, menuString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.menu_app_color)), 0, menuString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        menuTextView.setText(TextUtils.concat(poweredByTitle, " ", menuString));

        // The text view gets its own label, separate from the description set on the root above.
        menuTextView.setContentDescription(AccessibilityHandler.get().getCallback().getPoweredByMenuLabel());

    }

    private void openMenuPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(MENU_APP_LINK));
        getContext().startActivity(intent);
    }
}
