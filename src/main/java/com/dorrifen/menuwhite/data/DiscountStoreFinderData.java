/*
 * Holds three write-only flags for the store finder and exposes them through two queries.
 */
package com.dorrifen.menuwhite.data;

public class DiscountStoreFinderData {

    private boolean isDiscountFlow;
    private boolean isPunchReward;
    private boolean isPreviewOnly;

    public void setDiscountFlow(boolean discountFlow) {
        isDiscountFlow = discountFlow;
    }

    public void setPunchReward(boolean punchReward) {
        isPunchReward = punchReward;
    }

    public void setPreviewOnly(boolean previewOnly) {
        isPreviewOnly = previewOnly;
    }

    /**
     * True when either flag is set. For example, discountFlow false with previewOnly true still
     * gives true.
     */
    public boolean isInDiscountMode(){
        return isDiscountFlow || isPreviewOnly;
    }

    public boolean isPunchReward() {
        return isPunchReward;
    }
}
