/*
 * Shows a loyalty points card in one of two layouts, chosen once at inflation by the loyaltyType
 * attribute: a compact home card, or a larger loyalty-program card with a greeting, username and
 * barcode row. Construction inflates the chosen layout, looks up its child views, styles the
 * use-points button and applies the matching theme. Callers then push data through
 * setRewardTierListAndPoints. For the home card it also sizes the card from the screen width, and
 * it hands the points, at most six tiers and the maximum to the RewardProgressionBar. The other
 * public setters change headings, barcode styling, visibility and accessibility text on the views
 * found during construction.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.buttons.ButtonRounded;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.ArrayList;
import java.util.List;

public class RewardComponent extends LinearLayout {

    private LinearLayout backgroundHolder;
    private RewardProgressionBar rewardProgressionBar;
    private MenuTextView rewardTierText;
    private MenuImageView rewardIcon;
    private ButtonRounded usePointsButton;
    private RelativeLayout layoutGreetingBarcode;
    private MenuTextView headingGreetingUsername;
    private MenuTextView headingUsername;
    private MenuImageView barcodeButton;
    private LinearLayout loyaltyHolder;
    private AssetsHelper assetsHelper;

    /**
     * Layout mode read from the loyaltyType attribute. It decides which layout is inflated, which
     * theme is applied and whether setRewardTierListAndPoints resizes the card. Any value other
     * than TYPE_LOYALTY_PROGRAM gets the home layout.
     */
    private int type;
    private final int TYPE_HOME = 0;
    private final int TYPE_LOYALTY_PROGRAM = 1;
    private StringResourceManager resources = StringResourceManager.get();

    /**
     * Width-to-height divisors for the home card. setSize picks one by whether the tier bar is
     * shown, so the card height is its available width divided by the chosen ratio.
     */
    private static final double aspectRatioHeightWithProgress = 4.3;
    private static final double aspectRatioHeightWithNoProgress = 2.771;

    public RewardComponent(Context context) {
        super(context);
        initView(context, null);
    }

    public RewardComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RewardComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Shared by every constructor. attrs is null from the one-argument constructor, and then the
     * attribute lookup yields the TYPE_HOME default.
     */
    private void initView(Context context, AttributeSet attrs) {
        View view;

        TypedArray loyaltyTypeTypedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.RewardComponent, 0, 0);
        type = loyaltyTypeTypedArray.getInteger(R.styleable.RewardComponent_loyaltyType, TYPE_HOME);

        if (type == TYPE_LOYALTY_PROGRAM) {
            view = inflate(getContext(), R.layout.reward_card_component_view, this);
        } else {
            view = inflate(getContext(), R.layout.reward_component_view, this);
        }
        // Every view found here is used later without null checks, so each id must exist in
        // whichever layout was inflated.
        backgroundHolder = view.findViewById(R.id.background_holder);
        rewardProgressionBar = view.findViewById(R.id.reward_progress_bar);
        rewardTierText = view.findViewById(R.id.number_of_points_text);
        rewardIcon = view.findViewById(R.id.reward_icon);
        usePointsButton = view.findViewById(R.id.use_points_button);
        layoutGreetingBarcode = view.findViewById(R.id.layout_greeting_barcode);
        headingGreetingUsername = view.findViewById(R.id.heading_greeting_username);
        headingUsername = view.findViewById(R.id.heading_username);
        barcodeButton = view.findViewById(R.id.barcode_button);
        loyaltyHolder = view.findViewById(R.id.loyalty_holder);
        assetsHelper = new AssetsHelper();
        usePointsButton.setButtonText(resources.getString("use_points_home"));
        usePointsButton.setButtonTextColor(ResourceManager.getFontLoyaltyCard(getContext()));
        usePointsButton.setButtonBackgroundColor(Color.TRANSPARENT, ResourceManager.getLineLoyaltyOutline(getContext()));
        // The theme is applied after the views are bound because both theme methods style those
        // fields.
        if (type == TYPE_LOYALTY_PROGRAM){
            setThemeForLoyaltyProgramComponent();
            assetsHelper.loadRemoteDrawable(rewardIcon, BrandResourceManager.get().getAsset(getContext(), "coin"), DrawablesUtil.iconCoin48ResId(getContext()), 48.0f);
        } else {
            setThemeForHomeComponent();
        }
    }
    /**
     * Loads the reward icon from a URL and passes the given placeholder to the loader.
     */
    public void setImage(String url, Drawable placeholder) {
        assetsHelper.loadRemoteDrawable(rewardIcon, url, placeholder);
    }

    /**
     * Home styling: the compact card background brand asset, the loyalty-card font colour on the
     * points text, and the coin brand asset on the icon. Each asset comes with a DrawablesUtil
     * drawable passed alongside it.
     */
    public void setThemeForHomeComponent(){
        assetsHelper.loadRemoteDrawable(backgroundHolder, BrandResourceManager.get().getAsset(getContext(), "compact_cardbg"), DrawablesUtil.getCompactCardBg(getContext()));
        rewardTierText.setTextColor(ResourceManager.getFontLoyaltyCard(getContext()));
        rewardIcon.setImage(BrandResourceManager.get().getAsset(getContext(), "coin"), DrawablesUtil.iconCoin(getContext()));
    }

    /**
     * Loyalty-program styling: larger points text, the greeting and barcode row made visible,
     * elevation on the card background, and a fixed margin_43 square icon. It also loads the full
     * card background and the 48-unit coin icon from brand assets.
     */
    public void setThemeForLoyaltyProgramComponent(){
        increasePointsTextSize();
        increaseRewardComponentHeight();
        setCustomElevation(getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level));
        setRewardIconSize();
        assetsHelper.loadRemoteDrawable(backgroundHolder, BrandResourceManager.get().getAsset(getContext(), "cardbg"), DrawablesUtil.getCardBg(getContext()));
        assetsHelper.loadRemoteDrawable(rewardIcon, BrandResourceManager.get().getAsset(getContext(), "coin"), DrawablesUtil.iconCoin48ResId(getContext()), 48.0f);
    }

    /**
     * setProgressBarr only registers a layout listener, so the points and maximum set around it
     * are read when that listener fires on the next layout pass. When tiers are hidden or empty
     * the bar gets no new data. rewardTiers must be non-null when showRewardTiers is true, because
     * isEmpty is called on it.
     */
    public void setRewardTierListAndPoints(List<Integer> rewardTiers, int numberOfRewardPoints, boolean showRewardTiers, int maximumPoints){
        // only the home layout sizes itself from the screen width
        if(type == TYPE_HOME) {
            setSize(showRewardTiers);
        }
        rewardTierText.setText(String.valueOf(numberOfRewardPoints));
        if(!showRewardTiers) {
            usePointsButton.setButtonPaddingNoTier();
        }
        if(showRewardTiers && !rewardTiers.isEmpty()) {
            rewardProgressionBar.setProgressionBarPoints(numberOfRewardPoints);
            rewardProgressionBar.setProgressBarr(trimRewardTiersList(rewardTiers));
            rewardProgressionBar.setMaximumPoints(maximumPoints);
        }
    }

    /**
     * Caps the list at six entries by keeping the first three and the last three, so eight tiers 1
     * to 8 become 1,2,3,6,7,8. Lists of six or fewer come back as the same instance.
     */
    private List<Integer> trimRewardTiersList(List<Integer> list) {
        if(list.size() > 6) {
            final int MAX_NUM_TIERS = 6;
            final int BEFORE = 0;

            int amountTiersToShowAtEachEnd = MAX_NUM_TIERS / 2;
            List<Integer> trimmed = new ArrayList<>();
            // Copying into a new list detaches the trimmed result from the caller's list, unlike
            // the untrimmed case.
            trimmed.addAll(list.subList(BEFORE, amountTiersToShowAtEachEnd));
            trimmed.addAll(list.subList(list.size() - amountTiersToShowAtEachEnd, list.size()));
            return trimmed;
        } else {
            return list;
        }
    }

    private void setCustomElevation(float elevation) {
        backgroundHolder.setElevation(elevation);
    }

    public void showHideUsePointsButton(boolean isVisible) {
        usePointsButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only reveals the greeting and barcode row. Any change in height comes from that row taking
     * up space.
     */
    public void increaseRewardComponentHeight() {
        layoutGreetingBarcode.setVisibility(VISIBLE);
    }

    /**
     * The greeting is start-aligned and tinted with the loyalty-card font colour, like the
     * username.
     */
    public void setGreetingMessage(String greetingMessage){
        headingGreetingUsername.setText(greetingMessage);
        headingGreetingUsername.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        headingGreetingUsername.setTextColor(ResourceManager.getFontLoyaltyCard(getContext()));
    }

    public void setBarcodeImage(){
        barcodeButton.setImage(BrandResourceManager.get().getAsset(getContext(), "barcode_32"), DrawablesUtil.iconBarCode32(getContext()));
    }

    private void setRewardIconSize(){
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.margin_43),getContext().getResources().getDimensionPixelOffset(R.dimen.margin_43));
        rewardIcon.setLayoutParams(imageLayoutParams);
    }
    public void increasePointsTextSize(){
        rewardTierText.setTextViewStyle(25);
        LinearLayout.LayoutParams pointsTextLayoutParams = (LinearLayout.LayoutParams) rewardTierText.getLayoutParams();
        pointsTextLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_8), pointsTextLayoutParams.topMargin,
                pointsTextLayoutParams.rightMargin,pointsTextLayoutParams.bottomMargin);
        rewardTierText.setTextColor(ResourceManager.getFontLoyaltyCard(getContext()));
    }

    /**
     * Swaps the heading row so the barcode sits at the start and the greeting at the end. Passing
     * 0 to addRule clears the opposite alignment; leaving it set would pin the view to both parent
     * edges. setLayoutParams is called so the changed rules take effect.
     */
    public void setReverseRewardComponentHeading(){
        RelativeLayout.LayoutParams barcodeLayoutParams = (RelativeLayout.LayoutParams) barcodeButton.getLayoutParams();
        barcodeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        barcodeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        barcodeButton.setLayoutParams(barcodeLayoutParams);

        RelativeLayout.LayoutParams headingLayoutParams = (RelativeLayout.LayoutParams) headingGreetingUsername.getLayoutParams();
        headingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        headingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
        headingGreetingUsername.setLayoutParams(headingLayoutParams);
        headingGreetingUsername.setGravity(Gravity.END);
    }

    /**
     * Reverse of setReverseRewardComponentHeading: the barcode goes back to the end, and the
     * greeting to the start with start gravity.
     */
    public void setDefaultRewardComponentHeading(){
        RelativeLayout.LayoutParams barcodeLayoutParams = (RelativeLayout.LayoutParams) barcodeButton.getLayoutParams();
        barcodeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
        barcodeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        barcodeButton.setLayoutParams(barcodeLayoutParams);

        RelativeLayout.LayoutParams headingLayoutParams = (RelativeLayout.LayoutParams) headingGreetingUsername.getLayoutParams();
        headingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        headingLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        headingGreetingUsername.setLayoutParams(headingLayoutParams);
        headingGreetingUsername.setGravity(Gravity.START);
    }

    /**
     * Adds margin_4 padding on every side and an outlined rounded background.
     */
    public void setupBarcodeButton(){
        barcodeButton.setPadding(
                getResources().getDimensionPixelSize(R.dimen.margin_4),
                getResources().getDimensionPixelSize(R.dimen.margin_4),
                getResources().getDimensionPixelSize(R.dimen.margin_4),
                getResources().getDimensionPixelSize(R.dimen.margin_4));
        barcodeButton.setBackground(getBarcodeButtonBackground());
    }

    /**
     * Transparent rectangle with margin_8 corners and a margin_1 stroke in the loyalty outline
     * colour, the same colour as the use-points button outline.
     */
    private Drawable getBarcodeButtonBackground(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_8));
        drawable.setColor(Color.TRANSPARENT);
        drawable.setStroke(getResources().getDimensionPixelSize(R.dimen.margin_1), ResourceManager.getLineLoyaltyOutline(getContext()));
        return drawable;
    }

    /**
     * Makes the username view visible each time text is set.
     */
    public void setUsernameText(String username){
        headingUsername.setVisibility(VISIBLE);
        headingUsername.setText(username);
        headingUsername.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        headingUsername.setTextColor(ResourceManager.getFontLoyaltyCard(getContext()));
    }

    /**
     * Both heading views receive the same description.
     */
    public void setTitleContentDescription(String str) {
        headingGreetingUsername.setContentDescription(str);
        headingUsername.setContentDescription(str);
    }

    public void setPointsContentDescription(String str) {
        rewardTierText.setContentDescription(str);
    }

    public void setUsePointsButtonContentDescription(String str) {
        usePointsButton.setContentDescription(str);
    }

    /**
     * setSize also sets this visibility on each home-card setRewardTierListAndPoints call, so
     * whichever runs last wins.
     */
    public void setRewardTierEnabled(boolean isEnabled) {
        rewardProgressionBar.setVisibility(isEnabled ? VISIBLE : GONE);
    }
    public void setUsePointsButtonOnClickListener(OnClickListener onClickListener) {
        usePointsButton.setOnClickListener(onClickListener);
    }

    /**
     * Home-card sizing. The available width is the screen width minus margin_24 on each side. With
     * the tier bar that width is divided by 2.771 and margin_8 is added; without it the width is
     * divided by 4.3. For 1000 px available, that gives 360 px plus margin_8 with tiers and 232 px
     * without, because the int cast truncates.
     */
    private void setSize(boolean withProgression){
        int screenWidth = Utils.getScreenWidth() - getContext().getResources().getDimensionPixelSize(R.dimen.margin_24) * 2;
        double aspectRatio = withProgression ? aspectRatioHeightWithNoProgress : aspectRatioHeightWithProgress;
        int extraMargin = withProgression ? getResources().getDimensionPixelSize(R.dimen.margin_8) : 0;
        // The height is written into the existing layout params, so their other settings are kept.
        backgroundHolder.getLayoutParams().height = (int) (screenWidth / aspectRatio) + extraMargin;
        rewardProgressionBar.setVisibility(withProgression ? VISIBLE : GONE);

        // Elevation is skipped inside a PopupActivity. The loyalty-program theme sets elevation on
        // its own.
        if (!(getContext() instanceof PopupActivity)) {
            setCustomElevation(getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level));
        }

        if(!withProgression) {
            usePointsButton.setButtonPaddingNoTier();
        }
    }
}
