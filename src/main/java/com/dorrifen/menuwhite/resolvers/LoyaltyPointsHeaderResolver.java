/*
 * Wraps the loyalty points header component that HomeResolver places in the home fragment's main
 * container, outside the component list. The constructor creates the component with the click
 * callback and loads its data at once. HomeResolver then passes in the scroll view and adds the
 * view, and later updateView calls reload the component's data.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.view.View;

import com.dorrifen.menuwhite.views.components.LoyaltyPointsHeaderComponent;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;

/**
 * Resolver that used for configuring Loyalty point header view
 */

public class LoyaltyPointsHeaderResolver implements BaseResolver {

    private Context context;
    private LoyaltyPointsHeaderComponent.OnClickOnLoyaltyPointsHeaderComponent onClickOnLoyaltyPointsHeaderComponent;

    private LoyaltyPointsHeaderComponent rootView;

    /**
     * The component is created here, so setMenuScrollView and getView can be called right after
     * construction without a null check.
     */
    public LoyaltyPointsHeaderResolver(Context context, LoyaltyPointsHeaderComponent.OnClickOnLoyaltyPointsHeaderComponent onClickOnLoyaltyPointsHeaderComponent) {
        this.context = context;
        this.onClickOnLoyaltyPointsHeaderComponent = onClickOnLoyaltyPointsHeaderComponent;

        initViewsAndFetchData();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void updateView() {
        // updateAsync is not overridden, so the HomeResolver call to it does nothing for this
        // header.
        rootView.updateData();
    }


    /**
     * Initiate main component element with header information
     */
    private void initViewsAndFetchData() {
        rootView = new LoyaltyPointsHeaderComponent(context, onClickOnLoyaltyPointsHeaderComponent);
        rootView.updateData();
    }

    public void setMenuScrollView(MenuScrollView menuScrollView) {
        // The scroll view is handed to the component unchanged, and a null value is passed on as
        // is.
        rootView.setMenuScrollView(menuScrollView);
    }
}
