/*
 * Builds a loyalty program description card from the view_loyalty_description layout: a title, a
 * description and three SmallHeadingRewardView rows. Every constructor gets the
 * BrandResourceManager first and then runs initViews. initViews finds the child views, gives the
 * three rows accessibility labels from the AccessibilityHandler callback, and collects the rows in
 * a list for batch styling. Callers then fill each row through setSmallHeadingRewardView1 to 3,
 * switch rows and texts on or off, and set margins and background on the inner container rather
 * than on the component itself.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.headingviews.SmallHeadingRewardView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

import java.util.ArrayList;

public class LoyaltyProgramDescriptionComponent extends LinearLayout {


    /**
     * Holds the value returned by inflate, which is this component itself because the layout is
     * attached to it, so lookups through root search this view's own children.
     */
    private View root;
    private LinearLayout loyaltyDescriptionMain;
    private MenuTextView textLoyaltyProgramTitle, textLoyaltyProgramDesc;

    private SmallHeadingRewardView smallHeadingRewardView1, smallHeadingRewardView2, smallHeadingRewardView3;
    /**
     * Set in each constructor before initViews runs, and read by the three row setters to load
     * brand icons by fixed asset names.
     */
    private BrandResourceManager brandResourceManager;
    /**
     * The three rows in display order, filled at the end of initViews; within this class only
     * setMarginAndPaddingForHeadingViews reads it.
     */
    private ArrayList<SmallHeadingRewardView> smallHeadingRewardViews;

    public LoyaltyProgramDescriptionComponent(Context context) {
        super(context);
        brandResourceManager = BrandResourceManager.get();
        initViews();
    }

    public LoyaltyProgramDescriptionComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        brandResourceManager = BrandResourceManager.get();
        initViews();
    }

    public LoyaltyProgramDescriptionComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        brandResourceManager = BrandResourceManager.get();
        initViews();
    }

    private void initViews() {
        root = inflate(getContext(), R.layout.view_loyalty_description, this);
        loyaltyDescriptionMain = root.findViewById(R.id.loyalty_description_main);
        textLoyaltyProgramTitle = root.findViewById(R.id.text_loyalty_program_title);
        textLoyaltyProgramDesc = root.findViewById(R.id.text_loyalty_program_desc);
        smallHeadingRewardView1 = root.findViewById(R.id.smallHeading1);
        smallHeadingRewardView2 = root.findViewById(R.id.smallHeading2);
        smallHeadingRewardView3 = root.findViewById(R.id.smallHeading3);
        // Must run after the three row lookups above because it writes content descriptions into
        // those views; the labels are fixed at construction, and a later setContentDescription
        // call on a row replaces them.
        initialiseAccessibility();
        smallHeadingRewardViews = new ArrayList<>();
        smallHeadingRewardViews.add(smallHeadingRewardView1);
        smallHeadingRewardViews.add(smallHeadingRewardView2);
        smallHeadingRewardViews.add(smallHeadingRewardView3);
    }

    private void setContentDescriptionForSmallHeadings(String contentDescription) {
        smallHeadingRewardView1.setContentDescription(contentDescription);
        smallHeadingRewardView2.setContentDescription(contentDescription);
        smallHeadingRewardView3.setContentDescription(contentDescription);
    }

    private void initialiseAccessibility() {
        setContentDescriptionForSmallHeadings(AccessibilityHandler.get().getCallback().getAboutLoyaltyProgramCell());
        setTitleContentDescription(AccessibilityHandler.get().getCallback().getAboutLoyaltyProgramTitleLabel());
        setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getAboutLoyaltyProgramMessageLabel());
    }

    /**
     * Writes the title and description, then passes both the brand asset named
     * loyalty_desc_heading1 and the caller's imageId to the row's icon setter; rows 2 and 3 do the
     * same with their own asset names.
     */
    public void setSmallHeadingRewardView1(String title, String description, int imageId) {
        smallHeadingRewardView1.setTitle(title);
        smallHeadingRewardView1.setDescription(description);
        smallHeadingRewardView1.setImageViewIcon(brandResourceManager.getAsset(getContext(), "loyalty_desc_heading1"), imageId);
    }

    public void setSmallHeadingRewardView2(String title, String description, int imageId) {
        smallHeadingRewardView2.setTitle(title);
        smallHeadingRewardView2.setDescription(description);
        smallHeadingRewardView2.setImageViewIcon(brandResourceManager.getAsset(getContext(), "loyalty_desc_heading2"), imageId);
    }

    public void setSmallHeadingRewardView3(String title, String description, int imageId) {
        smallHeadingRewardView3.setTitle(title);
        smallHeadingRewardView3.setDescription(description);
        smallHeadingRewardView3.setImageViewIcon(brandResourceManager.getAsset(getContext(), "loyalty_desc_heading3"), imageId);
    }

    /**
     * Gives each row margin_24 horizontal margins on both sides, and margin_10 padding at top and
     * bottom with left and right padding cleared to 0. getDimensionPixelOffset truncates the
     * scaled value, so a dimension that comes to 10.5 px becomes 10. Values are set rather than
     * added, so calling this twice gives the same result.
     */
    public void setMarginAndPaddingForHeadingViews() {
        if (smallHeadingRewardViews.size() > 0) {
            for (int i = 0; i < smallHeadingRewardViews.size(); i++) {
                smallHeadingRewardViews.get(i).setViewMarginHorizontal(smallHeadingRewardViews.get(i),
                        getResources().getDimensionPixelOffset(R.dimen.margin_24),
                        getResources().getDimensionPixelOffset(R.dimen.margin_24));
                smallHeadingRewardViews.get(i).setPadding(0, getResources().getDimensionPixelOffset(R.dimen.margin_10), 0, getResources().getDimensionPixelOffset(R.dimen.margin_10));
            }
        }
    }

    public void setLoyaltyProgramTitle(String text) {
        // Shows the title only when text is non-null, non-empty and not exactly two double-quote
        // characters; null or an empty string gives GONE, while "Earn points" gives VISIBLE. The
        // text is set either way, so a hidden title still holds whatever string was passed.
        textLoyaltyProgramTitle.setVisibility(!TextUtils.isEmpty(text) && !text.equals("\"\"") ? View.VISIBLE : View.GONE);
        textLoyaltyProgramTitle.setText(text);
    }

    public void setLoyaltyProgramTitleContentDescription(String contentDescription) {
        textLoyaltyProgramTitle.setContentDescription(contentDescription);
    }

    /**
     * Same visibility rule as setLoyaltyProgramTitle, applied to the description text.
     */
    public void setLoyaltyProgramDesc(String text) {
        textLoyaltyProgramDesc.setVisibility(!TextUtils.isEmpty(text) && !text.equals("\"\"") ? View.VISIBLE : View.GONE);
        textLoyaltyProgramDesc.setText(text);
    }

    public void setLoyaltyProgramDescContentDescription(String contentDescription) {
        textLoyaltyProgramDesc.setContentDescription(contentDescription);
    }

    /**
     * Overrides the visibility chosen by setLoyaltyProgramTitle; whichever of the two runs last
     * decides.
     */
    public void setLoyaltyProgramTitleVisibility(boolean isVisible) {
        textLoyaltyProgramTitle.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setLoyaltyProgramDescrVisibility(boolean isVisible) {
        textLoyaltyProgramDesc.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Replaces the inner container's layout params with a fresh match-parent width, wrap-content
     * height set, so any other params from the layout file are dropped; the component's own
     * margins stay unchanged.
     */
    public void setComponentMargins(int left, int top, int right, int bottom) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);
        loyaltyDescriptionMain.setLayoutParams(layoutParams);
    }

    public void setComponentBackground(Drawable drawable) {
        loyaltyDescriptionMain.setBackground(drawable);
    }

    public SmallHeadingRewardView getSmallHeadingRewardView1() {
        return smallHeadingRewardView1;
    }

    public SmallHeadingRewardView getSmallHeadingRewardView2() {
        return smallHeadingRewardView2;
    }

    public SmallHeadingRewardView getSmallHeadingRewardView3() {
        return smallHeadingRewardView3;
    }

    /**
     * True when at least one row has visibility VISIBLE; INVISIBLE and GONE both count as hidden,
     * and only each row's own flag is checked, not that of its parents.
     */
    public boolean checkIfLoyaltyProgramDescTitlesAreVisible() {
        return smallHeadingRewardView1.getVisibility() == VISIBLE ||
                smallHeadingRewardView2.getVisibility() == VISIBLE ||
                smallHeadingRewardView3.getVisibility() == VISIBLE;
    }

    /**
     * Fixed variant: a margin_74 top margin and zero on the other sides. getDimensionPixelSize
     * rounds rather than truncates, unlike the row padding above, and it also replaces all params
     * on the inner container.
     */
    public void setComponentMargins() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.margin_74), 0, 0);
        loyaltyDescriptionMain.setLayoutParams(layoutParams);
    }

    public void setSmallHeadingReward1Visibility(boolean isVisible) {
        smallHeadingRewardView1.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setSmallHeadingReward2Visibility(boolean isVisible) {
        smallHeadingRewardView2.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setSmallHeadingReward3Visibility(boolean isVisible) {
        smallHeadingRewardView3.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public MenuTextView getTextLoyaltyProgramDesc() {
        return textLoyaltyProgramDesc;
    }

    public MenuTextView getTextLoyaltyProgramTitle() {
        return textLoyaltyProgramTitle;
    }

    /**
     * Gives all three rows the same title label; called only from initialiseAccessibility during
     * construction.
     */
    private void setTitleContentDescription(String titleContentDescription) {
        smallHeadingRewardView1.setTitleContentDescription(titleContentDescription);
        smallHeadingRewardView2.setTitleContentDescription(titleContentDescription);
        smallHeadingRewardView3.setTitleContentDescription(titleContentDescription);
    }

    /**
     * Gives all three rows the same description label, also only at construction.
     */
    private void setDescriptionContentDescription(String descContentDescription) {
        smallHeadingRewardView1.setDescriptionContentDescription(descContentDescription);
        smallHeadingRewardView2.setDescriptionContentDescription(descContentDescription);
        smallHeadingRewardView3.setDescriptionContentDescription(descContentDescription);
    }
}
