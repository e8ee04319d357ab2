/*
 * Shows a tappable row that invites the user to track an order live; its only child is a
 * ConfigureView with the brand delivery icon and localized title and description strings. A tap
 * passes the stored Order to the OrderStatusListener's onDriverTrackingClicked. The three-argument
 * constructor assigns order and listener only after initView. That works because the click lambda
 * reads the fields at tap time, not when it is created. With the one-argument constructor both
 * stay null and taps do nothing.
 */
package com.dorrifen.menuwhite.views.molecules.trackview;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.callbacks.OrderStatusListener;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.resources.StringResourceManager;

public class TrackOrderView extends BaseLinearLayout {

    private Order order;
    private OrderStatusListener listener;

    /**
     * Both managers are taken once per view and supply the localized strings and the brand
     * delivery asset.
     */
    private final StringResourceManager resources = StringResourceManager.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

    public TrackOrderView(Context context) {
        super(context);
        initView(context);
    }

    public TrackOrderView(Context context, Order order, OrderStatusListener listener) {
        super(context);
        initView(context);

        this.order = order;
        this.listener = listener;
    }

    private void initView(Context context) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pushes the whole row down from the view above it by margin_8.
        layoutParams.topMargin = (int) getResources().getDimension(R.dimen.margin_8);
        // The row is announced as a single accessibility element, using the text from the
        // accessibility callback.
        setContentDescription(AccessibilityHandler.get().getCallback().getStatusTrackOrderCell());
        setLayoutParams(layoutParams);

        // Shows a pressed color while the row is touched, giving feedback for the click handler
        // below.
        setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));

        setOnClickListener(v -> {
            if (listener != null) {
                // Passes the click on only when isSingleClick() lets it through (not a repeat tap),
                // and only if a listener was given.
                if (isSingleClick()) {
                    listener.onDriverTrackingClicked(order);
                }
            }
        });

        addView(createConfigureView(context));
    }

    private ConfigureView createConfigureView(Context context) {
        ConfigureView configureView = new ConfigureView(context);
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A negative margin_8 at top and bottom lets the card extend past this row's edges by that
        // amount; the margin_8 padding set below moves its content back inside that span.
        int margin = (int) -getResources().getDimension(R.dimen.margin_8);
        layoutParams.setMargins(0, margin, 0, margin);
        configureView.setLayoutParams(layoutParams);
        // Transparent so this row's pressed background shows through the card.
        configureView.setCardBackgroundColor(Color.TRANSPARENT);
        configureView.setIconDrawable(brandResourceManager.getAsset(getContext(), "delivery"),
                DrawablesUtil.iconLargeDelivery(getContext()));
        configureView.setTitle(resources.getString("track_order"));
        configureView.setStyle(1);
        configureView.setDescription(resources.getString("see_order_real_time"));
        configureView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_8),
                0, getResources().getDimensionPixelSize(R.dimen.margin_8));
        return configureView;
    }
}
