/*
 * Orders tab that lists the user's orders, leaving out canceled ones, and opens an order when its
 * row is tapped. Orders come from a StoreFinderViewModel scoped to the hosting activity. They are
 * fetched when the view is created and again on each resume. A LiveData observer tied to the view
 * lifecycle pushes each result into the adapter, the toolbar title and the progress bar.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.adapters.status.StatusAdapter;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.StoreFinderViewModel;
import com.dorrifen.menuwhite.viewmodels.StoreFinderViewModelFactory;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

public class ActiveOrdersStatusFragment extends BaseFragment implements StatusAdapter.ItemClickedListener {
  private StatusAdapter statusAdapter;
  private RecyclerView rvActiveOrders;
  private ProgressBar progressBarActiveOrders;
  private StoreFinderViewModel viewModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Using the activity as the ViewModel store owner lets this fragment share one
    // StoreFinderViewModel with other fragments of the same activity. The factory supplies the
    // application, core module and analytics callback.
    viewModel = new ViewModelProvider(requireActivity(),
            new StoreFinderViewModelFactory(requireActivity().getApplication(), coreModule, analyticsCallback))
            .get(StoreFinderViewModel.class);
  }

  @Override
  public int getScreenName() {
    return R.string.analytics_order_tab;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Refetches on every resume, so returning to the tab shows current order statuses.
    viewModel.fetchOrders();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_active_order_status, container, false);
    return initView(view);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The progress bar shows until the observer receives a result.
    progressBarActiveOrders.setVisibility(View.VISIBLE);
    // The observer is registered before the adapter is assigned below. LiveData only delivers to a
    // started lifecycle, so the first callback comes after statusAdapter is set.
    observeOrders();
    viewModel.fetchOrders();

    // The adapter survives view recreation. A recreated view gets a new RecyclerView that is
    // given the existing adapter.
    if (statusAdapter == null) {
      statusAdapter = new StatusAdapter(getContext(), this);
    } else {
      statusAdapter.notifyDataSetChanged();
    }
    rvActiveOrders.setAdapter(statusAdapter);
  }

  private View initView(View view) {
    // The status bar and action bar take the default background, and the toolbar divider is hidden
    // for this tab.
    getActiveCoordinator().setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
    getActiveCoordinator().setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
    getActiveCoordinator().setToolbarDividerVisibility(View.INVISIBLE);
    rvActiveOrders = view.findViewById(R.id.rv_active_orders);
    rvActiveOrders.setLayoutManager(new LinearLayoutManager(getContext()));
    rvActiveOrders.setHasFixedSize(true);
    progressBarActiveOrders = view.findViewById(R.id.progress_bar_active_orders);
    view.findViewById(R.id.active_order_status_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
    rvActiveOrders.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    return view;
  }

  /**
   * Each emission replaces the adapter's list, sets the toolbar title and hides the progress bar;
   * the observer is removed together with the view.
   */
  private void observeOrders() {
    viewModel.orders.observe(getViewLifecycleOwner(), orders -> {
      // An empty or null order array clears the previous list and toolbar title.
      statusAdapter.setListOfOrders(ArrayUtils.isEmpty(orders.getOrders())
          ? new ArrayList<Order>() : filterReceipts(orders.getOrders()));
      getActiveCoordinator().setToolbarTitle(orders.getTitle() != null ? orders.getTitle() : "");

      progressBarActiveOrders.setVisibility(View.GONE);
    });
  }

  @Override
  public void onItemClicked(Order order) {
    // Navigation happens first; the analytics event then records the order's status and venue
    // attributes.
    getActiveCoordinator().onGoToOrder(order);
    analyticsCallback.logEventData(new EventData.Builder(OrderType.VIEW_ORDER_STATUS)
        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()),
            getString(getScreenName()))
        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()),
            LinkLocations.ORDER_LIST_ITEM.value(getApplicationContext()))
        .addCustomAttribute(Attributes.ORDER_STATUS.value(getApplicationContext()), order.getStatus().value())
        .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), order.getVenueInfo()))
        .build());
  }

  /**
   * Keeps every order whose status is not CANCELED, in input order. For three orders where the
   * second is CANCELED, the result holds the first and the third.
   */
  private List<Order> filterReceipts (Order[] orders) {

    List<Order> ordersList = new ArrayList<>();

    for (Order order : orders) {
        if (order.getStatus() != OrderStatus.CANCELED)
          ordersList.add(order);
    }

    return ordersList;
  }
}
