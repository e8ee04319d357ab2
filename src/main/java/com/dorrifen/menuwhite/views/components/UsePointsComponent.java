/*
 * Displays a reward icon with a use label and a points count inside a container that can be hidden
 * or given an accent-colored pill background. The layout is inflated once in the constructor, and
 * callers then set the icon, text, size and state through separate setters that each change one
 * child.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class UsePointsComponent extends LinearLayout {
    private AssetsHelper assetsHelper;
    private MenuImageView rewardIcon;
    private MenuTextView textUse;
    private MenuTextView textNumberOfPoints;
    private LinearLayout layoutUsePointsContainer;
    /**
     * Keeps the constructor's context, the same object getContext() returns; setSelectedBackground
     * reads resources through it.
     */
    private Context context;


    public UsePointsComponent(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public UsePointsComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public UsePointsComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.use_points_component_view, this);

        layoutUsePointsContainer = rootView.findViewById(R.id.layout_use_points_container);
        textUse = rootView.findViewById(R.id.text_use);
        textNumberOfPoints = rootView.findViewById(R.id.text_number_of_points);
        rewardIcon = rootView.findViewById(R.id.reward_icon);
        // A new AssetsHelper for each view; setRewardIcon needs it, so it must be created here.
        assetsHelper = new AssetsHelper();
    }

    /**
     * Loading is handed to AssetsHelper with the given transformation and a fixed 16f argument.
     */
    public void setRewardIcon(String iconUrl, int transformation) {
        assetsHelper.loadRemoteDrawable(rewardIcon, iconUrl, transformation, 16f);
    }

    /**
     * The size is applied through RelativeLayout params, which fit only if the icon's parent is a
     * RelativeLayout, and they replace any margins or rules the icon had in its layout.
     */
    public void setRewardIconSize(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        rewardIcon.setLayoutParams(layoutParams);
    }

    public void setNumberOfPointsText(String numberOfPoints) {
        textNumberOfPoints.setText(numberOfPoints);
    }

    public void setUsePointsText(String textUse) {
        this.textUse.setText(textUse);
    }

    /**
     * Only the inner container is toggled, while this view itself stays visible.
     */
    public void setComponentVisibility(boolean value) {
        layoutUsePointsContainer.setVisibility(value ? VISIBLE : GONE);
    }

    /**
     * The outline width comes from margin_2 and the corner radius from margin_40, giving an accent
     * outline around a light accent fill.
     */
    public void setSelectedBackground() {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setStroke(getResources().getDimensionPixelSize(R.dimen.margin_2), ResourceManager.getAccentDefault(getContext()));
        shape.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.margin_40));
        shape.setColor(ResourceManager.getAccentLight(getContext()));
        layoutUsePointsContainer.setBackground(shape);
    }

    public void setTextUse(String textUse) {
        this.textUse.setText(textUse);
    }
}
