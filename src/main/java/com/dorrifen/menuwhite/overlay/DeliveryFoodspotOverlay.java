/*
 * Presents a choice between delivery and foodspot ordering as two cards and hands the tapped one
 * to the abstract onFinished as DELIVERY or FOODSPOT. The constructor fetches the string and brand
 * singletons, then initView inflates the layout, sets side margins and the heading, and configures
 * both cards through one shared helper. The two cards therefore differ only in their text, icons
 * and reported type. setOverlayBackground applies the cards' background drawable last, after all
 * other card setup.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.resources.StringResourceManager;

public abstract class DeliveryFoodspotOverlay extends LinearLayout {
    private StringResourceManager resources;
    private BrandResourceManager brandResourceManager;

    public DeliveryFoodspotOverlay(Context context) {
        super(context);
        // Both singletons are fetched before initView, which needs them for card texts and brand
        // icons.
        this.resources = StringResourceManager.get();
        this.brandResourceManager = BrandResourceManager.get();
        initView();
    }

    private void initView() {
        View view = inflate(getContext(),
                R.layout.overlay_delivery_foodspot, this);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_8);
        layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_8);
        setLayoutParams(layoutParams);

        DefaultHeadingView defaultHeadingView = view.findViewById(R.id.view_title);
        ConfigureView deliveryView = view.findViewById(R.id.view_delivery);
        ConfigureView foodspotView = view.findViewById(R.id.view_foodspot);

        defaultHeadingView.setTitle(resources.getString("what_are_you_up_to"));

        // Each card's listener is a lambda fixed to one order type, so tapping delivery always
        // reports DELIVERY and tapping foodspot always reports FOODSPOT.
        initConfigureView(
                deliveryView,
                resources.getString("delivery"),
                resources.getString("delivery_card_description"),
                brandResourceManager.getAsset(getContext(), "delivery"),
                DrawablesUtil.iconLargeDelivery(getContext()),
                clicked -> onFinished(OrderType.Type.DELIVERY)
        );

        initConfigureView(
                foodspotView,
                resources.getString("foodspot"),
                resources.getString("foodspot_card_description"),
                brandResourceManager.getAsset(getContext(), "foodspot"),
                DrawablesUtil.iconLargeFoodspot(getContext()),
                clicked -> onFinished(OrderType.Type.FOODSPOT)
        );

        view.findViewById(R.id.delivery_foodspot_overlay_layout)
                .setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        setOverlayBackground(deliveryView, foodspotView);
    }

    private void setOverlayBackground(View deliveryView, View foodspotView) {
        deliveryView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        foodspotView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }

    /**
     * iconDrawable is a String brand asset and iconResourceId is a Drawable; both go to
     * setIconDrawable together.
     */
    private void initConfigureView(ConfigureView view, String title, String description,
                                   String iconDrawable, Drawable iconResourceId, OnClickListener onClickListener){
        view.setStyle(1);
        view.setTitle(title);
        view.setDescription(description);
        view.setIconDrawable(iconDrawable, iconResourceId);
        view.setOnClickListener(onClickListener);
        view.setCardBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        // Only vertical padding is added, margin_8 pixels above and below and none on the sides,
        // which spaces the cards apart without narrowing them.
        view.setPadding(
                0,
                getResources().getDimensionPixelSize(R.dimen.margin_8),
                0,
                getResources().getDimensionPixelSize(R.dimen.margin_8)
        );
    }

    /**
     * Interface that handles the order type selected
     * @param selectedOrderType indicates the selection on Delivery or Foodspot of the overlay
     */
    public abstract void onFinished(OrderType.Type selectedOrderType);
}
