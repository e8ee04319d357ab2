/*
 * Runs the foodspot order configuration screen. The view model loads the available times, and each
 * load replaces the list's adapter with a new FoodspotTimeSelectionAdapter built from coreModule's
 * current venue and foodspot. Times are requested in onViewCreated with the advance ordering date,
 * again when a date is picked, and again on a deep link order update. The adapter's calendar
 * callback asks for working days, which return through getWorkingDays to showDatePicker.
 * foodspotAdapter stays null until the first times arrive, which the save button checks for.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.content.Context;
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

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.adapters.foodspot.FoodspotTimeSelectionAdapter;
import com.dorrifen.menuwhite.calendarview.listeners.OnSelectDateListener;
import com.dorrifen.menuwhite.data.FoodspotOrderConfigData;
import com.dorrifen.menuwhite.data.OrderInAdvanceData;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.DatePickerUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.order.FoodspotOrderViewModel;
import com.dorrifen.menuwhite.viewmodels.order.FoodspotOrderViewModelFactory;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.sdk.models.FoodspotTime;

import java.util.Calendar;
import java.util.List;

/** Fragment for the foodspot order screen. */
public class FoodspotOrderFragment extends BaseFragment implements BaseActivity.DeepLinkCallback {

  /**
   * Milliseconds to wait after a time is picked before accessibility focus moves to the button
   * area.
   */
  private static final int ACCESSIBILITY_FOCUS_DELAY = 2000;
  private FoodspotOrderViewModel viewModel;
  private RecyclerView foodspotRecyclerView;
  private FoodspotTimeSelectionAdapter foodspotAdapter;
  private MenuProgressBar progressBar;
  private View buttonLayout;

  /**
   * A picked date reloads the times for the first selected calendar; an empty selection is
   * ignored.
   */
  private OnSelectDateListener datePickerListener = new OnSelectDateListener() {
    @Override
    public void onSelect(List<Calendar> calendars) {
      if (!CollectionUtils.isEmpty(calendars)) {
        viewModel.initData(calendars.get(0).getTime());
      }
    }
  };

  /**
   * Creates the fragment with no arguments bundle.
   */
  public static FoodspotOrderFragment newInstance() {
    return new FoodspotOrderFragment();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view model is scoped to this fragment and reused across recreation; its factory receives
    // no arguments bundle.
    viewModel = new ViewModelProvider(this,
        new FoodspotOrderViewModelFactory(getActivity().getApplication(), coreModule,
            analyticsCallback)).get(FoodspotOrderViewModel.class);

    // Calendar dates are prepared once per fragment creation, before the view exists.
    viewModel.initCalendarDates();
  }

  @Override
  public void onAttach(@NonNull Context context) {
    // The host must be a BaseActivity; registering makes updateOrderUI reload the times.
    super.onAttach(context);
    ((BaseActivity) context).setDeepLinkCallback(this);
  }

  @Override
  public void onUpdateView() {
    super.onUpdateView();
    getActiveCoordinator().setToolbarTitle(getString("order_settings"));
    getActiveCoordinator().setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
    getActiveCoordinator().setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
    getActiveCoordinator().setToolbarDividerVisibility(View.INVISIBLE);
  }

  @Override
  public int getScreenName() {
    return R.string.analytics_order_configuration;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Unlike the delivery screen, no left button overlay is set here, so there is nothing to
    // restore on destroy.
    popupCordinator.setToolbarDividerVisibility(
        View.GONE);
    popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
    popupCordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
    return initView(
        inflater.inflate(R.layout.fragment_foodspot_configure_order, container, false));
  }

  @Override
  public void onViewCreated(@NonNull View view,
      @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    observeData();
    // Loading starts only after the observers are bound, and it runs again whenever the view is
    // recreated, since onViewCreated runs again.
    viewModel.initData(coreModule.getOrderingAdvanceDate());
  }

