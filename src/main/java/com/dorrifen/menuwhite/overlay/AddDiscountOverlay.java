/*
 * Builds an overlay with two discount choices, an offer (coupon) row and a reward row, and reports
 * the picked DiscountType through the abstract onFinished that a subclass implements. The
 * constructor gets the string and core-module singletons, then initViews inflates the layout and
 * fills in texts, accessibility descriptions and icons. Each row is shown only when the current
 * venue and the core module say that kind of discount is available. A tap calls onFinished first
 * and then makes both rows unclickable, so later taps on either row do nothing for this instance.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.models.DiscountType;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

public abstract class AddDiscountOverlay extends LinearLayout {
    private StringResourceManager resources;
    private MenuCoreModule coreModule;

    private SimpleItemView viewCoupon;
    private SimpleItemView viewReward;

    /**
     * Reports COUPON, then makes both rows unclickable; the row fields are assigned in initViews
     * during construction, before any tap can arrive.
     */
    private View.OnClickListener onCouponClicked = clicked -> {
        this.onFinished(DiscountType.COUPON);
        disableClickOnOverlayItem();
    };

    private View.OnClickListener onRewardClicked = clicked -> {
        this.onFinished(DiscountType.REWARD);
        disableClickOnOverlayItem();
    };

    private View.OnClickListener onPromotionClicked = clicked -> {
        this.onFinished(DiscountType.PROMOTION);
        disableClickOnOverlayItem();
    };

    public AddDiscountOverlay(Context context) {
        super(context);
        // Both singletons are fetched before initViews because it reads strings and venue flags
        // from them.
        this.resources = StringResourceManager.get();
        this.coreModule = MenuCoreModule.get();

        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.overlay_add_discount, this);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        DefaultHeadingView titleView = view.findViewById(R.id.view_add_discount_title);

        viewCoupon = view.findViewById(R.id.view_add_discount_coupon);
        viewReward = view.findViewById(R.id.view_add_discount_reward);

        viewReward.setTitle(resources.getString("reward"));

        viewCoupon.setClickable(true);
        viewReward.setClickable(true);

        titleView.setTitle(resources.getString("select_offer_or_reward"));
        titleView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDiscountOverlayTitle());

        viewCoupon.setTitle(resources.getString("offer"));
        viewCoupon.setContentDescription(AccessibilityHandler.get().getCallback().getDiscountOverlayCoupon());
        viewCoupon.setIconDrawable(ResourceManager.getDrawableResource(getContext(), R.attr.iconCoupon));

        viewReward.setContentDescription(AccessibilityHandler.get().getCallback().getDiscountOverlayReward());
        viewReward.setIconDrawable(ResourceManager.getDrawableResource(getContext(), R.attr.iconLoyalty));

        // The offer row shows when the venue has discounts and the core module has coupons, or
        // when the venue has promotions on their own. For example, with no coupons but promotions
        // present the row still shows, and its tap still reports COUPON.
        initConfigureView(
                viewCoupon,
                (coreModule.getCurrentVenue().hasDiscounts() &&
                        coreModule.hasCoupons()) ||
                            coreModule.getCurrentVenue().hasPromotions(),
                onCouponClicked
        );

        // The reward row needs both venue loyalty and available rewards; if either is false the
        // row is GONE, and with both rows gone only the heading remains.
        initConfigureView(
                viewReward,
                coreModule.getCurrentVenue().hasLoyalty() && coreModule.hasRewards(),
                onRewardClicked
        );

        view.findViewById(R.id.add_discount_overlay_layout)
                .setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        viewCoupon.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewReward.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }

    /**
     * Applies the shared divider style, attaches the tap listener and sets VISIBLE or GONE; GONE
     * also removes the row's space from the layout.
     */
    private void initConfigureView(SimpleItemView view, boolean visible, View.OnClickListener onClickListener){
        view.setDividerStyle(3);
        view.setOnClickListener(onClickListener);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when a discount type is picked in the overlay.
     * @param type is a {@link DiscountType} parameter that indicates which kind of discount was picked.
     */
    public abstract void onFinished(DiscountType type);

    /**
     * Method for disabling sequential clicks within the Overlay.
     */
    private void disableClickOnOverlayItem() {
        // Clicking is only ever enabled in initViews, so once this runs both rows stay disabled
        // for this instance.
        viewCoupon.setClickable(false);
        viewReward.setClickable(false);
    }
}
