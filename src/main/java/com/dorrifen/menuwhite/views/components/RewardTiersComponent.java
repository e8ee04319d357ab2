/*
 * Wraps a reward component under a fixed rewards title, so callers set up rewards through this
 * view without reaching into its inflated children. Each constructor inflates the layout and finds
 * both children before any setter can run, and every public setter passes its arguments unchanged
 * to the inner reward component.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.List;

public class RewardTiersComponent extends LinearLayout {
    /**
     * Fetched at field initialization, which runs after the superclass constructor and before the
     * initView call that reads it.
     */
    private StringResourceManager resources = StringResourceManager.get();
    private RewardComponent rewardComponent;
    private MenuTextView rewardTierComponentTitle;

    public RewardTiersComponent(Context context) {
        super(context);
        initView();
    }

    public RewardTiersComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RewardTiersComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this LinearLayout, so
     * findViewById finds them here; the title text comes from the string key "rewards" and its
     * spoken label from the accessibility callback, both read only once.
     */
    private void initView() {
        View view = inflate(getContext(), R.layout.reward_tiers_component_view, this);
        rewardComponent = view.findViewById(R.id.reward_component);
        rewardTierComponentTitle = view.findViewById(R.id.reward_component_title);
        rewardTierComponentTitle.setText(resources.getString("rewards"));
        rewardTierComponentTitle.setContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenRewardsHeaderTitle());
    }

    /**
     * All four values go to the inner component in a single call, so the tiers and the point
     * counts are updated together.
     */
    public void setRewardTierList(List<Integer> rewardTierList, int userPoints, boolean selectable, int pointsForSpend) {
        rewardComponent.setRewardTierListAndPoints(rewardTierList, userPoints, selectable, pointsForSpend);
    }

    public void setPointsContentDescription(String text) {
        rewardComponent.setPointsContentDescription(text);
    }

    public void setUsePointsButtonContentDescription(String text) {
        rewardComponent.setUsePointsButtonContentDescription(text);
    }

    public void setUsePointsButtonOnClickListener(OnClickListener listener) {
        rewardComponent.setUsePointsButtonOnClickListener(listener);
    }

    public void setRewardTierEnabled(boolean isEnabled) {
        rewardComponent.setRewardTierEnabled(isEnabled);
    }

    public void setImage(String url, Drawable placeholder) {
        rewardComponent.setImage(url, placeholder);
    }
}
