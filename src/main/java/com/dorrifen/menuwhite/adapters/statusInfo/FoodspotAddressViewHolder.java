/*
 * Builds the status-screen card for a foodspot order: a titled section, a single-marker map, and a
 * heading with the foodspot's name and address supplied by FoodspotUtil. The views are stacked in
 * that order, and the card is built once in the constructor.
 */
package com.dorrifen.menuwhite.adapters.statusInfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.FoodspotUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.headingviews.SmallHeadingView;
import com.dorrifen.menuwhite.views.molecules.map.SinglePointMapView;
import com.dorrifen.menuwhite.views.molecules.sectionsview.SectionView;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.resources.StringResourceManager;

class FoodspotAddressViewHolder extends ViewHolder {

    private static StringResourceManager resources = StringResourceManager.get();

    FoodspotAddressViewHolder(Context context, Order order) {
        super(getView(context, order));
    }

    /**
     * Ignores data; the card reflects the order as it was at construction.
     */
    @Override
    public void updateUI(Object data) {
    }

    private static View getView(Context context, Order order) {

        LinearLayout viewRoot = new LinearLayout(context);
        viewRoot.setOrientation(LinearLayout.VERTICAL);
        viewRoot.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        // The params must be set before the cast below, since a fresh view has none and
        // getLayoutParams would return null.
        viewRoot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams)viewRoot.getLayoutParams()).topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);

        SectionView sectionView = new SectionView(context, 0);
        sectionView.setTitle(resources.getString("foodspot_address"));
        sectionView.setDividerStyle(1);

        SinglePointMapView mapView = new SinglePointMapView(context);
        // The order must carry a DeliveryAddress here, because its latitude and longitude are read
        // directly for the marker.
        DeliveryAddress deliveryAddress = order.getDeliveryAddress();
        mapView.setMarkerPosition(deliveryAddress.getLatitude(), deliveryAddress.getLongitude())
        ;
        SmallHeadingView smallHeadingView = new SmallHeadingView(context);
        smallHeadingView.setTitle(FoodspotUtil.getFoodspotName(order));
        smallHeadingView.setDescription(FoodspotUtil.getFoodspotAddress(order));
        smallHeadingView.setDividerStyle(3);

        // Padding is margin_24 on both sides, margin_4 above and margin_19 below, the same as the
        // delivery address card.
        smallHeadingView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.margin_24), context.getResources().getDimensionPixelSize(R.dimen.margin_4),
                                context.getResources().getDimensionPixelSize(R.dimen.margin_24), context.getResources().getDimensionPixelSize(R.dimen.margin_19));

        viewRoot.addView(sectionView);
        viewRoot.addView(mapView);
        viewRoot.addView(smallHeadingView);

        return viewRoot;
    }
}
