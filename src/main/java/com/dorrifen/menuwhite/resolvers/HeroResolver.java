/*
 * Wraps a hero banner view for the home screen. The constructor builds a HeroView in compact or
 * full form from the config, then applies image, button config, accessibility description and
 * coordinator. updateView reapplies image, button and description from the same config object.
 */
package com.dorrifen.menuwhite.resolvers;

import android.view.View;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.HeroView;

/**
 * No async loading happens here, so updateAsync keeps the default no-op.
 */
class HeroResolver implements BaseResolver {

    private BaseFragment fragment;
    private BaseCoordinator coordinator;
    private HomeConfig config;
    private HeroView rootView;

    public HeroResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
        this.fragment = fragment;
        this.coordinator = coordinator;
        this.config = config;

        initViewsAndFetchData();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void updateView() {
        // The compact flag is not reapplied. It only takes effect when the view is created.
        rootView.setImage(config.getImage());
        rootView.setButtonConfig(config.getButton());
        setContentDescription();
    }

    /**
     * Initiate main list view element with menus list
     */
    private void initViewsAndFetchData() {
        // The fragment's context is read when this runs, so the fragment must be attached at
        // construction.
        rootView = new HeroView(fragment.getContext(), config.isCompact());
        rootView.setImage(config.getImage());
        rootView.setButtonConfig(config.getButton());

        setContentDescription();

        rootView.setCoordinator(coordinator);
    }

    /**
     * Set accessibility values to related components
     */
    private void setContentDescription(){
        rootView.setContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenHeroComponentCell());
    }
}
