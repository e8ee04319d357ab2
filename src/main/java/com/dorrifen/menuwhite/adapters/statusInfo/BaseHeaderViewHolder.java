/*
 * Provides a header row: a vertical LinearLayout holding a StatusHeadingView above a
 * StatusSubheadingView, with accessibility labels from the AccessibilityHandler callback. The
 * static getView builds that layout before super runs. The constructor then reads both children
 * back out by index and keeps them in protected fields for subclasses to fill in.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusHeadingView;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusSubheadingView;

class BaseHeaderViewHolder extends ViewHolder {
    protected LinearLayout layoutContainer;
    protected StatusHeadingView headerViewTitle;
    protected StatusSubheadingView headerViewSubtitle;

    BaseHeaderViewHolder(Context context) {
        super(getView(context));
        layoutContainer = (LinearLayout) itemView;
        // Indices 0 and 1 follow the order of the addView calls in getView; changing that order
        // breaks these casts.
        headerViewTitle = (StatusHeadingView) layoutContainer.getChildAt(0);
        headerViewSubtitle = (StatusSubheadingView) layoutContainer.getChildAt(1);
    }

    private static View getView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        StatusHeadingView statusHeadingView = new StatusHeadingView(context);
        StatusSubheadingView statusSubheadingView = new StatusSubheadingView(context);

        statusHeadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderTitleLabel());
        statusHeadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderDescriptionLabel());

        statusSubheadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusSubheadingTitleLabel());
        statusSubheadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusSubheadingDescriptionLabel());

        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.addView(statusHeadingView);
        linearLayout.addView(statusSubheadingView);

        return linearLayout;
    }

    @Override
    public void updateUI(Object object) {
    }
}
