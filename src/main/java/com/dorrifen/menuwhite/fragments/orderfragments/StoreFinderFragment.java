/*
 * Hosts the order tab's store finder, which shows venues as a list over a child map fragment and
 * lets the user filter by dine-in, takeout, delivery or foodspot. Almost all state lives in an
 * activity-scoped StoreFinderViewModel. This fragment only observes its LiveData streams and turns
 * each emission into view changes, animations, analytics events or coordinator navigation. User
 * input from the header, filter bar, list rows and dialogs goes straight back to the view model.
 * The observers are registered in onViewCreated before the view model is asked to load data, so
 * the first emissions already have a consumer. Results from launched screens come back through two
 * result launchers and the legacy onActivityResult.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.adapters.storefinder.StoreFinderDeliveryVenuesAdapter;
import com.dorrifen.menuwhite.adapters.storefinder.StoreFinderListAdapter;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.data.OrderTypesAvailabilityData;
import com.dorrifen.menuwhite.data.StoreFinderData;
import com.dorrifen.menuwhite.data.VenueInfoData;
import com.dorrifen.menuwhite.data.VenueOrderingData;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.StoreFinderViewModel;
import com.dorrifen.menuwhite.viewmodels.StoreFinderViewModelFactory;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.components.OrderScreenHeaderView;
import com.dorrifen.menuwhite.views.components.OrderStatusStoreFinderView;
import com.dorrifen.menuwhite.views.components.OrderTypeFiltersComponent;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationLinkView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationViewTooltip;
import com.dorrifen.sdk.models.DeliveryAddress;
import com.dorrifen.sdk.models.DeliveryVenue;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Discount;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.Preferences;

/**
 * Acts as the listener for both the header (title, switch and back icons) and the order type
 * filter bar. Each callback hands the event to the view model or the coordinator.
 */
public class StoreFinderFragment extends BaseFragment implements OrderScreenHeaderView.OrderScreenHeaderListener, OrderTypeFiltersComponent.OnFilterClickListener {

    /**
     * Length of the switch icon's 0 to 360 degree spin, in milliseconds.
     */
    private static final int ROTATE_DURATION = 400;

    /**
     * Loading timings in milliseconds. The tooltip waits 900 before it appears, and map mode adds
     * 2000 before the progress bar may show. The fade-in value is reused both as the delay before
     * the list fades back in and as the map's enter animation length.
     */
    public static final int LOADING_TOOLTIP_DELAY = 900;
    private static final int LOADING_MAP_DELAY = 2000;
    public static final int LOADING_FADE_IN_DURATION = 300;
    public static final int LOADING_FADE_OUT_DURATION = 400;
    /**
     * Length of the fade applied to the venues RecyclerView when it is shown or hidden by mode
     * switching.
     */
    private static final int LIST_FADE_DURATION = 300;
    /**
     * Tooltip and overlay fade lengths. FADE_OUT_DURATION also sets how long after the icon spin
     * starts the view model is told to change mode.
     */
    private static final int FADE_IN_DURATION = 200;
    private static final int FADE_OUT_DURATION = 200;

    private RecyclerView venuesList;
    private ViewGroup listContainer;
    private StoreFinderListAdapter listAdapter;
    private StoreFinderDeliveryVenuesAdapter deliveryVenuesAdapter;
    private OrderTypeFiltersComponent filtersComponent;
    private MenuProgressBar venuesProgressBar;
    private StoreFinderViewModel viewModel;
    private StoreFinderMapFragment mapFragment;
    /**
     * Main-thread handler that owns the delayed progress bar update, so a pending update can be
     * cancelled when processing state changes again.
     */
    private Handler processingViewHandler = new Handler(Looper.getMainLooper());

