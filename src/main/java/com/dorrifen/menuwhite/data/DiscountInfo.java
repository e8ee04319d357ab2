/*
 * Mutable bean describing how a discount row is shown: icon and background resources, a background
 * color, a divider style, and a title with a line limit. It also holds info and description text,
 * a click-listener flag, a rewards flag and the loyalty credits to be used. There is only the
 * implicit no-argument constructor, so every field stays null, 0 or false until its setter runs.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.menuwhite.models.loyalty.CreditsToBeUsed;

public class DiscountInfo {

    /**
     * The resource ids, backgroundColor and dividerStyle are plain ints with no range check; each
     * reads 0 if never set.
     */
    private int iconRes;
    private int backgroundRes;
    private String title;
    private int titleMaxLines;
    private int backgroundColor;
    private int dividerStyle;
    private String infoText;
    private String descriptionText;
    /**
     * The setter setEnabledClickListener drops the "is" prefix, but it writes this field, which
     * isEnabledClickListener reads.
     */
    private boolean isEnabledClickListener;
    /**
     * The getter is hasRewards, not isHasRewards, and setHasRewards writes it.
     */
    private boolean hasRewards;
    /**
     * Kept by reference, so getCreditsToBeUsed returns the very object passed to the setter, and
     * changes to that object show through this bean.
     */
    private CreditsToBeUsed creditsToBeUsed;

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String infoText) {
        this.infoText = infoText;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public void setDescriptionText(String descriptionText) {
        this.descriptionText = descriptionText;
    }

    public boolean isEnabledClickListener() {
        return isEnabledClickListener;
    }

    public void setEnabledClickListener(boolean enabledClickListener) {
        isEnabledClickListener = enabledClickListener;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getDividerStyle() {
        return dividerStyle;
    }

    public void setDividerStyle(int dividerStyle) {
        this.dividerStyle = dividerStyle;
    }

    public int getTitleMaxLines() {
        return titleMaxLines;
    }

    public void setTitleMaxLines(int titleMaxLines) {
        this.titleMaxLines = titleMaxLines;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public boolean hasRewards() {
        return hasRewards;
    }

    public void setHasRewards(boolean hasRewards) {
        this.hasRewards = hasRewards;
    }

    public CreditsToBeUsed getCreditsToBeUsed() {
        return creditsToBeUsed;
    }

    public void setCreditsToBeUsed(CreditsToBeUsed creditsToBeUsed) {
        this.creditsToBeUsed = creditsToBeUsed;
    }

}
