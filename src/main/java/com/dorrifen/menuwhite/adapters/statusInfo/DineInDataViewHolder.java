/*
 * Builds the status header for dine-in orders: one subheading with fixed order-placed and
 * on-the-way texts on a solid success-colored background. It needs no order data, only the two
 * heights that set its top padding, and it is built once in the constructor.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.StatusSubheadingView;
import com.dorrifen.sdk.resources.StringResourceManager;

class DineInDataViewHolder extends ViewHolder{

    private static final StringResourceManager resources = StringResourceManager.get();
    
    /**
     * The view is built statically because it must be handed to super before the instance exists.
     */
    DineInDataViewHolder(Context context, int additionalHeaderHeight, int  statusBarHeight){super(getView(context, additionalHeaderHeight, statusBarHeight));}

    /**
     * Ignores data; the texts are fixed when the holder is constructed.
     */
    @Override
    public void updateUI(Object data) {
    }

    private static View getView(Context context, int additionalHeaderHeight, int  statusBarHeight){
        
        StatusSubheadingView statusSubheadingView = new StatusSubheadingView(context);
        statusSubheadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        statusSubheadingView.setTitle(resources.getString("order_placed"));
        statusSubheadingView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderTitleLabel());
        statusSubheadingView.setDescription(resources.getString("order_is_on_the_way"));
        statusSubheadingView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getStatusHeaderDescriptionLabel());
        statusSubheadingView.setDividerStyle(2);
        statusSubheadingView.setBackground(getSuccessHeader(context));
        
        // The top padding is the sum of both heights, for example 56 + 24 = 80 px; the left, right
        // and bottom padding keep the values the view already has.
        int topPadding = additionalHeaderHeight + statusBarHeight;
        statusSubheadingView.setPadding(statusSubheadingView.getPaddingLeft(), topPadding, statusSubheadingView.getPaddingRight(), statusSubheadingView.getPaddingBottom());

        return statusSubheadingView;
    }
    
    /**
     * Rectangle filled with the system success color.
     */
    private static GradientDrawable getSuccessHeader(Context context){
        
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ResourceManager.getSystemSuccess(context));
        
        return gradientDrawable;
    }
}
