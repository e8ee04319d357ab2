/*
 * Wraps a RewardComponent inside a card whose main layout gets the brand's background drawable.
 * Apart from inflating the layout and painting that background, each public method forwards
 * straight to the inner RewardComponent, so behaviour and argument rules live there.
 * setBarcodeImage is the only one that makes two calls.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;

import java.util.List;

public class LoyaltyCardComponent extends LinearLayout {

    private View root;
    private LinearLayout layoutCardMain;
    /**
     * Read by setLayoutBackground, so each constructor assigns it before calling initViews.
     */
    private Context context;
    private RewardComponent rewardComponent;

    public LoyaltyCardComponent(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LoyaltyCardComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LoyaltyCardComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        root = inflate(getContext(), R.layout.view_loyalty_card, this);
        layoutCardMain = root.findViewById(R.id.layout_card_main);
        // Every delegating method below relies on this lookup having found a RewardComponent.
        rewardComponent = root.findViewById(R.id.reward_component);

        setLayoutBackground();
    }

    private void setLayoutBackground() {
        layoutCardMain.setBackground(ResourceManager.getBackgroundPoopDrawable(context));
    }

    public void setGreetingMessage(String title){
        rewardComponent.setGreetingMessage(title);
    }
    public void showHideUsePointsButton(boolean show) {
        rewardComponent.showHideUsePointsButton(show);
    }

    public void increaseComponentHeight() {
        rewardComponent.increaseRewardComponentHeight();
    }

    /**
     * Sets the barcode image first, then configures the barcode button.
     */
    public void setBarcodeImage() {
        rewardComponent.setBarcodeImage();
        setupBarcodeButton();
    }

    public MenuImageView getBarcodeButton(){
        // Searches the RewardComponent's view hierarchy on every call, and returns null when no
        // view there has the id barcode_button.
        return rewardComponent.findViewById(R.id.barcode_button);
    }

    public void setReverseRewardComponentHeading() {
        rewardComponent.setReverseRewardComponentHeading();
    }

    public void setDefaultRewardComponentHeading(){
        rewardComponent.setDefaultRewardComponentHeading();
    }

    public void setupBarcodeButton(){
        rewardComponent.setupBarcodeButton();
    }

    public void setUsernameText(String username){
        rewardComponent.setUsernameText(username);
    }

    public void setTitleContentDescription(String description) {
        rewardComponent.setTitleContentDescription(description);
    }

    public void setUseButtonContentDescription(String description){
        rewardComponent.setUsePointsButtonContentDescription(description);
    }

    public void setRewardTiersList(List<Integer> rewardTiers, int points, boolean usePoints, int yellowTierAmount) {
        // All four arguments pass through unchanged to setRewardTierListAndPoints.
        rewardComponent.setRewardTierListAndPoints(rewardTiers, points, usePoints,  yellowTierAmount);
    }

    public void setUsePointsButtonOnClickListener(OnClickListener listener){
        rewardComponent.setUsePointsButtonOnClickListener(listener);
    }

    public void setRewardTierEnabled(boolean enable) {
        rewardComponent.setRewardTierEnabled(enable);
    }
}
