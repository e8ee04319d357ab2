/*
 * Offers driving, cycling and walking as cards, each showing the estimated travel time to the
 * current venue, and reports the tapped one to the subclass. The constructor stores the
 * preselected travel type. initViews then sets the margins and the heading and runs
 * initConfigureView on each card. Each card is highlighted if it matches the stored type and
 * starts its own ETA request from the user's position to the venue. A card becomes tappable only
 * when its request returns, and the tap passes the returned model to onFinished.
 */
package com.dorrifen.menuwhite.overlay;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.StringUtils;
import com.dorrifen.menuwhite.views.molecules.configure.ConfigureView;
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.TravelTypeModel;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

public abstract class TravelingTypeOverlay extends LinearLayout {

    private static StringResourceManager resources = StringResourceManager.get();
    /**
     * Compared by reference against each card's type to pick the highlight style; if it is null,
     * no card is highlighted.
     */
    private TravelTypeModel.TravelType selectedTravelType;
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

    public TravelingTypeOverlay(@android.support.annotation.NonNull Context context, TravelTypeModel.TravelType travelType) {
        super(context);
        this.selectedTravelType = travelType;
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(),R.layout.overlay_traveling_type, this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both horizontal margins are the margin_8 dimension; the height wraps the content.
        layoutParams.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_8);
        layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_8);
        this.setLayoutParams(layoutParams);
        DefaultHeadingView heading = view.findViewById(R.id.view_heading_title);
        ConfigureView drivingView = view.findViewById(R.id.view_configure_driving);
        drivingView.setContentDescription(AccessibilityHandler.get().getCallback().getSmartOrderDrivingType());
        ConfigureView cyclingView = view.findViewById(R.id.view_configure_cycling);
        cyclingView.setContentDescription(AccessibilityHandler.get().getCallback().getSmartOrderCyclingType());
        ConfigureView walkingView = view.findViewById(R.id.view_configure_walking);
        walkingView.setContentDescription(AccessibilityHandler.get().getCallback().getSmartOrderWalkingType());

        heading.setTitle(resources.getString("will_come_by"));

        initConfigureView(drivingView, TravelTypeModel.TravelType.DRIVING);
        initConfigureView(cyclingView, TravelTypeModel.TravelType.CYCLING);
        initConfigureView(walkingView, TravelTypeModel.TravelType.WALKING);

        view.findViewById(R.id.travelling_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    /**
     * Sets up one card and fires one ETA request for it. The three calls in initViews start
     * independent requests, so the card descriptions can fill in in any order.
     */
    private void initConfigureView(ConfigureView configureView, TravelTypeModel.TravelType travelType) {
        // Style 2 highlights the currently selected travel type, 0 is the default style.
        configureView.setStyle(travelType == selectedTravelType ? 2 : 0);
        configureView.setTitle(getTravelingTitle(travelType, getContext()));
        configureView.setIconDrawable(getTravelingAssetUrl(travelType), getTravelingDrawable(travelType));
        configureView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.margin_8), 0, getResources().getDimensionPixelSize(R.dimen.margin_8));

        Venue venue = coreModule.getCurrentVenue();

        Location location;
        // The core module's user location is preferred, and the current location object is read
        // only when that is null.
        if (coreModule.getUserLocation() != null) {
            location = coreModule.getUserLocation();
        } else {
            location = coreModule.getCurrentLocation().getLocation();
        }
        // The origin coordinates come first, then the venue's latitude and longitude.
        coreModule.getETA(travelType, location.getLatitude(), location.getLongitude(), venue.getLatitude(), venue.getLongitude(),
                eTAModel -> {
                    if (eTAModel.getEta() != null) {
                        // The ETA is rounded to whole minutes before formatting; for example 74.6
                        // becomes 75, and 75 minutes goes to the hours-and-minutes formatter.
                        configureView.setDescription(StringUtils.getHoursMinutesFromMinutes(Math.round(eTAModel.getEta().doubleValue())));
                    } else{
                        // A response without an ETA still shows a dash, but the click listener
                        // below is attached anyway, so the card stays selectable.
                        configureView.setDescription("-");
                    }
                    configureView.setOnClickListener(v -> onFinished(eTAModel));
                },
                volleyError -> {
                    // On failure the card shows a dash and loses its click listener, so that
                    // travel type can't be chosen.
                    configureView.setDescription("-");
                    configureView.setOnClickListener(null);
                });
        configureView.setCardBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    /**
     * Any type other than DRIVING or CYCLING falls to walking; the two helpers below use the same
     * default.
     */
    public String getTravelingTitle(TravelTypeModel.TravelType travelType, Context context) {
        switch (travelType) {
            case DRIVING:
                return resources.getString("driving");
            case CYCLING:
                return resources.getString("cycling");
            default:
                return resources.getString("walking");
        }
    }

    /**
     * Returns the bundled icon for the type; initConfigureView passes it next to the brand asset
     * URL.
     */
    private Drawable getTravelingDrawable(TravelTypeModel.TravelType travelType) {
        switch (travelType) {
            case DRIVING:
                return DrawablesUtil.iconDriving(getContext());
            case CYCLING:
                return DrawablesUtil.iconCycling(getContext());
            default:
                return DrawablesUtil.iconWalking(getContext());
        }
    }

    /**
     * Maps the type to the brand asset of the same name: driving, cycling or walking.
     */
    private String getTravelingAssetUrl(TravelTypeModel.TravelType travelType) {
        switch (travelType) {
            case DRIVING:
                return brandResourceManager.getAsset(getContext(), "driving");
            case CYCLING:
                return brandResourceManager.getAsset(getContext(), "cycling");
            default:
                return  brandResourceManager.getAsset(getContext(), "walking");
        }
    }

    /**
     * Receives the ETA response model of the tapped card, not the travel type enum itself.
     */
    public abstract void onFinished(TravelTypeModel model);
}
