package com.dorrifen.sdk.models;

/**
 * A reward tier (its point threshold) with its selection state in the tier filter.
 */
public class RewardTier {

    private final int points;
    /**
     * Only the selection can change. The point threshold is fixed when the tier is built.
     */
    private boolean selected;

    public RewardTier(int points, boolean selected) {
        this.points = points;
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
