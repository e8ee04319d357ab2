/*
 * Holds tip slider settings: visibility, a default tip and a maximum tip. Nothing here checks that
 * defaultTip lies between zero and maxTip.
 */
package com.dorrifen.menuwhite.data;

public class TipSliderData {
    private boolean isVisible;
    private int defaultTip, maxTip;

    public TipSliderData(boolean isVisible, int defaultTip, int maxTip){
        this.isVisible = isVisible;
        this.defaultTip = defaultTip;
        this.maxTip = maxTip;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public int getDefaultTip() {
        return defaultTip;
    }

    public int getMaxTip() {
        return maxTip;
    }
}
