/*
 * Shows a points bar: a reward icon and two text lines, a points count and points used, inside a
 * container. Construction applies fixed container padding and side margins in code. Callers then
 * fill in text, colors, icon and content descriptions. They can also swap the container background
 * and switch the outer layout between a fixed height and wrap-content.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class PointsBarComponent extends LinearLayout {

    private RelativeLayout layoutBarContainer;
    private MenuImageView rewardIcon;
    private MenuTextView numberOfPointsText;
    private MenuTextView pointsUsedText;
    private LinearLayout layoutPointsBarMain;
    private Context context;

    public PointsBarComponent(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PointsBarComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PointsBarComponent(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Every constructor runs this, so the view fields are set before any setter runs; the setters
     * use them without null checks.
     */
    private void initViews(){
        View rootView = inflate(getContext(), R.layout.points_bar_component_view, this);

        layoutPointsBarMain = rootView.findViewById(R.id.layout_points_bar_main);
        layoutBarContainer = rootView.findViewById(R.id.layout_bar_container);
        rewardIcon = rootView.findViewById(R.id.reward_icon);
        numberOfPointsText = rootView.findViewById(R.id.number_of_points_text);
        pointsUsedText = rootView.findViewById(R.id.points_used_text);
        // Padding and layout params are set in code after inflation, replacing the values the
        // container had from inflation.
        setComponentPadding();
        setComponentMargins();
    }

    public void setRewardIcon(String iconUrl, Drawable iconDrawable) {
        this.rewardIcon.setImage(iconUrl, iconDrawable);
    }

    /**
     * Replaces the icon's layout params with new RelativeLayout params that carry no positioning
     * rules; width and height are pixels or the MATCH_PARENT/WRAP_CONTENT constants.
     */
    public void setRewardIconSize(int width, int height){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        this.rewardIcon.setLayoutParams(layoutParams);

    }

    public void setNumberOfPointsText(String numberOfPoints) {
        this.numberOfPointsText.setText(numberOfPoints);
    }

    public void setPointsUsedText(String pointsUsedText) {
        this.pointsUsedText.setText(pointsUsedText);
    }

    public void setPointsUsedTextContentDescription(String contentDescription){
        pointsUsedText.setContentDescription(contentDescription);
    }

    public void setTitleContentDescription(String contentDescription){
        numberOfPointsText.setContentDescription(contentDescription);
    }

    public void setComponentBackground(Drawable drawable){
        this.layoutBarContainer.setBackground(drawable);
    }

    /**
     * Public and also called from initViews; calling it again reapplies margin_14 left and right,
     * margin_6 top and margin_7 bottom.
     */
    public void setComponentPadding(){
        this.layoutBarContainer.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_14), getResources().getDimensionPixelSize(R.dimen.margin_6), getResources().getDimensionPixelSize(R.dimen.margin_14), getResources().getDimensionPixelSize(R.dimen.margin_7));
    }

    public void setComponentMargins(){
        // MATCH_PARENT width with margin_64 left and right margins and no vertical margin; this
        // replaces the container's current layout params.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_64), 0,getResources().getDimensionPixelSize(R.dimen.margin_64), 0);

        this.layoutBarContainer.setLayoutParams(layoutParams);
    }

    /**
     * Hides only the inner container; layoutPointsBarMain keeps its own params, including any
     * height set by increaseSize.
     */
    public void setComponentVisibility(boolean isVisible){
        this.layoutBarContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a rectangle with a margin_40 corner radius and the default background color; this and
     * setComponentBackground both replace the container background, so whichever runs last wins.
     */
    public void setComponentDefaultBackground(){
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.margin_40));
        gd.setColor(ResourceManager.getBackgroundDefault(getContext()));
        this.layoutBarContainer.setBackground(gd);
    }

    /**
     * height is in pixels and width stays MATCH_PARENT; setDefaultSize switches the height back to
     * WRAP_CONTENT.
     */
    public void increaseSize(int height){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        this.layoutPointsBarMain.setLayoutParams(layoutParams);

    }

    public void setDefaultSize(){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.layoutPointsBarMain.setLayoutParams(layoutParams);
    }

    public void setNumberOfPointsTextColor(int color){
        this.numberOfPointsText.setTextColor(color);
    }

    public void setPointsUsedTextColor(int color){
        this.pointsUsedText.setTextColor(color);
    }

}