    private OrderScreenHeaderView header;
    private NotificationLinkView notificationLinkView;
    private NotificationViewTooltip notificationTooltipView;
    private OrderStatusStoreFinderView orderStatusSection;
    private FrameLayout frameLayoutRoot;
    private View overlayView;
    /**
     * Running sum of vertical scroll deltas since the last reset. It stands in for the list's
     * scroll offset when deciding the container elevation.
     */
    private int listRecyclerScroll;
    /**
     * Most recent delayed progress bar update. It is kept so the next processing change can remove
     * it before posting a new one.
     */
    private Runnable processingViewRunnable;

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is created. The callback reads viewModel, which is only set in onCreate, but
     * results can only arrive after that. Any result code other than RESULT_OK is reported as not
     * updated.
     */
    ActivityResultLauncher<Intent> manualLocationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                boolean isUpdated = result.getResultCode() == Activity.RESULT_OK;
                viewModel.onLocationUpdate(isUpdated);
            });

    /**
     * Shared by the delivery configuration and delivery address flows. Only RESULT_OK counts as
     * success when the outcome is passed to the view model.
     */
    ActivityResultLauncher<Intent> deliveryFlowLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                boolean success = result.getResultCode() == Activity.RESULT_OK;
                viewModel.handleDeliveryResult(success);
            }
    );

    @Override
    public int getScreenName() {
        return R.string.analytics_order_tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity rather than the fragment, so the same StoreFinderViewModel
        // instance outlives view recreation and is shared with anything else in the activity that
        // asks for it.
        viewModel = new ViewModelProvider(
                requireActivity(),
                new StoreFinderViewModelFactory(requireActivity().getApplication(), coreModule, analyticsCallback)
        ).get(StoreFinderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_store_finder_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be looked up before any observer runs, because every observer callback below
        // writes to these fields.
        initViews(view);
        observeDiscountFlow();
        observeErrorDialog();
        observeOnUIChanges();
        observeNavigation();
        observeFilters();
        observeVenuesLoadingProgress();
        observeDeliveryFlow();
        observeTooltipOverlay();
        observeRotateIconClick();
        observeHideTooltipView();
        observeShowTooltipView();

        // Data loading starts only after every observer is attached. The preview flag and discount
        // are read from the arguments before initData.
        viewModel.fetchIsPreviewOnly(getArguments());
        viewModel.fetchDiscount(getArguments());
        viewModel.initData();
    }

    private void observeDeliveryFlow() {
        viewModel.updateListAdapter.observe(getViewLifecycleOwner(), this::updateListAdapter);
        viewModel.updateListVisibleDelivery.observe(getViewLifecycleOwner(), ignore -> setListVisible());
        // Shows the map without the venue cards that setMapVisible would animate in.
        viewModel.updateMapVisible.observe(getViewLifecycleOwner(), ignore -> {
            setMapVisibleWithoutAnimatingCards();
        });
    }

    private void observeDiscountFlow() {
        // Chooses the screen layout from the discount state. Normal ordering, or a punch reward,
        // reserves room for the bottom navigation tabs, hides the back icon and observes directory
        // venues and orders. A discount session removes that margin, shows the back icon and
        // observes only discount and delivery venues.
        viewModel.discountFlow.observe(getViewLifecycleOwner(), data -> {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listContainer.getLayoutParams();
            if (!data.isInDiscountMode() || data.isPunchReward()) {
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.navigation_tab_height);
                handleHeaderUI(
                        20,
                        false,
                        getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_24),
                        getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_12)
                );
                // Venue and order observers are attached only in this branch. Discount mode never
                // shows the active order banner.
                observeVenues();
                observeOrders();
                viewModel.fetchOrders();
            } else {
                params.bottomMargin = 0;
                handleHeaderUI(
                        14,
                        true,
                        0,
                        getApplicationContext().getResources().getDimensionPixelSize(R.dimen.margin_12)
                );
                observeDiscountVenues();
                observeDeliveryVenues();
            }
        });
    }

    private void observeTooltipOverlay() {
        viewModel.showOverlayFirstTime.observe(getViewLifecycleOwner(), ignore -> showTooltipStoreFinder());
    }

    private void observeDeliveryVenues() {
        viewModel.deliveryVenues.observe(getViewLifecycleOwner(), this::initDeliveryVenuesData);
    }

    private void observeNavigation() {
        viewModel.toMenu.observe(getViewLifecycleOwner(), this::onGoToMenu);
        viewModel.toVenueInfo.observe(getViewLifecycleOwner(), this::onGoToVenueInfo);
        viewModel.showClearCardDialog.observe(getViewLifecycleOwner(), this::onShowClearCardDialog);

        viewModel.openActiveOrders.observe(getViewLifecycleOwner(), ignore -> {
            tabNavigationCoordinator.goToActiveOrders();
        });
        // Opens the tapped order and then records a view-order-status analytics event for it.
        viewModel.openOrderDetails.observe(getViewLifecycleOwner(), order -> {
            getActiveCoordinator().onGoToOrder(order);
            logOrderDetailsEvent(order);
        });
        viewModel.toDelivery.observe(getViewLifecycleOwner(), this::onGoToDelivery);
        viewModel.toDeliveryAddressEnter.observe(getViewLifecycleOwner(), ignore -> onGoToDeliveryAddressEnter());
        viewModel.toFoodspotSelection.observe(getViewLifecycleOwner(), ignore -> onGoToFoodspotSelection());
        viewModel.toSelectTakeoutType.observe(getViewLifecycleOwner(), this::onGoToSelectTakeoutType);

        viewModel.toDeliveryAddressConfigure.observe(getViewLifecycleOwner(), this::onGoToDeliveryConfigurationScreen);
        // The manual location screen reports back through manualLocationLauncher, which passes
        // whether the location changed to the view model.
        viewModel.goToManualLocationScreen.observe(getViewLifecycleOwner(), ignore -> {
            getActiveCoordinator().addLocationManually(manualLocationLauncher);
        });

    }

    /**
     * Builds the view-order-status event from the screen name, the order list link location, the
     * order's status value and the venue attributes of that order.
     */
    private void logOrderDetailsEvent(Order order) {
        analyticsCallback.logEventData(
                new EventData.Builder(OrderType.VIEW_ORDER_STATUS)
                        .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.ORDER_LIST_ITEM.value(getApplicationContext()))
                        .addCustomAttribute(Attributes.ORDER_STATUS.value(getApplicationContext()), order.getStatus().value())
                        .addCustomAttributes(com.dorrifen.menuwhite.utils.Utils.getAnalyticsAttributesForVenue(getApplicationContext(), order.getVenueInfo()))
                        .build());
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.onResume();
        // Orders are fetched again on every resume, so the status banner reflects changes made
        // while another screen was on top.
        viewModel.fetchOrders();
    }

    private void animateFadeInTooltip() {
        // Overlay and tooltip fade in together over 200 ms. The caller must make both views
        // visible first, because an alpha animation on a GONE view shows nothing.
        ObjectAnimator fadeInOverlay = ObjectAnimator.ofFloat(overlayView, View.ALPHA, 0f, 1f);
        fadeInOverlay.setDuration(FADE_IN_DURATION);

        ObjectAnimator fadeInTooltip = ObjectAnimator.ofFloat(notificationTooltipView, View.ALPHA, 0f, 1f);
        fadeInTooltip.setDuration(FADE_IN_DURATION);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeInOverlay).with(fadeInTooltip);
        animatorSet.start();
    }

    private void animateFadeOutTooltip() {
        ObjectAnimator fadeOutOverlay = ObjectAnimator.ofFloat(overlayView, View.ALPHA, 1f, 0f);
        fadeOutOverlay.setDuration(FADE_OUT_DURATION);

        ObjectAnimator fadeOutTooltip = ObjectAnimator.ofFloat(notificationTooltipView, View.ALPHA, 1f, 0f);
        fadeOutTooltip.setDuration(FADE_OUT_DURATION);
        // When the fade ends, both views are set to GONE so the clickable overlay stops swallowing
        // touches meant for the list and map.
        fadeOutTooltip.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                overlayView.setVisibility(View.GONE);
                notificationTooltipView.setVisibility(View.GONE);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOutOverlay).with(fadeOutTooltip);
        animatorSet.start();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen while a delivery selection is in progress asks the view model to drop
        // that selection.
        if(viewModel.isInDeliveryFlow()) {
            viewModel.dismissDeliverySelected();
        }
    }

    private GradientDrawable getBackground(boolean isProcessOrder) {
        GradientDrawable statusGradient = new GradientDrawable();
        statusGradient.setShape(GradientDrawable.RECTANGLE);
        // Diagonal gradient from bottom-left to top-right. In the success case both colour stops
        // are the same, so the result is a flat fill.
        statusGradient.setOrientation(GradientDrawable.Orientation.BL_TR);
        statusGradient.setColors(isProcessOrder ?
                new int[]{ResourceManager.getSystemProcess1(getContext()), ResourceManager.getSystemProcess2(getContext())} :
                new int[]{ResourceManager.getSystemSuccess(getContext()), ResourceManager.getSystemSuccess(getContext())}
        );
        return statusGradient;
    }

    private void initViews(View rootView) {
        ((BaseActivity) getActivity()).getToolbar().setVisibility(View.GONE);
        frameLayoutRoot = rootView.findViewById(R.id.store_finder_root_parent);
        listContainer = rootView.findViewById(R.id.list_container);
        venuesList = rootView.findViewById(R.id.venues_list);
        header = rootView.findViewById(R.id.header_order_tab);
        header.setListener(this);
        header.setTitleAccessibilityRoleDescription(AccessibilityHandler.get().getCallback().getDialogRoleDescription());
        notificationLinkView = rootView.findViewById(R.id.notification_link_view);
        // Needs viewModel, set in onCreate, because the starting adapter depends on whether a
        // delivery flow is already active.
        initListAdapter();

        // The map is a child fragment declared in the layout, so it is found by container id and
        // not created here.
        mapFragment = (StoreFinderMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        orderStatusSection = rootView.findViewById(R.id.order_status_section_store_finder);
        filtersComponent = rootView.findViewById(R.id.order_type_filters);
        filtersComponent.setOnFilterClickListener(this);
        venuesProgressBar = rootView.findViewById(R.id.venues_progress_bar);
        // Runs after every view it colours has been looked up. Moving it earlier would hit null
        // fields.
        setBackgroundColors();
        notificationTooltipView = rootView.findViewById(R.id.notification_link_view_tooltip);
        overlayView = rootView.findViewById(R.id.store_finder_overlay_ot);
        // A clickable, enabled overlay consumes touches, so nothing underneath reacts while the
        // onboarding tooltip is shown.
        overlayView.setClickable(true);
        overlayView.setEnabled(true);
    }

    private void setBackgroundColors() {
        listContainer.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        frameLayoutRoot.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        header.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        filtersComponent.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        orderStatusSection.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    /**
     * Sets the header title gravity and left margin, whether the back icon shows, and the bottom
     * margin the map fragment keeps clear.
     */
    private void handleHeaderUI(int gravityToSet, boolean shouldShow, int margin, int marginBottom) {
        header.setTitleGravityAndMargin(gravityToSet, margin);
        header.setBackIconVisibility(shouldShow);
        mapFragment.setMarginBottom(marginBottom);
    }

    private StoreFinderListAdapter getStoreFinderListAdapter() {
        // Created lazily and kept, so switching between the delivery and directory adapters reuses
        // the same instance and its venues.
        if(listAdapter == null) {
            listAdapter = new StoreFinderListAdapter((position, venueFromList) -> {
                logEventForClickedStore(venueFromList, position);
                viewModel.onVenueSelected(venueFromList);
                // Any venue tap also hides the notification banner shown after an unavailable
                // address.
                notificationLinkView.setVisibility(View.GONE);
            });
        }
        return listAdapter;
    }

    public StoreFinderDeliveryVenuesAdapter getStoreFinderDeliveryListAdapter() {
        if(deliveryVenuesAdapter == null) {
            deliveryVenuesAdapter = new StoreFinderDeliveryVenuesAdapter((position, venueFromList) -> {
                logEventForClickedStoreDelivery(venueFromList, position);
                viewModel.onDeliveryVenueSelected(venueFromList);
                notificationLinkView.setVisibility(View.GONE);
            });
        }
        return deliveryVenuesAdapter;
    }

    private void updateListAdapter(boolean isDelivery) {
            // A single RecyclerView shows either delivery venues or directory venues. Swapping the
            // adapter is what switches between them.
            venuesList.setAdapter(isDelivery ? getStoreFinderDeliveryListAdapter() : getStoreFinderListAdapter());
    }

    private void initListAdapter() {
        updateListAdapter(viewModel.isInDeliveryFlow());
        venuesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Positive dy scrolls down, so after scrolling 30 px down and 10 px up the sum is
                // 20.
                listRecyclerScroll += dy;
                if (viewModel.shouldAddMargin()) {
                    int margin = getResources().getDimensionPixelOffset(R.dimen.margin_8);
                    // This check runs only when the view model asks for it. The container keeps
                    // its elevation until the summed scroll passes margin_8 in pixels, then drops
                    // to 0. So a list scrolled further than that shows no shadow edge.
                    listContainer.setElevation(listRecyclerScroll > margin ? 0f : getResources().getDimension(R.dimen.elevation_level));
                }
            }
        });
    }

    /**
     * Records a select-store event with the row position (already a String from the adapter) and
     * the tapped venue's attributes. The delivery variant below differs only in the venue type it
     * reads.
     */
    private void logEventForClickedStore(DirectoryVenue venueToBeMoved, String position) {
        analyticsCallback.logEventData(new EventData
                .Builder(OrderType.SELECT_STORE)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplicationContext().getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.STORE_FINDER_LIST.value(getApplicationContext()))
                .addCustomAttribute(Attributes.POSITION_IN_LIST.value(getApplicationContext()), position)
                .addCustomAttributes(com.dorrifen.menuwhite.utils.Utils.getAnalyticsAttributesForVenue(getApplicationContext(), venueToBeMoved.getVenue()))
                .build());

    }

    private void logEventForClickedStoreDelivery(DeliveryVenue venueToBeMoved, String position) {
        analyticsCallback.logEventData(new EventData
                .Builder(OrderType.SELECT_STORE)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getApplicationContext().getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.STORE_FINDER_LIST.value(getApplicationContext()))
                .addCustomAttribute(Attributes.POSITION_IN_LIST.value(getApplicationContext()), position)
                .addCustomAttributes(com.dorrifen.menuwhite.utils.Utils.getAnalyticsAttributesForVenue(getApplicationContext(), venueToBeMoved.getVenue()))
                .build());

    }

    private void observeOnUIChanges() {
        // A true value switches to the map, and the icon then offers the list. A false value
        // switches to the list, and the icon then offers the map. The icon's content description
        // is updated to match.
        viewModel.switchFinderMode.observe(getViewLifecycleOwner(), shouldSwitchToMap -> {
            if(shouldSwitchToMap) {
                header.setSwitchIcon(brandResourceManager.getAsset(getContext(), "list"), DrawablesUtil.iconList(getContext()));
                header.setSwitchIconContentDescription(AccessibilityHandler.get().getCallback().getStoreFinderSwitchToListButton());
                setMapVisible();
            } else {
                header.setSwitchIcon(brandResourceManager.getAsset(getContext(), "map"), DrawablesUtil.iconMap(getContext()));
                header.setSwitchIconContentDescription(AccessibilityHandler.get().getCallback().getStoreFinderSwitchToMapButton());
                setListVisible();
            }
        });
        viewModel.updateHeaderTitle.observe(getViewLifecycleOwner(), headerTitleText -> header.setTitle(headerTitleText));

        viewModel.hideNotificationLinkView.observe(getViewLifecycleOwner(), ignored ->
                notificationLinkView.setVisibility(View.GONE));
    }

    /**
     * The map fades in over 300 ms while the list is hidden.
     */
    private void setMapVisible() {
        mapFragment.enterAnimation(LOADING_FADE_IN_DURATION);
        setVenuesListVisibility(false);
    }

    /**
     * The reverse of setMapVisible: the map runs its exit animation while the list fades back in
     * after a delay.
     */
    private void setListVisible() {
        mapFragment.exitAnimation();
        setVenuesListVisibility(true);
    }

    /**
     * Directory, takeout and dine-in venue streams all feed the same list adapter, which is told
     * the directory type with each batch.
     */
    private void observeVenues() {
        viewModel.directoryVenues.observe(getViewLifecycleOwner(), this::initData);
        viewModel.takeoutVenues.observe(getViewLifecycleOwner(), this::initData);
        viewModel.dineInVenues.observe(getViewLifecycleOwner(), this::initData);
        viewModel.deliveryVenues.observe(getViewLifecycleOwner(), this::initDeliveryVenuesData);
    }

    private void observeFilters() {
        viewModel.updateFiltersAvailability.observe(getViewLifecycleOwner(), this::initFilters);
        // Each filter stream marks its chip active. The dine-in and takeout streams also make the
        // switch icon visible. A select-order-type event is logged only when a filter becomes
        // active.
        viewModel.dineInFilterActive.observe(getViewLifecycleOwner(), isActive -> {
            filtersComponent.setDineInActive(isActive);
            header.getSwitchIcon().setVisibility(View.VISIBLE);
            if(isActive) { logOrderTypeSelect(DirectoryType.DINE_IN); }
        });
        viewModel.takeoutFilterActive.observe(getViewLifecycleOwner(), isActive -> {
            filtersComponent.setTakeoutActive(isActive);
            header.getSwitchIcon().setVisibility(View.VISIBLE);
            if(isActive) { logOrderTypeSelect(DirectoryType.TAKEOUT); }
        });
        viewModel.deliveryFilterActive.observe(getViewLifecycleOwner(), isActive -> {
            filtersComponent.setDeliveryActive(isActive);
            // The delivery filter has no map mode, so the switch icon is hidden while delivery is
            // active. INVISIBLE keeps its space, so the header layout does not shift.
            header.getSwitchIcon().setVisibility(isActive ? View.INVISIBLE : View.VISIBLE);
            if(isActive) { logOrderTypeSelect(DirectoryType.DELIVERY); }
        });
    }


    private void observeDiscountVenues() {
        viewModel.discountVenues.observe(getViewLifecycleOwner(), this::initData);
    }

    private void observeVenuesLoadingProgress() {
        viewModel.showVenuesProcessing.observe(getViewLifecycleOwner(), this::onVenuesProcessing);
    }

    /**
     * Passes the directory type along with the venues so the list adapter knows which order type
     * the rows belong to.
     */
    private void initData(StoreFinderData storeFinderData) {
        getStoreFinderListAdapter().setVenues(storeFinderData.getDirectoryType(), storeFinderData.getVenueList());
    }

    private void showTooltipStoreFinder() {
        viewModel.showTooltipView();
    }

    private void initDeliveryVenuesData(StoreFinderData deliveryVenues) {
        getStoreFinderDeliveryListAdapter().setVenues(deliveryVenues.getDeliveryVenues());

    }

    /**
     * Shows or hides each filter chip and the whole filter section from the availability flags.
     */
    private void initFilters(OrderTypesAvailabilityData orderTypesAvailabilityData) {
        filtersComponent.setDineInFilterVisible(orderTypesAvailabilityData.isDineInAvailable());
        filtersComponent.setTakeoutFilterVisible(orderTypesAvailabilityData.isTakeoutAvailable());
        filtersComponent.setDeliveryFilterVisible(orderTypesAvailabilityData.isDeliveryAvailable());
        filtersComponent.setFoodspotFilterVisible(orderTypesAvailabilityData.isFoodspotAvailable());
        filtersComponent.setRootFilterSectionVisible(orderTypesAvailabilityData.isRootLayoutVisible());
    }

    private void setVenuesListVisibility(boolean isVisible) {
        final int mar8 = getResources().getDimensionPixelOffset(R.dimen.margin_8);
        // The shadow shows whenever the list is hidden or scrolled no more than margin_8 px. For
        // example, a visible list scrolled 100 px past an 8 px margin gets elevation 0.
        listContainer.setElevation(!isVisible || listRecyclerScroll <= mar8 ? getResources().getDimension(R.dimen.elevation_level) : 0f);
        // When the list is shown, the fade waits 300 ms so it starts after the map's enter
        // animation. Hiding starts at once. Either way the fade lasts 300 ms.
        final Transition transition = getVenueListTransition(isVisible ? LOADING_FADE_IN_DURATION : 0, LIST_FADE_DURATION);
        TransitionManager.beginDelayedTransition(listContainer, transition);
        venuesList.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void onVenuesProcessing(boolean isProcessing) {
        // In map mode outside delivery, the map fragment runs its own processing animation.
        // Otherwise the list fades out while loading and back in when done.
        if((viewModel.isInMapMode() && !viewModel.isInDeliveryFlow())) {
            if(isProcessing) {
                mapFragment.startProcessingAnimation();
            } else {
                mapFragment.stopProcessingAnimation();
            }
        } else {
            final int duration = isProcessing ? LOADING_FADE_IN_DURATION : LOADING_FADE_OUT_DURATION;
            final Transition transition = getVenueListTransition(0, duration);
            TransitionManager.beginDelayedTransition(listContainer, transition);
            venuesList.setVisibility(isProcessing ? View.GONE : View.VISIBLE);
        }


        // Only the latest processing state should drive the progress bar, so any update still
        // pending from an earlier change is dropped.
        if(processingViewRunnable != null) {
            processingViewHandler.removeCallbacks(processingViewRunnable);
        }

        // Delay before the progress bar update. Starting to process waits 300 ms in list mode or
        // 2300 ms in map mode (300 + 2000). Stopping uses 0, so the bar hides at once.
        int time = 0;
        if(isProcessing) {
            time += LOADING_FADE_IN_DURATION;
            if (viewModel.isInMapMode()) {
                time += LOADING_MAP_DELAY;
            }
        }

        // Reads the LiveData value when the update runs, not the argument. A null or false value
        // hides the bar.
        processingViewRunnable = () -> {
            final Boolean isVisible = viewModel.showVenuesProcessing.getValue();
            venuesProgressBar.setVisibility(isVisible != null && isVisible ? View.VISIBLE : View.GONE);
        };

        processingViewHandler.postDelayed(processingViewRunnable, time);
    }

    /**
     * Fade limited to venuesList, so other children of listContainer change without animation.
     */
    private Transition getVenueListTransition(int startDelay, int duration) {
        final Transition transition = new Fade();
        transition.setStartDelay(startDelay);
        transition.setDuration(duration);
        transition.addTarget(venuesList);
        return transition;
    }

    private void observeErrorDialog() {
        // Errors go to ErrorHelper, and its button action finishes the hosting activity.
        viewModel.showErrorMessage.observe(getViewLifecycleOwner(), error ->
                ErrorHelper.handleError(
                        getContext(),
                        error,
                        v -> getActiveCoordinator().finishActivity()
                )
        );
    }

    @Override
    public void clickedTitleLocation() {
        viewModel.handleTitleClick(getApplicationContext(), getApplicationContext().getString(getScreenName()));
    }

    @Override
    public void onDineInFilterClick() {
        resetListElevation();
        // Dine-in and takeout selection both pass 0 to the view model. Each filter click scrolls
        // the list to the top and dismisses the onboarding tooltip.
        viewModel.onDineInFilterSelected(0);
        hideTooltip();
    }

    @Override
    public void onTakeoutFilterClick() {
        resetListElevation();
        viewModel.onTakeoutFilterSelected(0);
        hideTooltip();
    }

    @Override
    public void onDeliveryFilterClick() {
        resetListElevation();
        viewModel.onDeliveryFilterSelected();
        hideTooltip();
    }

    @Override
    public void onFoodspotFilterClick() {
        viewModel.onFoodspotFilterSelected();
        logOrderTypeSelect(DirectoryType.FOODSPOT);
        hideTooltip();
    }

    private void resetListElevation() {
        // Jumps to the top and zeroes the scroll sum together, so the elevation rule starts again
        // from an unscrolled list.
        venuesList.scrollToPosition(0);
        listRecyclerScroll = 0;
        listContainer.setElevation(getResources().getDimension(R.dimen.elevation_level));
    }

    private void onGoToDeliveryConfigurationScreen(final Discount discount) {
        getActiveCoordinator().onGoToDeliveryConfigureSelection(
                deliveryFlowLauncher,
                discount,
                DeliveryFlow.FROM_STORE_FINDER
        );
    }

    @Override
    public void clickedSwitchIcon() {
        viewModel.handleRotateIcon();
    }

    @Override
    public void clickedBackIcon() {
        getActiveCoordinator().finishActivity();
    }

    /**
     * Spins the switch icon while fading it out, then restores full alpha in one step.
     */
    private void rotateIcon() {
        ObjectAnimator rotate = ObjectAnimator.ofFloat(header.getSwitchIcon(), View.ROTATION, 0f, 360f);
        rotate.setDuration(ROTATE_DURATION);

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(header.getSwitchIcon(), View.ALPHA, 1f, 0f);
        fadeOut.setDuration(200);

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(header.getSwitchIcon(), View.ALPHA, 0f, 1f);
        fadeIn.setDuration(0);

        AnimatorSet animatorSet = new AnimatorSet();
        // The play(fadeIn).after(rotate).after(fadeOut) chain makes rotate and fadeOut start
        // together. fadeIn, with 0 ms duration, runs when both have ended: alpha drops to 0 by 200
        // ms and snaps back to 1 at 400 ms.
        animatorSet.play(fadeIn).after(rotate).after(fadeOut);
        animatorSet.start();
    }

    private void onGoToMenu(VenueOrderingData data) {
        getActiveCoordinator().onGoToMenuScreenWithDiscount(
                data.getDiscount(),
                data.getVenue(),
                data.getDirectoryType(),
                data.getDeliveryAddress(),
                data.getDeliveryPromise());
    }

    /**
     * This event is logged through the application context, which is cast to AnalyticsCallback,
     * and uses the core module's current venue. It is not the venue in data.
     */
    private void onGoToVenueInfo(VenueInfoData data) {
        ((AnalyticsCallback) getApplicationContext()).logEventData(new EventData.Builder(OrderType.VIEW_STORE_INFO)
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.NAVIGATION_INFO_BUTTON.value(getApplicationContext()))
                .addCustomAttributes(com.dorrifen.menuwhite.utils.Utils.getAnalyticsAttributesForVenue(getApplicationContext(), coreModule.getCurrentVenue())).build());

        // The venue info screen starts in its venues-list state and carries the same discount.
        getActiveCoordinator().onGoToVenueInfoScreen(data.getVenueId(), data.getDiscount(), VenueInfoFragment.InitialState.VENUES_LIST);
    }

    private void onGoToDelivery(DeliveryAddress data) {
        getActiveCoordinator().onGoToDelivery(data);
        logOrderTypeSelect(DirectoryType.DELIVERY);
    }

    private void onGoToDeliveryAddressEnter() {
        getActiveCoordinator().startStoreFinderDeliveryFlow(deliveryFlowLauncher, DeliveryFlow.FROM_STORE_FINDER, viewModel.getDiscount());
        logOrderTypeSelect(DirectoryType.DELIVERY);
    }

    private void onGoToFoodspotSelection() {
        getActiveCoordinator().onGoToFoodspotSelection(false);
    }

    private void onGoToSelectTakeoutType(VenueOrderingData data) {
        getActiveCoordinator().startSelectTakeoutTypeScreen(this, data.getVenue(), data.getDiscount());
    }

    /**
     * Confirms dropping the current cart before ordering from another venue. Only the positive
     * button calls back into the view model; cancel has no action.
     */
    private void onShowClearCardDialog(String venueName) {
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                getContext(),
                getString("abandon_cart_title"),
                getString("abandon_cart_message", new StringResourceParameter("venue_name", venueName)),
                getString("new_order"),
                getString("cancel"),
                v -> viewModel.onClearCard(),
                null
        );
    }

    /**
     * Called from outside the fragment once location permission is granted. The saved manual
     * location is replaced with null so live updates take over.
     */
    public void onLocationPermissionGranted() {
        Preferences.saveManualLocation(getApplicationContext(), null);
        coreModule.startLocationUpdates();
        // Guarded because this public method can be called before initViews has found the map
        // fragment.
        if(mapFragment != null){
            mapFragment.onLocationPermissionGranted();
        }
    }

    private void observeOrders() {
        // Shows the order status banner when the data asks for it. The gradient uses process
        // colours for orders in progress and the success colour otherwise. The click listener is
        // set again on every emission.
        viewModel.orders.observe(getViewLifecycleOwner(), activeOrderData -> {
            if (activeOrderData.isVisibleOrdersSection()) {
                orderStatusSection.setVisibility(View.VISIBLE);
                orderStatusSection.setViewBackground(getBackground(activeOrderData.isProcessOrder()));
                orderStatusSection.setTitle(activeOrderData.getTitle());
                orderStatusSection.setOnClickListener(v -> viewModel.onOrderStatusSectionClick());
            } else {
                orderStatusSection.setVisibility(View.GONE);
            }
        });
    }

    private void observeRotateIconClick() {
        // A true value plays the icon animation, and the mode change is deferred until the icon
        // has faded out.
        viewModel.shouldClickOnIcon.observe(getViewLifecycleOwner(), shouldAnimate -> {
            if (shouldAnimate) {
                rotateIcon();
                Handler handler = new Handler(Looper.getMainLooper());
                // 200 ms matches the fadeOut step in rotateIcon, so the list/map switch happens
                // while the icon is invisible.
                handler.postDelayed(() -> viewModel.changeMode(), FADE_OUT_DURATION);
            }
        });
    }

    private void observeHideTooltipView() {
        viewModel.hideTooltipView.observe(getViewLifecycleOwner(), ignore -> animateFadeOutTooltip());
    }

    private void observeShowTooltipView() {
        viewModel.showTooltipView.observe(getViewLifecycleOwner(),
                ignore -> showTooltipView());
    }

    /**
     * Banner shown after a placed order returns to this screen: the address is not available, and
     * OK hides the banner again.
     */
    private void handleNotification() {
        notificationLinkView.setVisibility(View.VISIBLE);
        notificationLinkView.setNotificationBodyText(getString("address_not_available_2"));
        notificationLinkView.setButtonLinkText(getString("ok"));
        notificationLinkView.setOnButtonClickListener(view ->
                notificationLinkView.setVisibility(View.GONE));
    }

    private void showTooltipView() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The tooltip appears 900 ms after the request. Its OK button fades it out and tells the
        // view model that the overlay was dismissed.
        handler.postDelayed(() -> {
            notificationTooltipView.setNotificationBodyText(getString("sf_onboarding_guide"));
            notificationTooltipView.setButtonLinkText(getString("ok"));
            notificationTooltipView.setOnButtonClickListener(view -> {
                animateFadeOutTooltip();
                viewModel.dismissOverlay();
            });
            // Visibility must be set before animateFadeInTooltip, since both views may still be
            // GONE from an earlier fade out.
            notificationTooltipView.setVisibility(View.VISIBLE);
            overlayView.setVisibility(View.VISIBLE);
            animateFadeInTooltip();
        }, LOADING_TOOLTIP_DELAY);
    }

    private void hideTooltip() {
        viewModel.hideTooltipView();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true for every back press, whatever the screen state.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch requires RESULT_OK. A takeout type selection opens the menu for the chosen
        // venue as takeout, with the returned discount when one was set.
        if((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_TAKEOUT_TYPE_SELECT)) {
            if(data!=null) {
                final Venue venue = data.getParcelableExtra("selected_takeout_type_venue");
                final Discount discount = data.getParcelableExtra("selected_takeout_type_discount");
                if(discount != null) {
                    getActiveCoordinator().onGoToMenuScreenWithDiscount(discount, venue, DirectoryType.TAKEOUT);
                } else {
                    getActiveCoordinator().onGoToMenuScreen(venue, DirectoryType.TAKEOUT);
                }
            }
        } else if((resultCode == Activity.RESULT_OK) && (requestCode == REQUEST_ORDER_PLACED)) {
            // A placed order that returns with an action switches to the list, runs the delivery
            // filter click path and shows the unavailable address banner.
            if(data != null && data.getAction() != null) {
                setListVisible();
                onDeliveryFilterClick();
                handleNotification();
            }
        } else if((resultCode == Activity.RESULT_OK) && (requestCode == BaseActivity.REQUEST_LOCATION)) {
            // Location results are forwarded unchanged to the map fragment.
            mapFragment.onActivityResult(requestCode, resultCode, data);
        } else if((resultCode == Activity.RESULT_OK && data!= null && data.getAction()!=null) && data.getAction()
                .equals("no_venues_for_first_address")) {
            onGoToDeliveryConfigurationScreen(viewModel.getDiscount());
        }
    }

    private void logOrderTypeSelect(DirectoryType orderTypeSelected) {
        // Maps the directory type to its analytics label. Any other type is logged with an empty
        // order type.
        String orderType = orderTypeSelected == DirectoryType.DINE_IN ? Attributes.ORDER_TYPE_DINE_IN.value(getApplicationContext()) :
                orderTypeSelected == DirectoryType.DELIVERY ? Attributes.ORDER_TYPE_DELIVERY.value(getApplicationContext()) :
                orderTypeSelected == DirectoryType.TAKEOUT ? Attributes.ORDER_TYPE_TAKEOUT.value(getApplicationContext()) :
                orderTypeSelected == DirectoryType.FOODSPOT ? Attributes.ORDER_TYPE_FOODSPOT.value(getApplicationContext()) : "";
        EventData event = new EventData.Builder(OrderType.SELECT_ORDER_TYPE)
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.ORDER_TYPE_BUTTON.value(getApplicationContext()))
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                .addCustomAttribute(Attributes.ORDER_TYPE.value(getApplicationContext()), orderType)
                .build();
        analyticsCallback.logEventData(event);
    }

    /**
     * Public entry point for when no delivery venue serves the address. After informing the view
     * model, it forces the delivery adapter onto the list.
     */
    public void noDeliveryVenueForAddress() {
        viewModel.noDeliveryVenueForAddress();
        updateListAdapter(true);
    }

    /**
     * Same list handling as setMapVisible, but the map enters without its venue cards.
     */
    private void setMapVisibleWithoutAnimatingCards() {
        mapFragment.enterAnimationWithoutVenueCards(LOADING_FADE_IN_DURATION);
        setVenuesListVisibility(false);
    }
}
