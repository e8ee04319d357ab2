/*
 * Builds the home tab screen once as a full-size RelativeLayout that holds a MenuScrollView, and
 * fills the scroll view with views supplied by a HomeResolver. The built root is cached, so later
 * onCreateView calls return the same view tree. The resolver refreshes its views on every resume
 * and synchronously after a successful order-auth result. It refreshes asynchronously after a
 * successful coupon-redemption or order-placed result. Getters expose the container and the scroll
 * view to other code.
 */
package com.dorrifen.menuwhite.fragments.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.modelenums.TabType;
import com.dorrifen.menuwhite.resolvers.HomeResolver;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.molecules.tab.TabNavigationView;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class HomeFragment extends BaseFragment implements TabNavigationView.TabChangeListener {
    private View rootView;
    private HomeResolver resolver;

    private RelativeLayout homeContainerLayout;
    private MenuScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the root is cached, initViews runs once per fragment instance, so the layout and
        // resolver are built once and reused whenever the view is requested again.
        if (rootView == null) {
            rootView = initViews();
        }
        return rootView;
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_home_tab;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The created view is handed to the tab navigation coordinator inherited from
        // BaseFragment.
        tabNavigationCoordinator.onFragmentsViewCreated(view);
    }


    @Override
    public void onTabChanged(TabType oldTabType, TabType newTabType) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The resolver is set in initViews, which onCreateView calls before onResume in the
        // fragment lifecycle, so it is non-null here.
        resolver.updateViews();
    }

    /**
     * Method to init all basic view elements
     */
    private View initViews() {
        homeContainerLayout = new RelativeLayout(getContext());

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        homeContainerLayout.setBackgroundColor(ResourceManager.getHomeBackground(getContext()));
        homeContainerLayout.setLayoutParams(layoutParams);

        scrollView = new MenuScrollView(getContext());

        // The resolver gets this fragment and the active coordinator, and the view it returns
        // becomes the scroll view's content.
        resolver = new HomeResolver(this, getActiveCoordinator());
        scrollView.addView(resolver.getViews());

        scrollView.setBackgroundColor(ResourceManager.getHomeBackground(getContext()));

        homeContainerLayout.addView(scrollView);

        return homeContainerLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results with one of the three request codes trigger a refresh, and any
        // other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_ORDER_AUTH) {
            resolver.updateViews();
        }else if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_COUPON_REDEMPTION || requestCode == REQUEST_ORDER_PLACED)){
            resolver.updateViewsAsync();
        }
    }

    public RelativeLayout getHomeMainContainer() {
        return homeContainerLayout;
    }

    public MenuScrollView getMenuScrollView() {
        return scrollView;
    }
}
