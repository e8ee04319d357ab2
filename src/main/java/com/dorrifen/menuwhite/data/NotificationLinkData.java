/*
 * Holds notification text with an optional link. Which constructor builds it decides the
 * shouldSetClickListener value.
 */
package com.dorrifen.menuwhite.data;

public class NotificationLinkData {
    private String bodyText;
    private String linkText;
    private boolean isExistClickListener;
    private boolean shouldSetClickListener;

    /**
     * Sets shouldSetClickListener to true whatever isExistClickListener is.
     */
    public NotificationLinkData(String bodyText, String linkText, boolean isExistClickListener){
        this.bodyText = bodyText;
        this.linkText = linkText;
        this.isExistClickListener = isExistClickListener;
        shouldSetClickListener = true;
    }

    /**
     * Body-only form: linkText stays null, isExistClickListener stays false and
     * shouldSetClickListener is false. That last flag therefore tells which constructor was used.
     */
    public NotificationLinkData(String bodyText){
        this.bodyText = bodyText;
        shouldSetClickListener = false;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getLinkText() {
        return linkText;
    }

    public boolean isExistClickListener() {
        return isExistClickListener;
    }

    public boolean isShouldSetClickListener() {
        return shouldSetClickListener;
    }
}
