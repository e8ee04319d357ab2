/*
 * Onboarding screen that lets the user either pick a location from a list fetched over the network
 * or switch to device location through an embedded current-location child fragment. The list
 * request starts in onCreate, and its response fills the adapter. The progress overlay shown while
 * the view is built is hidden on success or on error. Picking an entry or receiving a device fix
 * ends the hosting activity through the coordinator: RESULT_CANCELED when the picked entry matches
 * the current location, RESULT_OK otherwise. Location updates are registered once permission is
 * granted and unregistered in onPause.
 */
package com.dorrifen.menuwhite.fragments.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.adapters.locationmanual.ManualLocationAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.custom.MenuScrollView;
import com.dorrifen.menuwhite.views.custom.SelectCurrentLocationFragment;
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView;
import com.dorrifen.sdk.modules.modulescallbacks.locationcallbacks.MLocationCallback;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.GetManualLocationResponse;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.MLocation;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.ManualLocation;
import com.dorrifen.sdk.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ManuallyLocationFragment extends BaseFragment implements ManualLocationAdapter.ManualLocationListener,
    MLocationCallback, SelectCurrentLocationFragment.LocationPermissionListener {
  private LargeHeadingView title;
  private ManualLocationAdapter manualLocationAdapter;

  private List<ManualLocation> manualLocationList;

  private SelectCurrentLocationFragment currentLocationView;

  /**
   * True only when the arguments carry "cant_find_you" set to true; it makes the current-location
   * child show its description text.
   */
  private boolean cantFindYouArgs = false;

  /**
   * Builds the fragment with an empty argument bundle, so cantFindYouArgs stays false for
   * instances made here.
   */
  public static ManuallyLocationFragment newInstance() {
    Bundle args = new Bundle();
    ManuallyLocationFragment fragment = new ManuallyLocationFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getScreenName() {
    return R.string.analytics_manual_location_list;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Null arguments or a missing key both leave the flag false; it is read here so initViews can
    // use it when the view is built.
    cantFindYouArgs = getArguments() != null
        && getArguments().containsKey("cant_find_you")
        && getArguments().getBoolean("cant_find_you");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The request only starts when a context exists; its response later appends to
    // manualLocationList and refreshes the adapter built below.
    if (getContext() != null) {
      populateManualLocations(getContext());
    }
    // The adapter wraps the same list instance that the response callback appends to, so
    // notifyDataSetChanged there is enough to show the new entries.
    manualLocationAdapter = new ManualLocationAdapter(manualLocationList, getContext());
    manualLocationAdapter.setManualLocationListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume lets the child carry on its permission handling; the child is null until
    // initViews has run.
    if (currentLocationView != null) currentLocationView.handleLocationPermissionProgress();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_manually_location, container, false);
    return initViews(view);
  }

  @Override
  public void onPause() {
    // Stops the updates registered in onLocationPermissionGranted, so no fix reaches this fragment
    // while it is paused.
    if (getContext() != null)
      coreModule.unregisterLocationUpdates(this);
    super.onPause();
  }

  @Override
  public void onLocationChanged(Location location) {
    // A non-null fix ends the flow with RESULT_OK; a null fix tells the child to show that the
    // location could not be found.
    if (getContext() != null) {
      if (location != null) {
        finishLocationFlow(Activity.RESULT_OK);
      } else {
        currentLocationView.unableToFindLocation();
      }
    }
  }

  @Override
  public void selectManualLocation(ManualLocation location) {
    if (getContext() != null) {
      // Logs the pick with its link location, source screen and location name before any state
      // changes.
      analyticsCallback.logEventData(new EventData.Builder(OrderType.SELECT_MANUAL_LOCATION)
          .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()),
              LinkLocations.LOCATIONS_LIST_ITEM.value(getApplicationContext()))
          .addCustomAttribute(getString(AnalyticsCustomAttributes.SOURCE_PAGE),
              getString(getScreenName()))
          .addCustomAttribute(getString(AnalyticsCustomAttributes.LOCATION), location.getName())
          .build());

      MLocation currentLocation = coreModule.getCurrentLocation();
      int resultCode;
      // Coordinates are compared exactly. Picking the entry whose longitude and latitude equal the
      // current location changes nothing and reports RESULT_CANCELED. For example, current
      // 10.0/20.0 with picked 10.0/20.0 cancels, while picked 10.0/20.5 saves.
      if (currentLocation != null &&
          currentLocation.getLongitude() == location.getLongitude() &&
          currentLocation.getLatitude() == location.getLatitude()) {
        resultCode = Activity.RESULT_CANCELED;
      } else {
        // A new pick is stored in the core module and marks general, dine-in and takeout data for
        // refresh. It is also persisted to preferences before RESULT_OK is reported.
        coreModule.setManualLocation(location);
        coreModule.setShouldUpdate(true);
        coreModule.setShouldUpdateDineIn(true);
        coreModule.setShouldUpdateTakeout(true);
        Preferences.saveManualLocation(getContext(), location);
        resultCode = Activity.RESULT_OK;
      }

      finishLocationFlow(resultCode);
    }
  }

  @Override
  public void onLocationPermissionGranted() {
    // save in prefs that we chose to use current location, not manually location
    Preferences.saveManualLocation(getApplicationContext(), null);
    coreModule.setShouldUpdate(true);
    coreModule.setShouldUpdateDineIn(true);
    coreModule.setShouldUpdateTakeout(true);
    // Updates are started and this fragment is registered as the callback, so the next fix arrives
    // in onLocationChanged, which ends the flow.
    coreModule.startLocationUpdates();
    coreModule.registerLocationUpdates(this);
  }

  private void finishLocationFlow(int result) {
    // Every outcome closes the hosting activity with the given result code and no data intent.
    getActiveCoordinator().finishActivity(result, null);
  }

  @Override
  public void onViewClicked() {

  }

  private View initViews(View view) {
    // The overlay stays up until the list request's success or error callback hides it.
    getActiveCoordinator().showProgressOverlay(true);
    title = view.findViewById(R.id.manual_location_title);
    // The current-location child is declared in the layout, so it is found through the child
    // fragment manager and gets this fragment as its permission listener.
    currentLocationView = (SelectCurrentLocationFragment) getChildFragmentManager().findFragmentById(R.id.fragment_select_current_location);
    currentLocationView.setListener(this);
    MenuScrollView scrollView = view.findViewById(R.id.manual_location_scroll_view);
    scrollView.animateHeadingViewToActionBar((BaseActivity) getActivity(), getActiveCoordinator());
    title.setContentDescription(AccessibilityHandler.get().getCallback().getSelectLocationHeadingCell());
    if (getContext() != null) {
      title.setTitle(getString("select_your_location"));
      title.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSelectLocationHeadingTitle());
      title.setDividerStyle(3);
      // Only the "cant find you" entry path shows the child's description.
      if (cantFindYouArgs) {
        currentLocationView.showLocationDescription();
      }
    }

    RecyclerView listView = view.findViewById(R.id.rv_manual_location);
    listView.setHasFixedSize(true);
    listView.setLayoutManager(new LinearLayoutManager(getContext()));
    listView.setAdapter(manualLocationAdapter);
    view.findViewById(R.id.manual_location_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
    setBackground();
    return view;
  }

  private void setBackground() {
    title.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
  }

  private void populateManualLocations(Context context) {
    manualLocationList = new ArrayList<>();

    coreModule.getManualLocationsObject(
        (GetManualLocationResponse response) -> {
          // Entries are appended to the list the adapter already holds rather than replacing it.
          manualLocationList.addAll(response.getManualLocations());
          manualLocationAdapter.notifyDataSetChanged();
          getActiveCoordinator().showProgressOverlay(false);
        },
        (VolleyError error) -> {
          // Errors also hide the overlay before being reported, so a failed request does not leave
          // the overlay up.
          getActiveCoordinator().showProgressOverlay(false);
          ErrorHelper.handleError(getContext(), error);
        }
    );
  }

  /**
   * Lets the host show the "unable to find location" state; it does nothing before the child has
   * been found.
   */
  public void unableToFindLocation() {
    if (currentLocationView != null) {
      currentLocationView.unableToFindLocation();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Activity results are forwarded to the child, which handles the location-permission flow.
    currentLocationView.onActivityResult(requestCode, resultCode, data);
  }
}
