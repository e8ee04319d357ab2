/*
 * Runs the delivery order configuration screen. It builds a fragment-scoped view model from the
 * arguments bundle and drives a RecyclerView through DeliveryTimeSelectionAdapter. LiveData
 * streams from the view model are copied into that adapter, the save button and the progress bar,
 * or turned into navigation calls on popupCordinator. User actions flow the other way: address
 * clicks, calendar taps, picked dates and the save button are forwarded to the view model, which
 * answers through the observed streams. The fragment also registers itself as the activity's deep
 * link callback, so order updates are routed into the view model.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.adapters.order_configuration.DeliveryTimeSelectionAdapter;
import com.dorrifen.menuwhite.adapters.order_configuration.DeliveryTimesState;
import com.dorrifen.menuwhite.calendarview.listeners.OnSelectDateListener;
import com.dorrifen.menuwhite.data.DeliveryInitData;
import com.dorrifen.menuwhite.data.DeliveryOrderData;
import com.dorrifen.menuwhite.data.OrderInAdvanceDeliveryData;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.DatePickerUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.order.DeliveryOrderViewModel;
import com.dorrifen.menuwhite.viewmodels.order.DeliveryOrderViewModelFactory;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.utils.LastDeliveryAddressUtil;

import java.util.Calendar;
import java.util.List;

/** Fragment for the delivery order configuration screen. */
public class DeliveryOrderFragment extends BaseFragment
    implements DeliveryTimeSelectionAdapter.AddressClickListener, BaseActivity.DeepLinkCallback {

  /**
   * Milliseconds to wait after a time is picked before accessibility focus moves to the button
   * area, so the move happens 2 s after the tap.
   */
  private static final int ACCESSIBILITY_FOCUS_DELAY = 2000;
  private DeliveryOrderViewModel viewModel;
  private MenuProgressBar progressBar;
  private DeliveryTimeSelectionAdapter deliveryTimeSelectionAdapter;
  private RecyclerView deliveryRecyclerView;
  private MenuButton deliveryButtonOk;
  private View buttonLayout;
  /**
   * Package-private flag read from the "reorder_close_config_key" argument in onCreate and handed
   * to the coordinator after a successful save.
   */
  boolean isReordering = false;

  /**
   * Only the first calendar of the selection is used, and an empty selection is ignored, so
   * checkAddress always receives a real date.
   */
  private OnSelectDateListener datePickerListener = new OnSelectDateListener() {
    @Override
    public void onSelect(List<Calendar> calendars) {
      if (!CollectionUtils.isEmpty(calendars)) {
        viewModel.checkAddress(calendars.get(0).getTime());
      }
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // ViewModelProvider keyed on this fragment returns the existing instance when the fragment is
    // recreated, so the factory only runs for a fresh one; it receives the arguments bundle and
    // the activity.
    viewModel =
        new ViewModelProvider(
            this,
            new DeliveryOrderViewModelFactory(
                requireActivity().getApplication(),
                coreModule,
                analyticsCallback,
                getArguments(),
                requireActivity()))
            .get(DeliveryOrderViewModel.class);
    // A missing bundle or a missing key both leave the flag false.
    isReordering = getArguments() != null && getArguments().getBoolean("reorder_close_config_key");

    // Calendar dates are prepared once per fragment creation, before any view exists.
    viewModel.initCalendarDates();
  }

  @Override
  public int getScreenName() {
    return R.string.analytics_order_configuration;
  }

  /**
   * The host must be a BaseActivity, or the cast throws; registering here is what routes
   * updateOrderUI calls to this fragment.
   */
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    ((BaseActivity) context).setDeepLinkCallback(this);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Toolbar styling is applied through popupCordinator before inflation; the left button overlay
    // set here is put back to the default background in onDestroy.
    popupCordinator.setToolbarDividerVisibility(View.GONE);
    popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
    popupCordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
    popupCordinator.setLeftActionbarButtonColorOverlay(
        ResourceManager.getInputActive(getContext()));
    return initView(inflater.inflate(R.layout.fragment_delivery_configure_order, container, false));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Called on every resume, so the view model receives the advance ordering date coreModule
    // holds when the screen comes back to the foreground.
    viewModel.onResume(coreModule.getOrderingAdvanceDate());
  }

  @Override
  public void onUpdateView() {
    super.onUpdateView();
    getActiveCoordinator().setToolbarTitle(getString("order_settings"));
    getActiveCoordinator().setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
    getActiveCoordinator().setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
    // INVISIBLE keeps the divider's layout space, while onCreateView used GONE, which removes it.
    getActiveCoordinator().setToolbarDividerVisibility(View.INVISIBLE);
  }

  @Override
  public void onViewCreated(
      @NonNull View view,
      @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Observers bind to the view lifecycle owner, so they can only be registered once a view
    // exists; they are dropped when the view is destroyed, and a new view registers a fresh set.
    observeData();
  }

  private void observeData() {
    // Navigates to address entry with the discount, delivery flow and address id carried by the
    // event.
    viewModel.getOnGoToDeliveryAddressEnter().observe(getViewLifecycleOwner(), data ->
        popupCordinator.onGoToDeliverAddressEnter(this, data.getDiscount(), data.getDeliveryFlow(),
            data.getDeliveryAddressId())
    );
    viewModel.getOnDataInitialized().observe(getViewLifecycleOwner(), this::onDataInitialized);
    viewModel.getOnDeliveryTimesUpdate().observe(getViewLifecycleOwner(), this::onDeliveryTimesUpdate);
    viewModel.getOnSelectedDeliveryTimeUpdate().observe(getViewLifecycleOwner(), this::onDeliveryTimeUpdate);
    viewModel.getOnDeliveryAddressUpdate().observe(getViewLifecycleOwner(), this::onDeliveryAddressUpdate);
    viewModel.getOnDeliveryVenueUpdate().observe(getViewLifecycleOwner(), this::onDeliveryVenueUpdate);
    viewModel.getOnCurrentVenueUpdate().observe(getViewLifecycleOwner(), this::onCurrentVenueUpdate);
    // The emitted value is ignored; the event only triggers clearing.
    viewModel.getClearDeliveryTimeItems().observe(getViewLifecycleOwner(), v -> clearDeliveryTimeItems());
    viewModel.getDeliveryButtonVisible().observe(getViewLifecycleOwner(), this::setDeliveryButtonVisible);
    viewModel.getProgressBarVisible().observe(getViewLifecycleOwner(), this::setProgressBarVisible);
    viewModel.getOnTimeSelected().observe(getViewLifecycleOwner(), v -> onTimeSelected());
    viewModel.getShowNoAddressError().observe(getViewLifecycleOwner(), this::showNoAddressError);
    // Generic errors show a dialog without closing the screen, unlike showNoAddressError.
    viewModel.getShowErrorDialog().observe(getViewLifecycleOwner(), error -> ErrorHelper.handleError(getContext(), error));
    viewModel.getUpdateCurrentAddressDeletedArgument().observe(getViewLifecycleOwner(), this::onDeleteCurrentAddressArgumentUpdate);
    viewModel.getOnProcessingBackground().observe(getViewLifecycleOwner(), this::onProcessingBackground);
    viewModel.getCloseScreen().observe(getViewLifecycleOwner(), v -> popupCordinator.finishActivity());
    viewModel.getOnConfigurationSaved().observe(getViewLifecycleOwner(), this::onConfigurationSaved);
    // Working days arriving here, after a calendar tap, open the date picker.
    viewModel.getWorkingDays().observe(getViewLifecycleOwner(), this::showDatePicker);
    viewModel.getShowWorkingDaysError().observe(getViewLifecycleOwner(), error -> ErrorHelper.handleError(getContext(), error));
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    // Lets the view model record its own state whenever the fragment's state is saved.
    viewModel.onSaveState();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Reverts the left action bar button overlay that onCreateView set.
    popupCordinator.setLeftActionbarButtonColorOverlay(
            ResourceManager.getBackgroundDefault(getContext()));
  }

  /**
   * Looks up the views and wires the adapter before the view is returned. observeData depends on
   * this, because its observers write into the adapter, the save button and the progress bar.
   */
  private View initView(View view) {
    progressBar = view.findViewById(R.id.progressBar);
    deliveryRecyclerView = view.findViewById(R.id.delivery_recycler_view);
    deliveryButtonOk = view.findViewById(R.id.delivery_button_ok);
    buttonLayout = view.findViewById(R.id.layout_button);
    deliveryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    deliveryTimeSelectionAdapter = new DeliveryTimeSelectionAdapter(getContext());
    deliveryTimeSelectionAdapter.setOnTimeSelectedListener(
        new DeliveryTimeSelectionAdapter.OnTimeSelectedListener() {
          @Override
          public void onTimeSelected(PickupTime pickupTime) {
            // Posted to the main looper with ACCESSIBILITY_FOCUS_DELAY, so the focus event and
            // action fire on the button area 2 s after the selection.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
              buttonLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
              buttonLayout.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
            }, ACCESSIBILITY_FOCUS_DELAY);
          }

          @Override
          public void onCalendarClicked() {
            // Requests working days; the result comes back through getWorkingDays and reaches
            // showDatePicker.
            viewModel.prepareCalendarDates();
          }
        });
    deliveryRecyclerView.setAdapter(deliveryTimeSelectionAdapter);
    deliveryTimeSelectionAdapter.setAddressClickListener(this);
    view.findViewById(R.id.layout_container)
        .setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
    view.findViewById(R.id.layout_container).setPadding(0, actionBarSize, 0, 0);
    deliveryButtonOk.setTitle(getString("save"));
    deliveryButtonOk.setButtonContentDescription(
            AccessibilityHandler.get().getCallback().getDeliveryConfigurationSaveButton());
    // The address and time are read from the adapter at the moment of the tap, so they match what
    // the list currently shows as selected.
    deliveryButtonOk.setOnClickListener(
        button -> viewModel.onOrderConfigured(
            deliveryTimeSelectionAdapter.getSelectedDeliveryAddress(),
            deliveryTimeSelectionAdapter.getSelectedDeliveryTime()));
    return view;
  }

  /**
   * Applies the initial snapshot to the adapter. The venue goes through onDeliveryVenueUpdate,
   * then the selected time, the address list and the selected address are set in that order.
   */
  private void onDataInitialized(DeliveryInitData data) {
    onDeliveryVenueUpdate(data.getDeliveryVenue());
    deliveryTimeSelectionAdapter.setSelectedDeliveryTime(data.getSelectedDeliveryTime());
    deliveryTimeSelectionAdapter.setDeliveryAddresses(data.getDeliveryAddresses());
    deliveryTimeSelectionAdapter.setSelectedDeliveryAddress(data.getSelectedDeliveryAddress());
  }

  private void onDeliveryTimesUpdate(DeliveryTimesState deliveryTimesState) {
    // The state carries its own selected date, which is passed as a separate argument.
    deliveryTimeSelectionAdapter.setListOfDeliveryTimes(deliveryTimesState, deliveryTimesState.getSelectedDate());
  }

  private void onDeliveryTimeUpdate(PickupTime pickupTime) {
    deliveryTimeSelectionAdapter.setSelectedDeliveryTime(pickupTime);
  }

  /**
   * The event has no payload; the time saved as the previous order time is whatever the adapter
   * has selected right now.
   */
  private void onTimeSelected() {
    viewModel.setPreviousOrderTime(deliveryTimeSelectionAdapter.getSelectedDeliveryTime());
  }

  private void onDeliveryAddressUpdate(DeliveryAddress address) {
    deliveryTimeSelectionAdapter.setSelectedDeliveryAddress(address);
  }

  private void onDeliveryVenueUpdate(DeliveryVenue venue) {
    deliveryTimeSelectionAdapter.setDeliveryVenue(venue);
  }

  private void onCurrentVenueUpdate(Venue venue) {
    deliveryTimeSelectionAdapter.setCurrentVenue(venue);
  }

  private void clearDeliveryTimeItems() {
    // Tolerates a null adapter, in which case the clear request is dropped.
    if (deliveryTimeSelectionAdapter != null) {
      deliveryTimeSelectionAdapter.clearDeliveryTimeItems();
    }
  }

  private void setDeliveryButtonVisible(boolean visible) {
    deliveryButtonOk.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void setProgressBarVisible(boolean visible) {
    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void onDeleteCurrentAddressArgumentUpdate(boolean update) {
    // Writes the flag into the fragment's own arguments bundle, so it is kept with the arguments;
    // without a bundle nothing is stored.
    if (getArguments() != null) {
      getArguments().putBoolean("bundle_current_delivery_venue_address_deleted", update);
    }
  }

  private void showNoAddressError(VolleyError error) {
    // Passes a callback that finishes the activity, so this error ends the screen instead of
    // leaving it open.
    ErrorHelper.handleError(getContext(), error, view -> popupCordinator.finishActivity());
  }

  private void onProcessingBackground(boolean ready) {
    // While processing, the button shows "just_a_moment" and the list is passed along too. When
    // the flag is false, the title returns to "save".
    setProcessingBackground(deliveryButtonOk,
            ready,
            ready ? getString("just_a_moment") : getString("save"),
            deliveryRecyclerView);
  }

  private void onConfigurationSaved(DeliveryOrderData data) {
    // Falls back to venue id 0 when there is no bundle or no "bundle_initial_venue_id" key.
    int currentVenueId = getArguments() != null ? getArguments().getInt("bundle_initial_venue_id", 0) : 0;
    // The chosen address is stored on the device before the coordinator navigates away.
    LastDeliveryAddressUtil.saveAddressToInternalStorage(requireContext(), data.getDeliveryAddress());
    popupCordinator.onAddressSavedFromConfig(isReordering,
        data.getDiscount(), currentVenueId, data.getDeliveryVenues(), data.getDiscountVenues(),
            data.getDeliveryFlow(), data.getDeliveryAddress());
  }

  @Override
  public void onNewAddressClicked() {
    viewModel.onNewAddressClicked();
  }

  @Override
  public void onEditAddressClicked(String addressId) {
    viewModel.onEditAddressClicked(addressId);
  }

  @Override
  public void onAddressChecked(DeliveryAddress address) {
    // The second argument is always null from this entry point.
    viewModel.onAddressChecked(address, null);
  }

  @Override
  public boolean isLoading() {
    // Reports loading only while the progress bar is visible; before initView runs, progressBar is
    // null and the answer is false.
    return progressBar != null && progressBar.getVisibility() == View.VISIBLE;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results from screens opened for an address change go to the view model with their codes
    // unchanged.
    viewModel.handleChangeAddressResult(requestCode, resultCode, data);
  }

  @Override
  public void onDetach() {
    // Clears the deleted-address flag in the view model before detaching.
    viewModel.setDeletedAddress(false);
    super.onDetach();
  }

  @Override
  public void updateOrderUI(String orderPopupText, String orderUpdateTime, String leftIcon) {
    // The three deep link values are ignored; the view model is only told that the order changed.
    viewModel.onUpdateOrder();
  }

  private void showDatePicker(OrderInAdvanceDeliveryData data) {
    // Disabled dates reach the adapter even when the picker ends up not shown.
    deliveryTimeSelectionAdapter.setDisableDates(data.getDisabledDates(), data.getDeliveryState());
    // The picker opens only when the view model says not every day is disabled. It compares the
    // disabled-date count with the active venue's days in advance.
    if (!viewModel.allDaysDisabled(data.getDisabledDates().size(), viewModel.getActiveVenue().getDaysInAdvance())) {
      DatePickerUtil.showDatePicker(requireContext(), datePickerListener, data);
    }
  }
}
