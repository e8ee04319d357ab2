/*
 * Holds one flag, fixed at construction, saying whether a referral should be shown.
 */
package com.dorrifen.menuwhite.data;

public class ShowReferralData {
    private boolean shouldShow;

    public ShowReferralData(boolean shouldShow){
        this.shouldShow = shouldShow;
    }

    public boolean isShouldShow() {
        return shouldShow;
    }
}
