/*
 * Builds a floating loyalty header that shows either a greeting with the point balance or a join
 * prompt, and whose background fades in as content scrolls beneath it. updateData reads login,
 * account and program type from the core module to fill the texts and icons. It then sizes the
 * background and picks the points-container style from the current alphaValue. setMenuScrollView
 * installs a listener that rewrites alphaValue and the container margins, and updateData reads
 * both, so the two paths share that state. Taps go to the OnClickOnLoyaltyPointsHeaderComponent
 * callback.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.ProgramType;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class LoyaltyPointsHeaderComponent extends LinearLayout {

    @interface Visibility {
    }

    private final Context context;
    private final MenuCoreModule coreModule = MenuCoreModule.get();
    private final StringResourceManager resources = StringResourceManager.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    private View root;
    private HomeConfig config;
    private MenuTextView textViewDescription, textViewJoinNow, textViewPoints;
    private MenuImageView imageViewArrow, imageViewIcon;
    private View viewBackground;
    private RelativeLayout pointsContainer;
    /**
     * Background opacity from 0 to 1. The scroll listener writes it, and updateData and
     * setViewBackgroundHeightAndBackground read it, so a data refresh keeps the fade level and
     * container style that the last scroll produced.
     */
    private float alphaValue = 0.0f;
    private RelativeLayout layoutPointsContainer;
    /**
     * Horizontal margins for the points container. The scroll listener swaps them between
     * margin_20 and margin_8, and updateData reapplies whatever values are current. The two XML
     * constructors leave them at 0 until the first scroll event.
     */
    private int pointContainerLeftMargin, pointContainerRightMargin;
    private OnClickOnLoyaltyPointsHeaderComponent onClickOnLoyaltyPointsHeaderComponent;
    private BaseCoordinator coordinator;
    private BaseFragment fragment;

    public LoyaltyPointsHeaderComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LoyaltyPointsHeaderComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Only this constructor takes a click callback. It also seeds the margins with margin_20, the
     * value the scroll listener uses while the background is mostly transparent.
     */
    public LoyaltyPointsHeaderComponent(Context context, OnClickOnLoyaltyPointsHeaderComponent onClickOnLoyaltyPointsHeaderComponent) {
        super(context);
        this.context = context;
        this.onClickOnLoyaltyPointsHeaderComponent = onClickOnLoyaltyPointsHeaderComponent;
        this.pointContainerLeftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_20);
        this.pointContainerRightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_20);
        initViews();
    }

    /**
     * The other methods dereference these fields without null checks, so each id must exist in
     * view_loyalty_points_header.
     */
    private void initViews() {
        root = inflate(getContext(), R.layout.view_loyalty_points_header, this);
        textViewDescription = root.findViewById(R.id.text_view_description);
        textViewJoinNow = root.findViewById(R.id.text_view_join_now);
        textViewPoints = root.findViewById(R.id.text_view_points);
        imageViewArrow = root.findViewById(R.id.image_view_arrow);
        imageViewIcon = root.findViewById(R.id.image_view_icon);
        pointsContainer = root.findViewById(R.id.points_container);
        viewBackground = root.findViewById(R.id.view_background);
        layoutPointsContainer = root.findViewById(R.id.layout_points_container);
    }

    public void setDescription(String description) {
        textViewDescription.setText(description);
    }

    public void setDescription(Spanned description) {
        textViewDescription.setText(description);
    }

    public void setNumberOfPoints(String numberOfPoints) {
        textViewPoints.setText(numberOfPoints);
    }

    public void setDescriptionTextStyle(int menuTextViewStyle) {
        textViewDescription.setTextViewStyle(menuTextViewStyle);
    }

    public void setNumberOfPointsTextStyle(int menuTextViewStyle) {
        textViewPoints.setTextViewStyle(menuTextViewStyle);
    }

    public void setImageViewIcon(String url, Drawable defaultDrawable) {
        imageViewIcon.setImage(url, defaultDrawable);
    }

    public void setImageViewVisibility(boolean visible) {
        imageViewIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Edits the icon's existing params and reassigns them so the new square size takes effect. The
     * icon must already have params from the inflated layout.
     */
    public void setImageViewIconSize(int sizePx) {
        ViewGroup.LayoutParams layoutParams = imageViewIcon.getLayoutParams();
        layoutParams.width = sizePx;
        layoutParams.height = sizePx;
        imageViewIcon.setLayoutParams(layoutParams);
    }

    public void setImageViewArrow(String url, Drawable defaultDrawable) {
        imageViewArrow.setImage(url, defaultDrawable);
        imageViewArrow.setAdjustViewBounds(true);
    }

    public void setImageViewArrowSize(int sizePx) {
        ViewGroup.LayoutParams layoutParams = imageViewArrow.getLayoutParams();
        layoutParams.width = sizePx;
        layoutParams.height = sizePx;
        imageViewArrow.setLayoutParams(layoutParams);
    }

    public void setPointsContainerBackground() {
        pointsContainer.setBackground(getTierBackground());
    }

    public void removePointsContainerBackground() {
        pointsContainer.setBackground(null);
    }

    /**
     * Builds a new rounded rectangle on each call, using margin_8 as the corner radius and the
     * home background color as the fill.
     */
    public Drawable getTierBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_8));
        gradientDrawable.setColor(ResourceManager.getHomeBackground(context));
        return gradientDrawable;
    }

    /**
     * Changes the params object in place without calling setLayoutParams, so the new margins apply
     * at the next layout pass. The top margin is half the background's base height: for a 1080 px
     * screen, 1080 / 4.46 ≈ 242.15, halved to ≈ 121.08 and cast to 121.
     */
    public void setPointContainerMargins(int left, int right) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pointsContainer.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = right;
        int top = 0;
        top = (int) ((((Utils.getScreenWidth() / 4.46) + top) / 2));
        layoutParams.topMargin = top;
    }

    public void setDefaultPointContainerPadding() {
        pointsContainer.setPadding(getContext().getResources().getDimensionPixelSize(R.dimen.margin_12),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_7),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_12),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_7));
    }

    public View getViewBackground() {
        return viewBackground;
    }

    /**
     * Each call overwrites the texts, visibility, images and click listener, so repeated calls
     * replace the earlier state rather than add to it.
     */
    public void updateData() {
        if (coreModule.isLoggedIn()) {
            // Stays empty when there is no account, so the greeting is still built, with an empty
            // customer_name.
            String hi = "";
            if (coreModule.getAccount() != null) {
                hi += coreModule.getAccount().getFirstname();
            }
            textViewDescription.setText(StringResourceManager.get().getString("hi", new StringResourceParameter("customer_name", hi)));
            textViewDescription.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyFloatingHeaderTitleLabel());
            setImageViewVisibility(true);

            Spannable formattedCurrency;
            int points = coreModule.getPointsBalance();
            // Surprise-and-delight shows the fixed loyalty_header string instead of a number.
            // Convert-to-currency shows the points followed by the banked currency. Any other
            // program type, or either of those without a customer loyalty record, shows the bare
            // point count.
            if (coreModule.getProgramType() == ProgramType.SURPRISE_AND_DELIGHT && coreModule.getCustomerAccountLoyalty() != null) {
                formattedCurrency = new SpannableString(resources.getString("loyalty_header"));
                textViewPoints.setTextViewStyle(6);
            } else if (coreModule.getProgramType() == ProgramType.CONVERT_TO_CURRENCY && coreModule.getCustomerAccountLoyalty() != null) {
                formattedCurrency = new SpannableString(points + " | " + CurrencyUtils.getFormattedLocalizedCurrency(coreModule.getCustomerAccountLoyalty().getBankedCurrency(), coreModule.getBrand().getCurrency(), coreModule.getCountry().getCurrencySettings()));
                // Colors three ranges, measured from the length of the points digits. For 120
                // points and "120 | $5.00": [0,3) covers the digits, [4,5) covers the bar in the
                // 40 color, and [6,10) covers the currency. That last range ends one character
                // early, so the final character keeps the view's own color.
                formattedCurrency.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(context)), 0, String.valueOf(points).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                formattedCurrency.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor40(context)), String.valueOf(points).length() + 1, String.valueOf(points).length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                formattedCurrency.setSpan(new ForegroundColorSpan(ResourceManager.getFontDefaultColor(context)), String.valueOf(points).length() + 3, formattedCurrency.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                formattedCurrency = new SpannableString(String.valueOf(points));
            }
            textViewPoints.setText(formattedCurrency);
            textViewPoints.setVisibility(VISIBLE);
            textViewPoints.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyFloatingHeaderPointsLabel());
            textViewJoinNow.setVisibility(GONE);
        } else {
            // In the logged-out path, surprise-and-delight asks for special offers and hides the
            // icon. Otherwise a points pitch appears only when the brand has loyalty, and the
            // description is left empty when it does not. In those other cases the icon's
            // visibility stays as it was.
            String description = "";
            String joinNow = resources.getString("join_now");
            if (coreModule.getProgramType() == ProgramType.SURPRISE_AND_DELIGHT) {
                description = resources.getString("get_special_offers");
                setImageViewVisibility(false);
            } else if (coreModule.hasLoyalty()) {
                description = resources.getString("earn_points",
                        new StringResourceParameter("points", resources.getString("points_plural")));
            }

            textViewJoinNow.setText(joinNow);
            textViewDescription.setText(description);
            textViewPoints.setVisibility(GONE);
            textViewJoinNow.setVisibility(VISIBLE);
            textViewJoinNow.setContentDescription(AccessibilityHandler.get().getCallback().getLoyaltyFloatingHeaderTitleLabel());
        }

        // Must run after the texts above are set, because the background height depends on their
        // combined length.
        setViewBackgroundHeightAndBackground();
        // Uses the same 50-of-255 threshold as the scroll listener, so a refresh matches the last
        // scroll position. Before any scroll, alphaValue is 0 and the rounded background is shown.
        if (alphaValue * 255 < 50) {
            setPointsContainerBackground();
        } else {
            removePointsContainerBackground();
        }
        setPointContainerMargins(pointContainerLeftMargin, pointContainerRightMargin);
        setDefaultPointContainerPadding();
        setImageViewIcon(getUrlAssets(isSurpriseAndDelightProgram()), getDrawableAssets(isSurpriseAndDelightProgram()));
        setImageViewArrow(brandResourceManager.getAsset(getContext(), "disclosure_16"), DrawablesUtil.iconDisclosure16(context));
        // Moves the header to the front of its parent and raises its elevation, so it draws over
        // the content beneath it.
        root.bringToFront();
        root.setTranslationZ(10);
        root.invalidate();
        // The root disables its own clicks before calling back, so repeated taps fire once;
        // nothing here re-enables it, so clicks stay off until something else calls
        // setClickable(true). With no callback set the tap is ignored.
        root.setOnClickListener(v -> {
            if (onClickOnLoyaltyPointsHeaderComponent == null) {
                return;
            }
            root.setClickable(false);
            onClickOnLoyaltyPointsHeaderComponent.onClickOnLoyaltyPointsHeaderComponent();
        });
    }

    private boolean isSurpriseAndDelightProgram() {
        return coreModule.getProgramType() == ProgramType.SURPRISE_AND_DELIGHT;
    }

    private String getUrlAssets(boolean isSurpriseAndDelightProgram) {
        return isSurpriseAndDelightProgram ? brandResourceManager.getAsset(getContext(), "barcode_32") : brandResourceManager.getAsset(getContext(), "coin");
    }

    private Drawable getDrawableAssets(boolean isSurpriseAndDelightProgram) {
        return isSurpriseAndDelightProgram ? DrawablesUtil.iconBarCode32(getContext()) : DrawablesUtil.iconCoin(getContext());
    }

    public void setMenuScrollView(MenuScrollView menuScrollView) {
        // Fade the header background in as the content scrolls under it
        menuScrollView.setScrollChangedListener((v, scrollX, scrollY, dx, dy) -> {
            // Clamps scrollY into [0, background height] and maps it to 0–255. For example, height
            // 242 and scrollY 60 give 60 / 242 × 255 ≈ 63.2, cast to 63. That is at least 50, so
            // the rounded background is dropped and the margins shrink to margin_8. With a height
            // of 0, the float division gives NaN, which the int cast turns into 0.
            int scrollResult = Math.max(scrollY, 0);
            scrollResult = Math.min(scrollResult, viewBackground.getHeight());
            int alpha = (int) ((float) scrollResult / viewBackground.getHeight() * 255.0f);
            if (alpha < 50) {
                setPointsContainerBackground();
                pointContainerLeftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_20);
                pointContainerRightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_20);
                setPointContainerMargins(pointContainerLeftMargin, pointContainerRightMargin);
            } else {
                removePointsContainerBackground();
                pointContainerLeftMargin = getResources().getDimensionPixelOffset(R.dimen.margin_8);
                pointContainerRightMargin = getResources().getDimensionPixelOffset(R.dimen.margin_8);
                setPointContainerMargins(pointContainerLeftMargin, pointContainerRightMargin);
            }
            // Values of 254 and 255 snap to fully opaque 1.0. Below that, opacity is alpha / 255;
            // for example, 63 gives about 0.247.
            if (alpha < 254) {
                alphaValue = (float) alpha / 255.0f;
                viewBackground.setAlpha(alphaValue);
            } else {
                alphaValue = 1.0f;
                viewBackground.setAlpha(1.0f);
            }
        });
    }

    /**
     * The base height is screen width / 4.46, the same value setPointContainerMargins halves for
     * its top margin. A hidden join-now text still counts toward the 30-character check, because
     * only its length is read.
     */
    public void setViewBackgroundHeightAndBackground() {
        int width = Utils.getScreenWidth();
        int extraHeight = 0;

        // More than 30 combined characters, such as a 25-character description plus an 8-character
        // join-now label, adds margin_20 of height and moves join-now below the description. At 30
        // or fewer, join-now's params are left untouched, so a below rule from an earlier call
        // stays in place.
        if (textViewDescription.getText().length() + textViewJoinNow.getText().length() > 30) {
            extraHeight = getResources().getDimensionPixelOffset(R.dimen.margin_20);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, R.id.text_view_description);
            textViewJoinNow.setLayoutParams(params);
        }

        viewBackground.setAlpha(alphaValue);
        // Writes into the existing params object. For a width of 1080 and no extra height, this
        // gives 1080 / 4.46 ≈ 242 px.
        viewBackground.getLayoutParams().height = (int) ((width / 4.46) + extraHeight);
        viewBackground.setBackgroundColor(ResourceManager.getHomeBackground(context));
    }

    protected boolean isRTL() {
        return (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    /**
     * Gives six views new params that mirror the default arrangement. The points container and
     * arrow sit at the start, with the arrow rotated half a turn. The points text and then the
     * icon follow the arrow, the description sits at the end, and join-now sits left of it with a
     * margin_5 gap. A rule value of 0 clears that rule. Sizes set earlier by setImageViewIconSize
     * or setImageViewArrowSize are dropped.
     */
    public void setRTLSupport() {
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        layoutPointsContainer.setLayoutParams(itemLayoutParams);

        itemLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        itemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewArrow.setLayoutParams(itemLayoutParams);
        imageViewArrow.setRotation(-180f);

        itemLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.addRule(RelativeLayout.END_OF, R.id.image_view_arrow);
        itemLayoutParams.addRule(RelativeLayout.START_OF, 0);
        itemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewPoints.setLayoutParams(itemLayoutParams);

        itemLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.addRule(RelativeLayout.START_OF, 0);
        itemLayoutParams.addRule(RelativeLayout.END_OF, R.id.text_view_points);
        itemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewIcon.setLayoutParams(itemLayoutParams);

        itemLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
        itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        itemLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewDescription.setLayoutParams(itemLayoutParams);

        itemLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.text_view_description);
        itemLayoutParams.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.margin_5), 0);
        textViewJoinNow.setLayoutParams(itemLayoutParams);
    }

    /**
     * Receives header taps from the listener that updateData sets.
     */
    public interface OnClickOnLoyaltyPointsHeaderComponent {
        void onClickOnLoyaltyPointsHeaderComponent();
    }
}
