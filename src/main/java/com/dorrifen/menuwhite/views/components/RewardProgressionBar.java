/*
 * Draws a rounded progress track, a filled portion over it and a row of tier markers labelled with
 * their values. Callers store the points, the tier thresholds and the maximum. setProgressBarr
 * then waits for one global layout pass so the tier holder and the track have real widths. At that
 * point setTiers builds one equally weighted cell per tier and derives the spare width per cell,
 * and calculateProgressionBar turns the points into a fill width in pixels. Points equal to a tier
 * fill to that tier's centre, points between tiers fill in proportion, and points past the last
 * tier can fill the whole track depending on the maximum.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

import java.util.List;

public class RewardProgressionBar extends LinearLayout {

    private LinearLayout progressBarrProgress;
    private LinearLayout tierHolder;
    private LinearLayout progressBarr;
    /**
     * Tier thresholds in display order. The scans below take the first matching index, so their
     * results assume ascending thresholds.
     */
    private List<Integer> listOfTiers;

    private int numberOfRewardPoints;
    /**
     * Spare width per tier cell beyond the margin_24 label slot. It is set in setTiers and used by
     * the width formulas.
     */
    private int marginOfTier;
    /**
     * The full-track checks treat zero as no maximum.
     */
    private int maximumPoints;

    public RewardProgressionBar(Context context) {
        super(context);
        initView();
    }

    public RewardProgressionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RewardProgressionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Builds one tier cell: a container of fixed margin_24 width with weight 1, so spare holder
     * width is shared equally between cells. It holds a small tick and the tier value as text.
     */
    private View createTiersForProgress(int currentTier) {
        LinearLayout contentContainer = new LinearLayout(getContext());
        LayoutParams contentContainerParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_24), LayoutParams.MATCH_PARENT, 1.0f);
        contentContainerParams.setMargins(0, 0, 0, 0);
        contentContainer.setLayoutParams(contentContainerParams);
        contentContainer.setOrientation(VERTICAL);
        contentContainer.setGravity(Gravity.CENTER);

        View tire = new View(getContext());
        LayoutParams tireParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.margin_2), getResources().getDimensionPixelSize(R.dimen.margin_4));
        tireParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.margin_6));
        tire.setLayoutParams(tireParams);
        tire.setBackground(getTierBackground());

        MenuTextView menuTextView = new MenuTextView(getContext(), 24);
        menuTextView.setText(String.valueOf(currentTier));
        menuTextView.setGravity(Gravity.CENTER);
        // An alpha of 204 out of 255 leaves the label at 80 percent opacity of the loyalty-card
        // font colour.
        menuTextView.setTextColor(ColorUtils.setAlphaComponent(ResourceManager.getFontLoyaltyCard(getContext()), 204));

        contentContainer.addView(tire);
        contentContainer.addView(menuTextView);
        return contentContainer;
    }

    public void setProgressionBarPoints(int numberOfRewardPoints){
        this.numberOfRewardPoints = numberOfRewardPoints;
    }

    /**
     * The listener removes itself first, so the calculation runs once per call, and each call
     * registers a new listener. Widths are read inside it because views report zero width until
     * they are laid out.
     */
    public void setProgressBarr(List<Integer> rewardTiers){
        this.listOfTiers = rewardTiers;
        progressBarrProgress.setBackground(getProgressBarrBackground(true));
        tierHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tierHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setTiers(tierHolder.getWidth());
                calculateProgressionBar();
            }
        });
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.reward_progres_component, this);
        progressBarrProgress = view.findViewById(R.id.progress_bar_progress);
        progressBarr = view.findViewById(R.id.progress_bar);
        tierHolder = view.findViewById(R.id.tier_holder);
        progressBarr.setBackground(getProgressBarrBackground(false));
    }

    /**
     * Empty lists return early and leave any previous cells and marginOfTier untouched. For a 600
     * px holder, six tiers and a margin_24 of 72 px, each cell is 100 px and marginOfTier is 28.
     */
    private void setTiers(int tiersWidth){
        if (listOfTiers.isEmpty()) {
            return;
        }

        // space left in each tier's cell besides the tier label's own width
        marginOfTier = (tiersWidth / listOfTiers.size()) - getResources().getDimensionPixelSize(R.dimen.margin_24);

        // Cells are cleared first so a repeated call does not append duplicates.
        tierHolder.removeAllViews();
        for (Integer progression : listOfTiers) {
            tierHolder.addView(createTiersForProgress(progression));
        }
    }

    /**
     * An exact match on a tier uses the tier-centre or full-track rules. Otherwise the fill is
     * interpolated toward the first tier above the points.
     */
    private void calculateProgressionBar(){
                Integer firstEqualTierIndex = findFirstEqualTierIndex();
                int barTiersWidth;
                if (firstEqualTierIndex != null) {
                    if (maximumPoints == 0) {
                        barTiersWidth = getProgressBarNoMaximumPoints();
                    } else {
                        barTiersWidth = getProgressBarWithMaximumPoints();
                    }
                } else {
                    Integer firstHigherTierIndex = findFirstHigherTierIndex();
                    barTiersWidth = calculatePercentageDistanceBetweenTier(firstHigherTierIndex);
                }
                setProgressBarWidth(barTiersWidth);
    }

    /**
     * Zero points or no tiers give an empty fill. The percentage is how far the points have moved
     * from the previous tier (0 before the first) toward this one. With tiers 100, 200, 300 and
     * 150 points, the index is 1 and the percentage is 50.
     */
    private int calculatePercentageDistanceBetweenTier(int index){
        if( numberOfRewardPoints != 0 && !listOfTiers.isEmpty()){
            int currentTire = listOfTiers.get(index);
            int previousTier = (index != 0) ? listOfTiers.get(index - 1) : 0;
            int tireDifference = currentTire - previousTier;
            double percentage = ((double)numberOfRewardPoints - previousTier) / tireDifference * 100;

            if (index == 0){
               return getProgressBarForZeroTierIndex(percentage);
            } else if (numberOfRewardPoints == listOfTiers.get(listOfTiers.size() - 1) &&
                        (maximumPoints == listOfTiers.get(listOfTiers.size() - 1))){
                return setFullProgressBar();
            } else if(numberOfRewardPoints > listOfTiers.get(listOfTiers.size() - 1)){
                return setFullProgressBar();
            }else {
                return calculatePercentageDistanceAfterFirstTier(percentage, index);
            }
        } else {
            return 0;
        }
    }

    /**
     * Adds the spare gaps and label slots of the cells before this tier, plus half a gap, then the
     * interpolated share of one gap. Continuing the example with marginOfTier 28 and margin_24 at
     * 72 px: 0 + 14 + 72 + 14 = 100, halfway between the tier centres at 50 and 150.
     */
    private int calculatePercentageDistanceAfterFirstTier (double percentage, int index){
        return (int) (((index - 1) * marginOfTier) + (marginOfTier / 2) + (index * getResources().getDimensionPixelSize(R.dimen.margin_24)) + (percentage / 100) * marginOfTier);
    }

    /**
     * Full width of the track. It is valid because every caller runs inside the layout listener,
     * after layout.
     */
    private int setFullProgressBar(){
        return progressBarr.getWidth();
    }

    /**
     * Fill before the first tier: the percentage applied to half a spare gap, plus one margin_24
     * slot. Halving marginOfTier uses integer division.
     */
    private int calculatePercentageDistanceBeforeFirstTier(double percentage){
        return (int) ((percentage / 100) * (marginOfTier / 2) + getResources().getDimensionPixelSize(R.dimen.margin_24));
    }

    /**
     * With marginOfTier 28 and margin_24 at 72 px, index 0 gives 28 + 72 − 14 − 36 = 50 and index
     * 1 gives 150, the centres of 100 px cells.
     */
    private int getProgressBarToTireWidth(int index){
        // width up to the centre of the tier at the given index
        return (marginOfTier * (index + 1)) +
                ((index + 1) * getResources().getDimensionPixelSize(R.dimen.margin_24)) -
                (marginOfTier / 2 ) -
                (getResources().getDimensionPixelSize(R.dimen.margin_24) / 2);
    }


    /**
     * Writes the pixel width into the fill's existing layout params.
     */
    private void setProgressBarWidth(int width){
        progressBarrProgress.getLayoutParams().width = width;
    }

    /**
     * Returns a boxed value so null can mean that no tier equals the points. When thresholds
     * repeat, the first match wins.
     */
    private Integer findFirstEqualTierIndex() {
        int currentIndex = 0;
        for (int currentTier: listOfTiers){
            if(numberOfRewardPoints == currentTier){
                return currentIndex;
            }
            currentIndex += 1;
        }
        //returns null if not found
        return null;
    }

    /**
     * Uses a strict greater-than. When no tier is above the points it returns the last index, or
     * -1 for an empty list, which calculatePercentageDistanceBetweenTier then skips through its
     * isEmpty check.
     */
    private Integer findFirstHigherTierIndex() {
        int currentIndex = 0;
        for (int currentTier: listOfTiers){
            if(numberOfRewardPoints < currentTier)
                return currentIndex;
            currentIndex += 1;
        }
        //if not found it returns the last index
        return listOfTiers.size() - 1;
    }

    private Drawable getTierBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_2));
        drawable.setColor(ResourceManager.getLineDark15(getContext()));
        return drawable;
    }

    /**
     * Shared rounded shape with margin_12 corners: the secondary colour for the fill, lineDark10
     * for the track.
     */
    private Drawable getProgressBarrBackground(boolean isProgressBarr) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_12));
        drawable.setColor(isProgressBarr ? getProgressionBarColor() : ResourceManager.getLineDark10(getContext()));
        return drawable;
    }

    private int getProgressionBarColor(){
        return ResourceManager.getSecondaryColor(getContext());
    }

    /**
     * Reached when the points are below the first tier or the list has a single tier. Taken
     * together, the three full-track branches cover points above the last tier with a maximum of 0
     * or of at least the last tier. Anything else interpolates before the first tier.
     */
    private int getProgressBarForZeroTierIndex(double percentage){
        if (maximumPoints == 0 && numberOfRewardPoints > listOfTiers.get(listOfTiers.size() - 1)){
            return setFullProgressBar();
        } else if(numberOfRewardPoints > listOfTiers.get(listOfTiers.size() - 1) && (maximumPoints > listOfTiers.get(listOfTiers.size() - 1))){
            return setFullProgressBar();
        }else if(numberOfRewardPoints > listOfTiers.get(listOfTiers.size() - 1) && (maximumPoints == listOfTiers.get(listOfTiers.size() - 1))){
            return setFullProgressBar();
        }else {
            return calculatePercentageDistanceBeforeFirstTier(percentage);
        }
    }

    /**
     * Used when the points equal a tier and there is no maximum. Apart from the full-track case,
     * the fill stops at that tier's centre.
     */
    private int getProgressBarNoMaximumPoints(){
        if (numberOfRewardPoints > listOfTiers.get(listOfTiers.size() - 1)) {
            return setFullProgressBar();
        } else {
            return getProgressBarToTireWidth(findFirstEqualTierIndex());
        }
    }

    /**
     * With tiers 100, 200, 300: a maximum of 300 with 300 points fills the track, while a maximum
     * of 500 with 300 points stops at the third tier's centre.
     */
    private int getProgressBarWithMaximumPoints(){
        if ((numberOfRewardPoints > listOfTiers.get(listOfTiers.size() - 1)) && (maximumPoints > listOfTiers.get(listOfTiers.size() - 1))) {
            return setFullProgressBar();
        } else if((numberOfRewardPoints >= listOfTiers.get(listOfTiers.size() - 1)) && (maximumPoints == listOfTiers.get(listOfTiers.size() - 1))){
            return setFullProgressBar();
        } else {
            return getProgressBarToTireWidth(findFirstEqualTierIndex());
        }
    }

    public void setMaximumPoints(int maximumPoints) {
        this.maximumPoints = maximumPoints;
    }
}
