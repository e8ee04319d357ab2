/*
 * Inflates a congratulations card layout into this LinearLayout and exposes setters that pass
 * text, accessibility descriptions, padding, margins and background on to the inflated container
 * and its two text views. Every constructor calls initViews, so the view references are set before
 * any setter can run.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class LoyaltyMaxPointsComponent extends LinearLayout {

    private View root;
    private Context context;
    private LinearLayout layoutMaximumPointsContainer;
    private MenuTextView textCongratulationsTitle, textCongratulationsDescription;

    public LoyaltyMaxPointsComponent(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LoyaltyMaxPointsComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LoyaltyMaxPointsComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Uses the three-argument inflate with this as the parent, so the layout's views attach under
     * this component and root is this component itself; the lookups below search that tree.
     */
    private void initViews(){
        root = inflate(getContext(), R.layout.view_maximum_loyalty_points, this);
        layoutMaximumPointsContainer = root.findViewById(R.id.layout_maximum_points_container);
        textCongratulationsTitle = root.findViewById(R.id.text_congratulations_title);
        textCongratulationsDescription = root.findViewById(R.id.text_congratulations_description);
    }

    public void setComponentMargin(int left, int top, int right, int bottom){
        // Inside a LinearLayout subclass, LayoutParams resolves to LinearLayout.LayoutParams. A
        // fresh instance is built on every call, so any width, height or weight the container had
        // from its layout is replaced by MATCH_PARENT by WRAP_CONTENT plus these margins.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);
        layoutMaximumPointsContainer.setLayoutParams(layoutParams);
    }

    public void setComponentPadding(int left, int top, int right, int bottom){
        layoutMaximumPointsContainer.setPadding(left, top, right, bottom);
    }

    public void setTextCongratulationsTitle(String text){
        textCongratulationsTitle.setText(text);
    }

    public void setTextCongratulationsTitleContentDescription(String contentDescription) {
        textCongratulationsTitle.setContentDescription(contentDescription);
    }

    public void setTextCongratulationsDescription(String text){
        textCongratulationsDescription.setText(text);
    }

    public void setTextCongratulationsDescriptionContentDescription(String contentDescription) {
        textCongratulationsDescription.setContentDescription(contentDescription);
    }

    public void setComponentBackground(Drawable background){
        layoutMaximumPointsContainer.setBackground(background);
    }
}
