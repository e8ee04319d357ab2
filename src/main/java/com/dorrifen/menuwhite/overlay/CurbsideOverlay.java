/*
 * Shows a takeout choice between ordering in the restaurant and curbside pickup, each as a card,
 * and reports the tapped choice through the abstract onFinished as TAKEOUT or CURBSIDE. The venue
 * passed to the constructor decides each card's description: when the venue is closed but will
 * open or accepts advance orders, both cards show the order-in-advance text. initView inflates the
 * layout, sets side margins, and fills in titles, icons and accessibility texts.
 * setOverlayBackground then applies the shared background drawable to both cards.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.resources.StringResourceManager;

public abstract class CurbsideOverlay extends LinearLayout {
    private StringResourceManager resources;
    private final BrandResourceManager brandResourceManager;
    private Venue venue;

    private DefaultHeadingView curbsideHeading;
    private ConfigureView inVenueView;
    private ConfigureView curbsideView;

    public CurbsideOverlay(Context context, Venue venue) {
        super(context);
        this.resources = StringResourceManager.get();
        this.brandResourceManager = BrandResourceManager.get();
        // The venue must be stored before initView, which reads its open and advance-ordering
        // flags; a null venue would throw there.
        this.venue = venue;
        initView();
    }

    private void initView() {
        View view = inflate(getContext(),R.layout.overlay_curbside, this);
        LayoutParams layoutParams =
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both side margins use the margin_8 dimension, converted to pixels for the current
        // display density.
        layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_8);
        layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_8);
        setLayoutParams(layoutParams);

        curbsideHeading = view.findViewById(R.id.view_add_curbside_title);
        inVenueView = view.findViewById(R.id.view_in_venue);
        curbsideView = view.findViewById(R.id.view_curbside);

        inVenueView.setCardBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        inVenueView.setIconDrawable(
                brandResourceManager.getAsset(getContext(), "restaurant"),
                DrawablesUtil.iconRestaurant(getContext())
        );
        inVenueView.setTitle(resources.getString("order_type_in_restaurant"));
        inVenueView.setStyle(1);
        // Example: a closed venue that will not open but allows advance ordering gets
        // closed_order_in_advance. An open venue always gets pickup_in_restaurant, and so does a
        // closed venue with neither flag set.
        inVenueView.setDescription( !venue.isOpen() && (venue.isWillOpen() || venue.isAvailableOrderingInAdvance()) ?
                resources.getString("closed_order_in_advance") : resources.getString("pickup_in_restaurant"));
        inVenueView.setContentDescription(AccessibilityHandler.get().getCallback().getTakeoutOverlayInRestaurant());

        curbsideView.setCardBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        curbsideView.setTitle(resources.getString("order_type_curbside"));
        curbsideView.setStyle(1);
        curbsideView.setIconDrawable(
                brandResourceManager.getAsset(getContext(), "curbside"),
                DrawablesUtil.iconCurbside(getContext())
            );
        // Uses the same closed-but-orderable test as the in-restaurant card, so both cards switch
        // to the advance-order text together.
        curbsideView.setDescription(!venue.isOpen() && (venue.isWillOpen() || venue.isAvailableOrderingInAdvance()) ?
                resources.getString("closed_order_in_advance") : resources.getString("curbside_description"));
        curbsideView.setContentDescription(AccessibilityHandler.get().getCallback().getTakeoutOverlayCurbside());

        // The in-restaurant card reports TAKEOUT; there is no separate in-venue type.
        inVenueView.setOnClickListener(clicked -> {
            onFinished(OrderType.Type.TAKEOUT);
        });

        curbsideView.setOnClickListener(clicked -> {
            onFinished(OrderType.Type.CURBSIDE);
        });

        curbsideHeading.setTitle(resources.getString("takeout_overlay_heading"));

        view.findViewById(R.id.curbside_layout)
                .setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        setOverlayBackground();
    }

    private void setOverlayBackground() {
        inVenueView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        curbsideView.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }

    /**
     * Interface that handles the methods that indicates the order type clicked
     * @param type the order type that was clicked
     */
    public abstract void onFinished(OrderType.Type type);


}
