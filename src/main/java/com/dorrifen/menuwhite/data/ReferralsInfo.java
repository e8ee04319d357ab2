/*
 * Mutable bean describing how a referrals row is shown: icon and background resources, a
 * background color, a divider style, and a title with a line limit. It also holds info and
 * description text and a click-listener flag. Its fields match DiscountInfo's without the rewards
 * and credits fields. There is only the implicit no-argument constructor, so each value is null, 0
 * or false until its setter runs.
 */
package com.dorrifen.menuwhite.data;

public class ReferralsInfo {
    /**
     * The resource ids, backgroundColor and dividerStyle are plain ints with no validation here;
     * an unset one reads 0.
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

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public void setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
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
}
