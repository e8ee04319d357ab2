/*
 * Offers dine-in, takeout and delivery choices for a single discount and reports the tapped type
 * through the abstract onFinished. Each choice is a ConfigureView card, shown only when the
 * matching DiscountUtils check passes for the discount, so unavailable types take no space. All
 * cards are set up by one helper, which gives them the same style, background and padding.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DiscountUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.resources.StringResourceManager;

public abstract class OrderTypeOverlay extends LinearLayout {

    private ConfigureView viewConfigureDineIn;
    private ConfigureView viewConfigureTakeout;
    private ConfigureView viewConfigureDelivery;
    private DefaultHeadingView viewHeadingTitle;
    private StringResourceManager resources = StringResourceManager.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    /**
     * Read only while initViews runs, to decide which cards are visible.
     */
    private Discount discount;

    public OrderTypeOverlay(Context context, Discount discount) {
        super(context);
        // The discount must be stored before initViews, because the availability checks read this
        // field.
        this.discount = discount;
        initViews();
    }

    /**
     * Field initializers run after super(context) returns and before the rest of the constructor
     * body, so these listeners already exist when initViews attaches them.
     */
    private View.OnClickListener onDineinClicked = (v) -> {
        onFinished(OrderType.Type.DINEIN);
    };

    private View.OnClickListener onTakeoutClicked = (v) -> {
        onFinished(OrderType.Type.TAKEOUT);
    };

    private View.OnClickListener onDeliveryClicked = (v) -> {
        onFinished(OrderType.Type.DELIVERY);
    };

    private void initViews() {
        View orderTypeOverlayView = inflate(getContext(), R.layout.overlay_order_type, this);

        // The overlay sets its own params, full width with a margin_8 inset on each side, so it
        // sits indented within its parent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_8);
        params.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_8);

        setLayoutParams(params);

        viewHeadingTitle = orderTypeOverlayView.findViewById(R.id.view_heading_title);
        viewConfigureDineIn = orderTypeOverlayView.findViewById(R.id.view_configure_dine_in);
        viewConfigureTakeout = orderTypeOverlayView.findViewById(R.id.view_configure_takeout);
        viewConfigureDelivery = orderTypeOverlayView.findViewById(R.id.view_configure_delivery);

        viewHeadingTitle.setTitle(resources.getString("what_are_you_up_to"));
        viewConfigureDineIn.setContentDescription(AccessibilityHandler.get().getCallback().getDiscountScreenOrderTypeDineIn());
        viewConfigureDelivery.setContentDescription(AccessibilityHandler.get().getCallback().getDiscountScreenOrderTypeDelivery());
        viewConfigureTakeout.setContentDescription(AccessibilityHandler.get().getCallback().getDiscountScreenOrderTypeTakeout());

        // Each card receives a brand asset name together with a built-in drawable from
        // DrawablesUtil for the same icon, along with its availability flag and click listener.
        initConfigureView(viewConfigureDineIn, DiscountUtils.isDineInAvailable(discount), resources.getString("dine_in"),
                resources.getString("order_is_served_in_restaurant"),
                brandResourceManager.getAsset(getContext(), "dinein"),
                DrawablesUtil.iconLargeDineIn(getContext()), onDineinClicked);
        initConfigureView(viewConfigureTakeout, DiscountUtils.isTakeoutCurbsideAvailable(discount), resources.getString("takeout"),
                resources.getString("order_is_packed_for_outside"),
                brandResourceManager.getAsset(getContext(), "takeout"),
                DrawablesUtil.iconLargeTakeout(getContext()), onTakeoutClicked);
        initConfigureView(viewConfigureDelivery, DiscountUtils.isDeliveryAvailable(discount), resources.getString("delivery"),
                resources.getString("delivery_card_description"),
                brandResourceManager.getAsset(getContext(), "delivery"),
                DrawablesUtil.iconLargeDelivery(getContext()), onDeliveryClicked);

        orderTypeOverlayView.findViewById(R.id.order_type_overlay_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    /**
     * Hidden cards are set to GONE rather than INVISIBLE, so the visible ones close up with no
     * gaps. Every card gets the same vertical padding of margin_8.
     */
    private void initConfigureView(ConfigureView configureView, boolean isVisible,
                                   String title, String description, String iconName, Drawable iconDrawable,
                                   View.OnClickListener onClickListener) {
        configureView.setStyle(1);
        configureView.setTitle(title);
        configureView.setDescription(description);
        configureView.setIconDrawable(iconName, iconDrawable);
        configureView.setOnClickListener(onClickListener);
        configureView.setCardBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        configureView.setVisibility(isVisible ? VISIBLE : GONE);
        configureView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_8), 0,
                getResources().getDimensionPixelSize(R.dimen.margin_8));
    }

    /**
     * Called with the matching type on each tap of a visible card.
     */
    public abstract void onFinished(OrderType.Type orderType);

}