  private View initView(View view) {

    // The list has a layout manager but no adapter until showFoodspotTimes runs.
    foodspotRecyclerView = view.findViewById(R.id.foodspot_recycler_view);
    foodspotRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    progressBar = view.findViewById(R.id.progressBar);

    MenuButton buttonOk = view.findViewById(R.id.button_ok);
    buttonOk.setTitle(getString("save"));
    buttonOk.setButtonContentDescription(AccessibilityHandler.get().getCallback().getDeliveryConfigurationSaveButton());

    // foodspotAdapter is only created once times arrive; a tap before that does nothing.
    buttonOk.setOnClickListener(view1 -> {
      if (foodspotAdapter != null) {
        viewModel.onSaveConfiguration(foodspotAdapter.getSelectedTime());
      }
    });
    view.findViewById(R.id.layout_container).setPadding(0, actionBarSize, 0, 0);
    view.findViewById(R.id.layout_container).setBackgroundColor(
        ResourceManager.getBackgroundPoop(getContext()));
    // buttonLayout is the target of the delayed accessibility focus after a time is picked.
    buttonLayout = view.findViewById(R.id.layout_button);
    return view;
  }

  private void setProgressBarVisible(boolean visible) {
    progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void observeData() {
    // Each emission rebuilds the adapter in showFoodspotTimes.
    viewModel.getFoodspotConfigData().observe(getViewLifecycleOwner(), this::showFoodspotTimes);
    viewModel.getShowFoodspotTimesError().observe(getViewLifecycleOwner(),
        error -> ErrorHelper.handleError(getContext(), error));
    // The saved data is ignored, and the coordinator is always given 0.
    viewModel.getOnConfigurationSaved().observe(getViewLifecycleOwner(),
        data -> popupCordinator.onSaveConfiguration(0));
    viewModel.getWorkingDays().observe(getViewLifecycleOwner(), this::showDatePicker);
    viewModel.getShowWorkingDaysError().observe(getViewLifecycleOwner(),
        error -> ErrorHelper.handleError(getContext(), error));
    viewModel.getProgressBarVisible().observe(getViewLifecycleOwner(), this::setProgressBarVisible);
  }

  private void showFoodspotTimes(FoodspotOrderConfigData data) {
    // A new adapter is made on every update, so the selection it shows comes from
    // data.getSelectedFoodspotTime() rather than from the previous adapter.
    foodspotAdapter = new FoodspotTimeSelectionAdapter(getContext(), coreModule.getCurrentVenue(),
        coreModule.getCurrentFoodspot());
    foodspotAdapter.setOnTimeSelectedListener(new FoodspotTimeSelectionAdapter.OnTimeSelectedListener() {
      @Override
      public void onTimeSelected(FoodspotTime time) {
        // The focus event and action fire on the button area 2 s after the selection, posted on
        // the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
          buttonLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
          buttonLayout.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
        }, ACCESSIBILITY_FOCUS_DELAY);
      }

      @Override
      public void onSelectedDate() {
        // Requests working days; the answer arrives through getWorkingDays and opens the picker.
        viewModel.prepareCalendarDates();
      }
    });

    foodspotRecyclerView.setAdapter(foodspotAdapter);
    // The times, the selected time and the date all come from the same data object, so the list
    // reflects one load.
    foodspotAdapter.setTimes(data.getFoodspotTimes(), data.getSelectedFoodspotTime(), data.getDate());
  }

  @Override
  public void updateOrderUI(String orderPopupText, String orderUpdateTime, String leftIcon) {
    // The three deep link values are ignored; times are reloaded for coreModule's advance ordering
    // date.
    viewModel.initData(coreModule.getOrderingAdvanceDate());
  }

  private void showDatePicker(OrderInAdvanceData data) {
    // Disabled dates are applied to the current adapter before the decision to show the picker.
    foodspotAdapter.setDisableDates(data.getDisabledDates());
    // The days-in-advance limit comes from coreModule's current venue, while the delivery screen
    // reads it from its view model's active venue.
    if (!viewModel.allDaysDisabled(data.getDisabledDates().size(),
        coreModule.getCurrentVenue().getDaysInAdvance())) {
      DatePickerUtil.showDatePicker(requireContext(), datePickerListener, data);
    }
  }
}
