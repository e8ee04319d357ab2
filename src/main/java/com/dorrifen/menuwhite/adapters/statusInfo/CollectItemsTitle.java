/*
 * Builds a static section heading for the items the customer must collect. It is a vertical
 * LinearLayout on the default background with a top margin from R.dimen.margin_8, holding one
 * DefaultHeadingView titled with the localized "collect_these_yourself" string. The row carries no
 * per-item data, so updateUI is empty.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.sdk.resources.StringResourceManager;

class CollectItemsTitle extends ViewHolder {

    CollectItemsTitle(Context context) {
        super(getView(context));
    }

    private static View getView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the top margin is set, which separates this heading from the row above; left, right
        // and bottom stay at zero.
        layoutParams.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.margin_8), 0, 0);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(ResourceManager.getBackgroundDefault(context));

        DefaultHeadingView defaultHeadingView = new DefaultHeadingView(context);
        StringResourceManager resources = StringResourceManager.get();
        defaultHeadingView.setTitle(resources.getString("collect_these_yourself"));

        defaultHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusItemHeadingTextLabel());

        // setPadding replaces all four sides, so any default left, right or bottom padding of
        // DefaultHeadingView is set to zero here.
        defaultHeadingView.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.margin_4), 0, 0);

        linearLayout.addView(defaultHeadingView);
        return linearLayout;
    }

    @Override
    public void updateUI(Object o) {
    }
}
