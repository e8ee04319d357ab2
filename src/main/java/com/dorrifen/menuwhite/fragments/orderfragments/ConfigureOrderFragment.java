/*
 * Runs the order-settings screen, where the user picks pickup times, a date and an optional table
 * number, and passes those choices to a ConfigureOrderViewModel. onCreate gets the view model and
 * asks it for calendar dates. onCreateView inflates and wires the views, onViewCreated subscribes
 * to the view model's LiveData, and every onResume reloads data for the advance-ordering date held
 * by coreModule. The observers turn view model events into dialogs, error handling, progress
 * visibility, adapter updates and popup coordinator callbacks. The save button and the date picker
 * send the user's choices back into the view model. A global layout listener scrolls the list so a
 * focused table input stays above the save button.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import com.dorrifen.menuwhite.adapters.order_configuration.TimeSelectionAdapter;
import com.dorrifen.menuwhite.calendarview.listeners.OnSelectDateListener;
import com.dorrifen.menuwhite.data.OrderConfigData;
import com.dorrifen.menuwhite.data.OrderInAdvanceData;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DatePickerUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.order.ConfigureOrderViewModel;
import com.dorrifen.menuwhite.viewmodels.order.ConfigureOrderViewModelFactory;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.sdk.models.PickupTime;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class ConfigureOrderFragment extends BaseFragment {
    /**
     * Delay in milliseconds, here two seconds, before accessibility focus moves to the button area
     * after a time is picked.
     */
    private static final int ACCESSIBILITY_FOCUS_DELAY = 2000;

    private ConfigureOrderViewModel configureViewModel;
    private RecyclerView recyclerView;
    private TimeSelectionAdapter adapter;
    private MenuButton buttonOk;
    private MenuProgressBar progressBar;
    private View buttonLayout;
    private boolean isDestroyed;

    /**
     * Takes the adapter's currently selected pickup time and the table input's text, or null when
     * there is no table input. Any outcome, such as a saved configuration or a wrong table number,
     * comes back through the LiveData subscribed in observeData.
     */
    private final View.OnClickListener onButtonOkClickListener = view -> {
        PickupTime selectedTime = adapter.getPickupTimeSelected();
        String tableNumber = adapter != null && adapter.getTableInput() != null ? adapter.getTableInput().getInputText() : null;
        configureViewModel.onOrderConfigured(selectedTime, tableNumber);
    };

    /**
     * Only the first picked date is used. CollectionUtils.isEmpty treats both null and empty lists
     * as empty, so those are ignored. The picked date's time reloads the pickup times for that
     * day.
     */
    private OnSelectDateListener datePickerListener = dates -> {
        if (!CollectionUtils.isEmpty(dates)) {
            configureViewModel.initData(dates.get(0).getTime());
        }
    };

    @Override
    public int getScreenName() {
        return R.string.analytics_order_configuration;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model is scoped to this fragment, so it outlives view recreation. The factory
        // gives it the application, coreModule and analyticsCallback. initCalendarDates runs once
        // per fragment creation, not once per view.
        configureViewModel = new ViewModelProvider(this,
                new ConfigureOrderViewModelFactory(getActivity().getApplication(), coreModule, analyticsCallback))
                .get(ConfigureOrderViewModel.class);
        configureViewModel.initCalendarDates();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The coordinator colours and divider are set before inflation. onUpdateView later sets
        // the same colours through getActiveCoordinator, but hides the divider with INVISIBLE
        // instead of GONE.
        popupCordinator.setToolbarDividerVisibility(View.GONE);
        popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(getContext()));
        View view = inflater.inflate(R.layout.fragment_configure_order, container, false);
        return initViews(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observers are tied to the view lifecycle, so they are dropped with the view and added
        // again for a new one. This must run after initViews because the callbacks use adapter and
        // progressBar.
        observeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so pickup times are refreshed each time the screen returns to the
        // foreground.
        configureViewModel.initData(coreModule.getOrderingAdvanceDate());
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
    public void onDestroyView() {
        super.onDestroyView();
        isDestroyed = true;
        // Removes the listener added in initViews. The null check covers the case where no view
        // was ever built.
        if (recyclerView != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollGlobalLayoutListener);
        }
    }

    private void observeData() {
        configureViewModel.getShowClosingTimeAlert().observe(getViewLifecycleOwner(), old -> showClosingTimeAlert());
        configureViewModel.getShowStartNewOrderDialog().observe(getViewLifecycleOwner(), orderType -> showStartNewOrderDialog(orderType));
        configureViewModel.getShowItemNotAvailableForTypeTypeDialog().observe(getViewLifecycleOwner(), orderType -> showChangeOrderTypeDialog(orderType));
        configureViewModel.getShowDiscountConditionReducedDialog().observe(getViewLifecycleOwner(), orderType -> showDiscountConditionReducedDialog(orderType));
        configureViewModel.getShowPickupTimesError().observe(getViewLifecycleOwner(), error -> ErrorHelper.handleError(getContext(), error));
        configureViewModel.getPickupTimes().observe(getViewLifecycleOwner(), orderConfigData -> showPickupTimes(orderConfigData));
        configureViewModel.getOnOrderTypeChangedAndItemsNotAvailableForDineIn().observe(getViewLifecycleOwner(), old -> popupCordinator.onOrderTypeChangedAndItemsNotAvailableForDineIn());
        configureViewModel.getOnOrderTypeChangedAndItemsNotAvailableForTakeout().observe(getViewLifecycleOwner(), old -> popupCordinator.onOrderTypeChangedAndItemsNotAvailableForTakeout());
        // A true needToStartOrder becomes RESULT_OK, and false becomes RESULT_CANCELED.
        configureViewModel.getOnConfigurationSaved().observe(getViewLifecycleOwner(), needToStartOrder -> popupCordinator.onSaveConfiguration(needToStartOrder ? Activity.RESULT_OK : Activity.RESULT_CANCELED));
        configureViewModel.getWrongTableNumber().observe(getViewLifecycleOwner(), old -> showWrongTableNumberError());
        configureViewModel.getWorkingDays().observe(getViewLifecycleOwner(), data -> showDatePicker(data));
        configureViewModel.getShowWorkingDaysError().observe(getViewLifecycleOwner(), error -> ErrorHelper.handleError(getContext(), error));
        configureViewModel.getProgressBarVisible().observe(getViewLifecycleOwner(), visible -> setProgressBarVisible(visible));
    }

    private void setProgressBarVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showDatePicker(OrderInAdvanceData orderInAdvanceData) {
        // Disabled dates always reach the adapter. The picker opens only when allDaysDisabled
        // returns false for the disabled-date count and the venue's days in advance.
        adapter.setDisableDates(orderInAdvanceData.getDisabledDates());
        if (!configureViewModel.allDaysDisabled(orderInAdvanceData.getDisabledDates().size(),
                coreModule.getCurrentVenue().getDaysInAdvance())) {
            DatePickerUtil.showDatePicker(requireContext(), datePickerListener, orderInAdvanceData);
        }
    }

    private void showWrongTableNumberError() {
        // The adapter is only created in initViews, so this skips the error text when no view has
        // been built.
        if (adapter != null) {
            adapter.getTableInput().setErrorText(getString("wrong_number"));
        }
    }

    @NonNull
    private View initViews(View view) {
        if (getActivity() != null) {
            // ADJUST_RESIZE shrinks the window when the keyboard opens. The resulting layout pass
            // fires scrollGlobalLayoutListener.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        progressBar = view.findViewById(R.id.progressBar);
        buttonOk = view.findViewById(R.id.button_ok);
        buttonLayout = view.findViewById(R.id.layout_button);
        recyclerView = view.findViewById(R.id.recycler_view);

        buttonOk.setTitle(getString("save"));
        buttonOk.setOnClickListener(onButtonOkClickListener);
        buttonOk.setButtonContentDescription(AccessibilityHandler.get().getCallback().getOrderTypeOKButton());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(scrollGlobalLayoutListener);

        adapter = new TimeSelectionAdapter(getActivity(), configureViewModel.getAvailableOrderTypes(), buttonOk.getHeight());
        adapter.setOnTimeSelectedListener(new TimeSelectionAdapter.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(PickupTime item) {
                // Each selection posts a new delayed task on the main thread, and earlier posts
                // are not cancelled. After the delay, focus moves to the button layout so a
                // screen-reader user lands near the save button.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    buttonLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                    buttonLayout.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                }, ACCESSIBILITY_FOCUS_DELAY);
            }

            @Override
            public void onDatePickerSelected() {
                // The view model's calendar preparation is expected to make getWorkingDays emit,
                // which then opens the picker through showDatePicker.
                configureViewModel.prepareCalendarDates();
            }
        });
        recyclerView.setAdapter(adapter);

        View container = view.findViewById(R.id.layout_container);
        container.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        // Top padding of actionBarSize starts the content below the toolbar.
        container.setPadding(0, actionBarSize, 0, 0);
        return view;
    }

    private void showPickupTimes(OrderConfigData orderConfigData) {
        // The date from orderConfigData goes to the adapter together with the times for that date.
        adapter.setItems(orderConfigData.getPickupTimes(), orderConfigData.getDate());
        // Remember the selection the adapter holds after the new items were set
        configureViewModel.initialPickupTime = adapter.getPickupTimeSelected();
    }


    private void showClosingTimeAlert() {
        // The single button ends the activity with RESULT_OK, so the caller sees a result even
        // though nothing was saved here.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(getContext(),
                getString("it_is_closing_time"),
                getString("it_is_to_late_to_order_now"),
                null, view -> {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                });
    }

    private void showStartNewOrderDialog(String selectedType) {
        StringResourceParameter orderType = new StringResourceParameter("order_type", selectedType);
        // Only the confirm button does anything here: it calls onStartNewOrder(true). Dismissing
        // leaves the configuration unchanged.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(), getString("change_to_order_type", orderType),
                getString("this_will_start_new_order"),
                getString("change"), view -> configureViewModel.onStartNewOrder(true));
    }

    private void showChangeOrderTypeDialog(String selectedType) {
        StringResourceParameter orderType = new StringResourceParameter("order_type", selectedType);
        // Same title and message as the discount dialog. Here null is passed where the discount
        // dialog passes a cancel label.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(),
                getString("change_to_order_type", orderType),
                getString("not_available_for_order_type", orderType),
                getString("change"), null, view -> configureViewModel.onItemNotAvailableForType());
    }
    private void showDiscountConditionReducedDialog(String selectedType) {
        StringResourceParameter orderType = new StringResourceParameter("order_type", selectedType);
        // Confirming calls onDiscountConditionReduced, and the explicit cancel label gives the
        // user a way out.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(),
                getString("change_to_order_type", orderType),
                getString("not_available_for_order_type", orderType),
                getString("change"), getString("cancel"), view -> configureViewModel.onDiscountConditionReduced());
    }

    /**
     * Acts only while the table input has focus. For example, with the input at screen y 1500, the
     * button at y 1400 and a button height of 120, the delta is 1400 - 1500 - 120 = -220. The list
     * then scrolls by 220 plus the margin_48 dimension. A delta of zero or more means the input is
     * already clear of the button, so nothing scrolls.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener scrollGlobalLayoutListener = () -> {
        View editTextView = adapter != null ? adapter.getTableInput() : null;
        if (editTextView != null && editTextView.hasFocus()) {
            int[] editViewLocation = new int[2];
            editTextView.getLocationOnScreen(editViewLocation);

            int[] buttonOkLocationArray = new int[2];
            buttonOk.getLocationOnScreen(buttonOkLocationArray);

            int deltaEditViewButtonOkLocation = buttonOkLocationArray[1] - editViewLocation[1] - buttonOk.getHeight();

            if (deltaEditViewButtonOkLocation < 0) {
                int scroll = Math.abs(deltaEditViewButtonOkLocation) + (int) getResources().getDimension(R.dimen.margin_48);
                recyclerView.scrollBy(0, scroll);
            }
        }
    };
}
