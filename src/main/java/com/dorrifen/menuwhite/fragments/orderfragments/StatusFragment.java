/*
 * Shows the live status of one order as a scrolling list and lets the customer act on it: cancel,
 * report arrival for curbside orders, or start location tracking for smart orders. The order is
 * taken from the core module's local store by id, or fetched from the server when it is not stored
 * there. It is refreshed by push notifications, order-observer updates and server responses, and
 * each refresh rebuilds the StatusInfoAdapter and re-decides the arrive button. onResume registers
 * the notification listener and order observer, and onPause removes them. Scrolling fades the
 * toolbar from transparent to the default background colour over one action-bar height.
 */
package com.dorrifen.menuwhite.fragments.orderfragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.BidiFormatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.activities.WebViewActivity;
import com.dorrifen.menuwhite.adapters.statusInfo.CancelOrderViewHolder;
import com.dorrifen.menuwhite.adapters.statusInfo.OutsideDataViewHolder;
import com.dorrifen.menuwhite.adapters.statusInfo.StatusInfoAdapter;
import com.dorrifen.menuwhite.callbacks.OrderStatusListener;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.DeliveryTrackingUtil;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.OrderUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.molecules.headingviews.HeadingView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationItemView;
import com.dorrifen.menuwhite.views.molecules.notification.NotificationLinkView;
import com.dorrifen.sdk.locationservices.LocationService;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.OrderType;
import com.dorrifen.sdk.models.VenueInfo;
import com.dorrifen.sdk.models.receipt.OrderComboMeal;
import com.dorrifen.sdk.models.receipt.OrderDiscount;
import com.dorrifen.sdk.models.receipt.OrderItem;
import com.dorrifen.sdk.modules.modulescallbacks.notification.NotificationCallback;
import com.dorrifen.sdk.modules.modulescallbacks.venuecallbacks.OrderObserver;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCancelOrderResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.pushnotifications.models.PushNotificationShowListener;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <h1>StatusFragment</h1>
 * <p>
 * Fragment for show order status view.
 */
public class StatusFragment extends BaseFragment implements NotificationCallback, OrderStatusListener, OrderObserver {

    private static final int MAX_ALPHA = 255;
    private long orderId;
    private Order order;

    private RecyclerView orderStatusRecyclerView;
    private MenuButton arrivedButton;
    private NotificationLinkView notificationLinkView;
    private NotificationItemView notificationItemView;
    private MenuProgressBar progressBar;
    /**
     * Running sum of vertical scroll deltas since the adapter was last set; setupAdapter resets it
     * to 0 and animateHeadingViewToActionbar turns it into the toolbar alpha.
     */
    private int scrollOffset;
    /**
     * Set to true when the customer taps the on-my-way button of a smart order.
     */
    private boolean isCustomerStartedWay = false;
    /**
     * Keeps observeLocationTracking from attaching a second ETA observer once one is attached for
     * this view.
     */
    private boolean isObserveTracking = false;

    /**
     * Returning true claims every touch gesture on the list, so while it is attached during
     * processing, no list item receives taps or scrolls.
     */
    private final RecyclerView.SimpleOnItemTouchListener itemTouchInterceptListener = new RecyclerView.SimpleOnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }
    };

    public StatusFragment() {
    }

    /**
     * The bundle is created empty, so the order id and flags read later from the arguments fall
     * back to their defaults unless a caller adds them.
     */
    public static StatusFragment newInstance() {
        Bundle args = new Bundle();
        StatusFragment fragment = new StatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The id must be known before the view exists, because searchForOrder and the observer
        // registration in onResume both key on it; -1 is used when there are no arguments or no
        // such key.
        orderId = getArguments() != null ? getArguments().getLong("bundle_order_data", -1L) : -1L;
        searchForOrder(orderId);
        super.onAttach(context);
    }

    @Override
    public int getScreenName() {
        return R.string.analytics_status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The status bar starts transparent so the heading in the first list row shows under it
        // until scrolling fades the colour in.
        popupCordinator.setStatusbarColor(Color.TRANSPARENT);
        popupCordinator.setLeftActionbarButtonColorOverlay(ResourceManager.getBackgroundDefault(getContext()));
        popupCordinator.setStatusbarStyle(false);
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        return initView(view);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initData();
        // With a locally stored order the list is built at once; the server fetch in the branch
        // below is only needed when the store had nothing for this id.
        if (order != null) {
            setupAdapter();
            // When the bundle_update_status flag is set, the order is fetched again even though it
            // is stored, and the fresh copy goes through onNotificationReceived so the list and
            // button are rebuilt the same way a push would rebuild them.
            if (getArguments() != null && getArguments().containsKey("bundle_update_status") && getArguments().getBoolean("bundle_update_status", false)) {
                coreModule.getOrderAsync(orderId, response -> {
                    // Responses can arrive after the fragment has been detached; without a context
                    // the views and dialogs below cannot be used, so the result is dropped.
                    if (getContext() == null) {
                        return;
                    }
                    order = response.getOrder();
                    coreModule.addOrder(response.getOrder());
                    // onNotificationReceived calls searchForOrder, which reads the order back from
                    // the store, so addOrder on the line above must come first or the old copy
                    // would be shown.
                    onNotificationReceived(order.getId(), order.getStatus());
                    PushNotificationShowListener pushNotificationShownListener = coreModule.getPushNotificationShownListener();
                    if (pushNotificationShownListener != null) {
                        pushNotificationShownListener.onPushNotificationShown();
                    }
                }, e -> {
                    if (getContext() != null) {
                        ErrorHelper.handleError(getContext(), e);
                    }
                });
            }
        } else { // Fetch the order asynchronously when it isn't stored locally
            // The fetched order is stored, then initData and setupAdapter run now, because the
            // same calls in the branch above were skipped while order was null.
            coreModule.getOrderAsync(orderId, response -> {
                if (getContext() == null) {
                    return;
                }
                order = response.getOrder();
                coreModule.addOrder(response.getOrder());
                initData();
                setupAdapter();
                PushNotificationShowListener pushNotificationShownListener = coreModule.getPushNotificationShownListener();
                if (pushNotificationShownListener != null) {
                    pushNotificationShownListener.onPushNotificationShown();
                }
            }, e -> {
                if (getContext() != null) {
                    ErrorHelper.handleError(getContext(), e);
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        // The hosting activity is finished with RESULT_OK before the default back handling runs.
        getActiveCoordinator().finishActivity(Activity.RESULT_OK, null);
        return super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with removal in onPause, so notifications and order updates
        // reach this fragment only while it is resumed.
        coreModule.registerNotificationReceivedListener(this);
        coreModule.registerOrderObserver(orderId, this);
        searchForOrder(orderId);
        // Re-reading the order and rebuilding on every resume picks up status changes that arrived
        // while the listeners were removed.
        setupAdapter();
        setupArriveButton();
        initNotification(getString("keep_app_running"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the listeners added in onResume so callbacks stop once the fragment is no longer
        // in the foreground.
        coreModule.removeNotificationReceivedListener();
        coreModule.removeOrderObserver(orderId);
    }

    @Override
    public void onDestroyView() {
        // Clears the back-button tint that onCreateView and the scroll animation applied, so the
        // next screen starts without it.
        popupCordinator.setLeftActionbarButtonColorOverlay(Color.TRANSPARENT);
        super.onDestroyView();
    }

    @Override
    public void onCancelOrderClick(final String orderKey) {
        // Dims the screen and blocks input until either callback below calls
        // setProcessingBackground(false).
        setProcessingBackground(true);

        coreModule.postCancelOrder(orderKey, (PostCancelOrderResponse response) -> {
            setProcessingBackground(false);
            order = response.getOrder();
            // A cancelled order needs no more arrival tracking, so any running location tracking
            // for it is stopped before the list is rebuilt from the returned order.
            coreModule.stopAnyLocationTracking(order.getId());
            coreModule.addOrder(order);
            setupAdapter();
            setupArriveButton();
        }, e -> {
            setProcessingBackground(false);

            // The error body is parsed for the server's error code; for code 1013 the order is
            // marked as not cancellable, the cancel row is hidden and a dialog offers a call to
            // the venue instead of the generic error handling.
            int errorCode = GsonRequest.buildErrorResponse(e.networkResponse).getCode();
            if (errorCode == 1013) {
                order.setAbleToCancel(false);
                hideCancelButton();
                showErrorCancelOrderDialog();
            } else if (getContext() != null) {
                ErrorHelper.handleError(getContext(), e);
            }
        });
    }

    private void showErrorCancelOrderDialog() {
        // The positive button calls the venue and the negative one only closes the dialog; the
        // show listener sets the positive button's typeface to bold once the dialog is displayed.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(), getString("dialog_cancel_order_failed_title"),
                getString("dialog_cancel_order_failed_body"), getString("call"), getString("cancel"),
                null, view -> callVenue(),
                null, dialog -> ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(Typeface.DEFAULT, Typeface.BOLD));
    }

    private void callVenue() {
        final BidiFormatter bidiFormatter = BidiFormatter.getInstance();
        VenueInfo venueInfo = order.getVenueInfo();
        // The number is built as calling code, a space and the venue phone, then wrapped with
        // unicode directional marks so it keeps its left-to-right order inside right-to-left text.
        String number = bidiFormatter.unicodeWrap(venueInfo.getCountry().getCallingCode() + " " + venueInfo.getPhone());
        // When the PHONE checkSelfPermission returns true, the app either requests the permission,
        // when a rationale is due, or shows a dialog that opens the app's system settings;
        // otherwise it goes on to open the dialer.
        if (PermissionsActivity.Permissions.PHONE.checkSelfPermission(getContext())) {
            if (PermissionsActivity.Permissions.PHONE.shouldShowRequestPermissionRationale(getActivity())) {
                PermissionsActivity.Permissions.PHONE.requestPermission(getActivity());
            } else {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(), getString("permissions_phone_title"),
                        getString("permissions_phone_message"), getString("go_to_settings"), view -> MenuUtils.openAppInfo(getContext(), getContext().getPackageName()));
            }
        } else {
            // ACTION_DIAL opens the dialer with the number filled in and lets the user place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }
    }

    private void hideCancelButton() {
        // Only a view that is currently laid out can be found; if it is missing or is not a cancel
        // row, nothing is hidden here and the cancel row changes only when the adapter is rebuilt.
        LinearLayoutManager layoutManager = (LinearLayoutManager) orderStatusRecyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(layoutManager.getChildCount() - 1);
        if (view != null) {
            RecyclerView.ViewHolder holder = orderStatusRecyclerView.getChildViewHolder(view);
            if (holder instanceof CancelOrderViewHolder) {
                CancelOrderViewHolder cancelOrderHolder = (CancelOrderViewHolder) holder;
                cancelOrderHolder.setVisibility(false);
            }
        }
    }

    @Override
    public void onCancelTimeExpired() {
        // This callback can come from a timer after the fragment has been removed; isAdded keeps
        // setupAdapter from running without a host.
        if (isAdded()) {
            setupAdapter();
        }
    }

    @Override
    public void onDriverTrackingClicked(Order order) {
        logViewTrackDeliveryOrder(order);
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle_web_bar_title", getString("track_order"));
        // The tracking URL is built from the order and the app language string, and the venue
        // analytics attributes travel with it to the web view screen.
        intent.putExtra("bundle_web_address", DeliveryTrackingUtil.getUrl(order, getString(R.string.app_lang)));
        // The map is cast to Serializable so it can be put in the intent extras; the null-order
        // case yields a HashMap.
        intent.putExtra("bundle_web_screen_attributes", (Serializable) getTrackDeliveryOrderScreenAttributes(order));
        getActivity().startActivity(intent);
    }

    /**
     * Called whenever a notifications is received.
     *
     * @param id     The order id.
     * @param status The new status.
     */
    @Override
    public boolean onNotificationReceived(long id, OrderStatus status) {
        // Always returns true; the order is read again from the store by the id from the
        // notification, and the list and button are rebuilt from it.
        searchForOrder(id);
        setupAdapter();
        setupArriveButton();
        return true;
    }

    @Override
    public void onOrderUpdated(Order changedOrder) {
        // The adapter is not rebuilt here: only its cancel item is updated, and then the cancel
        // row on screen is redrawn, so scroll position and the rest of the list stay as they are.
        this.order = changedOrder;
        RecyclerView.Adapter adapter = orderStatusRecyclerView.getAdapter();
        if (adapter instanceof StatusInfoAdapter) {
            ((StatusInfoAdapter) adapter).updateCancelOrderItem(changedOrder);
        }
        // Updating the adapter's item alone would not redraw a row already on screen, so the
        // visible CancelOrderViewHolder is also updated directly.
        updateCancelButton();
    }

    private void updateCancelButton() {
        // Uses the same lookup as hideCancelButton: the view at child count minus one, and only
        // when its holder is a CancelOrderViewHolder.
        LinearLayoutManager layoutManager = (LinearLayoutManager) orderStatusRecyclerView.getLayoutManager();
        View view = layoutManager.findViewByPosition(layoutManager.getChildCount() - 1);
        if (view != null) {
            RecyclerView.ViewHolder holder = orderStatusRecyclerView.getChildViewHolder(view);
            if (holder instanceof CancelOrderViewHolder) {
                CancelOrderViewHolder cancelOrderHolder = (CancelOrderViewHolder) holder;
                cancelOrderHolder.updateUI(order);
            }
        }
    }

    /**
     * Binds the views of the fragment layout.
     *
     * @param rootView The Fragment view.
     */
    private View initView(View rootView) {
        // Recycler view
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // The layout manager set here is the one that later lookups cast to LinearLayoutManager to
        // find rows by position.
        orderStatusRecyclerView = rootView.findViewById(R.id.recycler_view);
        orderStatusRecyclerView.setLayoutManager(layoutManager);

        // Views for Curbside
        arrivedButton = rootView.findViewById(R.id.button_arrived);
        notificationLinkView = rootView.findViewById(R.id.notification_link_view);
        // The keep-app-running notice stays hidden until startLocationTracking shows it, or until
        // the user dismisses it with its button.
        notificationLinkView.setVisibility(View.GONE);
        notificationItemView = rootView.findViewById(R.id.notification_item_view);

        progressBar = rootView.findViewById(R.id.progress_bar);

        // Colours the root status layout with the background colour returned by ResourceManager
        // for this context.
        rootView.findViewById(R.id.status_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        return rootView;
    }

    private void initData() {
        // setupArriveButton decides the button's visibility and action, and the advance-order
        // notice decides whether it is enabled, so running the notice second lets it override the
        // enabled state.
        setupArriveButton();
        setupNotificationForOrderingInAdvance();
    }

    /**
     * Shows the pending notification for orders placed in advance and disables the arrive button.
     */
    private void setupNotificationForOrderingInAdvance() {
        // While this advance-order notice shows, the arrive button is disabled. It is enabled
        // again once the notice is hidden.
        boolean isNotificationShown = OrderUtil.isNotificationShown(order);
        if (isNotificationShown) {
            notificationItemView.setVisibility(View.VISIBLE);
            notificationItemView.setNotificationIconVisibility(false);
            notificationItemView.setNotificationBodyText(StringResourceManager.get().getString("smart_curbside_pending"));
            notificationItemView.setBackgroundGradiented(false);
            notificationItemView.setBottomMargin(0);
            arrivedButton.setEnabled(false);
        } else {
            notificationItemView.setVisibility(View.GONE);
            arrivedButton.setEnabled(true);
        }
    }

    private void setupArriveButton() {
        // Views for Curbside
        boolean isShouldBeVisible = false;
        if (order != null && order.isPlaced() && !order.isCustomerArrived()) {
            if (order.isSmartOrder()) {
                // Once tracking has started, the button is no longer needed; the ETA is observed
                // instead so the first row can show it.
                boolean isTrackedActivated = coreModule.isLocationTrackingStarted(orderId);
                if (isTrackedActivated) {
                    observeLocationTracking();
                    arrivedButton.setVisibility(View.GONE);
                } else {
                    initButtonSmartOrder();
                }
                // Marks the button as handled so the hiding below is skipped; in the tracking case
                // it was already hidden above.
                isShouldBeVisible = true;
            } else if(order.getOrderType() == OrderType.Type.CURBSIDE) {
                initButtonCurbsideOrder();
                isShouldBeVisible = true;
            }
        }
        if (!isShouldBeVisible) {
            arrivedButton.setVisibility(View.GONE);
        }
    }

    /**
     * Starts observing the ETA of the location tracking once and passes valid values
     * to the outside data item.
     */
    private void observeLocationTracking() {
        if (!isObserveTracking) {
            // The LiveData observer is tied to the view lifecycle, so it stops delivering values
            // when this view is destroyed.
            coreModule.getETAForUniqueWorkLiveData(orderId).observe(getViewLifecycleOwner(), time -> {
                // Negative values are ignored, so only times of zero or more reach the first row.
                if (time >= 0) {
                    // Refresh the ETA without reloading the whole RecyclerView
                    LinearLayoutManager layoutManager = (LinearLayoutManager) orderStatusRecyclerView.getLayoutManager();
                    // Only the row at position 0 is updated and only while it is on screen; a
                    // missing or different holder skips the value, and the next emitted value
                    // tries again.
                    View firstView = layoutManager.findViewByPosition(0);
                    if (firstView == null) {
                        return;
                    }
                    RecyclerView.ViewHolder holder = orderStatusRecyclerView.getChildViewHolder(firstView);
                    if (holder instanceof OutsideDataViewHolder) {
                        OutsideDataViewHolder headingViewHolder = (OutsideDataViewHolder) holder;
                        OutsideDataViewHolder.updateETAData(time);
                    }
                }
            });
            isObserveTracking = true;
        }
    }

    private void initButtonSmartOrder() {
        initButton(getString("on_my_way_button"), view -> {
            // Device location and the location permission are checked before tracking starts; each
            // failed check shows the matching system dialog or settings screen instead.
            isCustomerStartedWay = true;
            checkLocationPermission();
        });
    }

    private void checkLocationPermission() {
        // The device-wide location setting is checked first; if it is off, the device location
        // dialog is shown with BaseActivity.REQUEST_LOCATION and nothing else happens until the
        // user acts.
        if (!PermissionsActivity.Permissions.LOCATION.isLocationEnabled(getContext())) {
            LocationService.showDeviceLocationDialog(getActivity(), BaseActivity.REQUEST_LOCATION);
            return;
        }

        // Same pattern as callVenue: a true result from checkSelfPermission leads to a permission
        // request or a settings dialog, and only the other result starts tracking.
        if (PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(getContext())) {
            if (PermissionsActivity.Permissions.LOCATION_PERMISSION.shouldShowRequestPermissionRationale(getActivity())) {
                PermissionsActivity.Permissions.LOCATION_PERMISSION.requestPermission(getActivity());
            } else {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(getContext(),
                        getString("turn_on_location"),
                        getString("smart_orders_need_location_turn_on"),
                        getString("go_to_settings"), getString("cancel"),
                        view -> {
                            // The check is done again when the button is tapped, so the user is
                            // sent to the app's settings or to the location source settings
                            // depending on that result.
                            if (PermissionsActivity.Permissions.LOCATION_PERMISSION.checkSelfPermission(getContext())) {
                                MenuUtils.openAppInfo(getContext(), getContext().getPackageName());
                            } else {
                                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        },
                        null);
            }
        } else {
            startLocationTracking();
        }
    }

    public void onLocationPermissionGranted() {
        // A context is needed to start tracking and show the notice, so a grant that arrives after
        // the fragment is detached is ignored.
        if (getContext() != null) {
            this.startLocationTracking();
        }
    }

    private void startLocationTracking() {
        // Tracking is keyed by the order id and aimed at the venue's coordinates; the ETA observer
        // started next reads results for the same id.
        coreModule.startLocationTracking(this.orderId, order.getVenueInfo().getLatitude(),
                order.getVenueInfo().getLongitude());
        this.observeLocationTracking();
        arrivedButton.setVisibility(View.GONE);
        // Shows the keep-app-running notice whose text and dismiss action were set by
        // initNotification in onResume.
        notificationLinkView.setVisibility(View.VISIBLE);
    }

    private void initButtonCurbsideOrder() {
        initButton(getString("im_here_button"), view -> {
            analyticsCallback.logEventData(new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.ORDER_STATUS_I_AM_HERE)
                    .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), order.getVenueInfo()))
                    .build());

            // The arrival event is logged before the request, so it is recorded even when the
            // request fails.
            coreModule.postCustomerArrivedOrder(orderId, response -> {
                if (getContext() == null) {
                    return;
                }
                // The returned order is marked as arrived, so initData hides the button through
                // setupArriveButton and setupAdapter redraws the list.
                order = response.getOrder();
                coreModule.addOrder(response.getOrder());
                initData();
                setupAdapter();
            }, e -> {
                if (getContext() != null) {
                    ErrorHelper.handleError(getContext(), e);
                }
            });
        });
    }

    private void initButton(String title, View.OnClickListener onClickListener) {
        arrivedButton.setVisibility(View.VISIBLE);
        arrivedButton.setTitle(title);
        arrivedButton.setButtonContentDescription(AccessibilityHandler.get().getCallback().getStatusHereButton());
        arrivedButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so the padding is computed once,
                // from heights measured at the first draw.
                arrivedButton.getViewTreeObserver().removeOnPreDrawListener(this);
                // The advance-order notice only adds to the padding while it is visible.
                int notificationItemViewHeight = notificationItemView.getVisibility() == View.VISIBLE ? notificationItemView.getHeight() : 0;
                // Bottom padding with clipToPadding off lets the last list rows scroll up above
                // the button instead of ending under it; for example a 120 px button and a visible
                // 60 px notice give 180 px.
                orderStatusRecyclerView.setPadding(0, 0, 0, arrivedButton.getHeight() + notificationItemViewHeight);
                orderStatusRecyclerView.setClipToPadding(false);
                return true;
            }
        });
        arrivedButton.setOnClickListener(onClickListener);
    }

    private void initNotification(String text) {
        notificationLinkView.setNotificationBodyText(text);
        notificationLinkView.setButtonLinkText(getString("ok"));
        // Dismissing only hides the notice; the list padding set for it stays as it is.
        notificationLinkView.setOnButtonClickListener(view -> notificationLinkView.setVisibility(View.GONE));
        notificationLinkView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                notificationLinkView.getViewTreeObserver().removeOnPreDrawListener(this);
                int notificationItemViewHeight = notificationItemView.getVisibility() == View.VISIBLE ? notificationItemView.getHeight() : 0;
                // Integer math: a 120 px button gives 120 * 4 / 3 = 160 px, plus the notice height
                // when visible, for example 160 + 60 = 220 px.
                orderStatusRecyclerView.setPadding(0, 0, 0, (arrivedButton.getHeight() * 4 / 3) + notificationItemViewHeight);// Bottom padding should be 4/3 from arrive button height
                orderStatusRecyclerView.setClipToPadding(false);
                return true;
            }
        });
    }

    /**
     * Search for order.
     *
     * @param id The order id.
     */
    private void searchForOrder(long id) {
        // Reads only the local store; the result can be null when the order is not stored there,
        // and methods that use order check for that.
        order = coreModule.getOrderById(id);
    }

    /**
     * Sets the adapter for the fragment.
     */
    private void setupAdapter() {
        if (order == null) {
            return;
        }
        // A new adapter starts at the top, so the offset is reset and the toolbar is set back to
        // its transparent state.
        scrollOffset = 0;
        animateHeadingViewToActionbar(scrollOffset);
        boolean shouldHideAllData = false;
        if (getArguments() != null) {
            // With bundle_status_open_from_receipt set, the adapter is told to hide all data.
            shouldHideAllData = getArguments().getBoolean("bundle_status_open_from_receipt", false);
        }
        StatusInfoAdapter orderStatusRecyclerViewAdapter =
                new StatusInfoAdapter(getContext(), order, sortItems(), shouldHideAllData, actionBarSize, statusBarSize, this);
        orderStatusRecyclerView.setAdapter(orderStatusRecyclerViewAdapter);
        // Each rebuild adds one more scroll listener to the list; each one adds dy to scrollOffset
        // and re-runs the toolbar animation.
        orderStatusRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                if (getContext() != null) {
                    animateHeadingViewToActionbar(scrollOffset);
                }
            }
        });
    }

    private void animateHeadingViewToActionbar(int offset) {
        // Returns early unless the fragment is visible and the list and its layout manager exist.
        if (!isFragmentVisible() || orderStatusRecyclerView == null
                || orderStatusRecyclerView.getLayoutManager() == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) orderStatusRecyclerView.getLayoutManager();
        // The fade only runs while the first row is on screen, is a LinearLayout and holds a
        // HeadingView as its first child; any other row 0 leaves the toolbar unchanged.
        if (!(layoutManager.findViewByPosition(0) instanceof LinearLayout)) {
            return;
        }

        LinearLayout linearLayout = (LinearLayout) layoutManager.findViewByPosition(0);
        if (!(linearLayout.getChildAt(0) instanceof HeadingView)) {
            return;
        }
        HeadingView headingView = (HeadingView) linearLayout.getChildAt(0);

        // The fade covers exactly one action-bar height of scrolling.
        int maxScroll = actionBarSize;
        int color = ResourceManager.getBackgroundDefault(getContext());
        int currentOffset = offset > maxScroll ? maxScroll : offset;
        // The offset is capped at actionBarSize and scaled to 0 to 255, then clamped again for
        // negative offsets; with actionBarSize 168, an offset of 84 gives (int)(0.5 * 255) = 127
        // and any offset of 168 or more gives 255.
        int alpha = (int) (((float) currentOffset / (float) maxScroll) * MAX_ALPHA);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > MAX_ALPHA) {
            alpha = MAX_ALPHA;
        }
        // The title appears in the toolbar only when it is fully opaque, and the light or dark
        // status bar style switches at the same point.
        popupCordinator.setToolbarTitle(alpha < MAX_ALPHA ? "" : headingView.getTitle());
        popupCordinator.setStatusbarColor(ColorUtils.setAlphaComponent(color, alpha));
        popupCordinator.setActionbarColor(ColorUtils.setAlphaComponent(color, alpha));
        popupCordinator.setStatusbarStyle(alpha == MAX_ALPHA);

        // The back icon tint fades out as the toolbar fades in, using 255 minus alpha; for example
        // alpha 127 tints it with alpha 128.
        int alphaColor = ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), MAX_ALPHA - alpha);
        ImageButton close = getActivity().findViewById(R.id.imageButtonToolbarBack);
        if (close.getDrawable() != null) {
            close.getDrawable().setColorFilter(alphaColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Collects the self-serving items of the order, its combos and its discounts.
     */
    private List<OrderItem> sortItems() {
        // The list is filled in this order: order items, combo items, then discount items, with no
        // sorting.
        ArrayList<OrderItem> items = new ArrayList<>();
        addItemsFromOrder(items);
        addItemsFromCombos(items, order.getComboMeals());
        addItemsFromDiscounts(items);
        return items;
    }

    private void addItemsFromOrder(List<OrderItem> items) {
        if (order.getOrderItems().length > 0) {
            for (OrderItem item : order.getOrderItems()) {
                // Only self-serving items of dine-in QS or takeout orders are kept; for other
                // order types the list gets nothing from here, and these items are added without
                // merging.
                if (item.isSelfServing() && (order.getOrderType().getId() == OrderType.Type.DINEIN_QS.getId() || order.getOrderType().getId() == OrderType.Type.TAKEOUT.getId())) {
                    items.add(item);
                }
            }
        }
    }

    /**
     * Adds the items of the combo meals and menu items from discounts.
     */
    private void addItemsFromDiscounts(List<OrderItem> items) {
        // Each discount contributes the items of its combo meals and then its own menu items, each
        // through the merging path.
        if (order.getDiscounts() != null) {
            for (OrderDiscount discount : order.getDiscounts()) {
                addItemsFromCombos(items, discount.getComboMeals());
                if (discount.getMenuItems() != null) {
                    addItem(items, discount.getMenuItems());
                }
            }
        }
    }

    private void addItemsFromCombos(List<OrderItem> items, List<OrderComboMeal> comboMeals) {
        if (comboMeals != null) {
            for (OrderComboMeal comboMenu : comboMeals) {
                if(comboMenu.getOrderItems() != null) {
                    addItem(items, comboMenu.getOrderItems());
                }
            }
        }
    }

    private void addItem(List<OrderItem> items, List<OrderItem> orderItems) {
        // Uses the same self-serving and order-type filter as addItemsFromOrder, but routes each
        // item through setQuantity so equal items are merged.
        for (OrderItem orderItem : orderItems) {
            if (orderItem.isSelfServing() && (order.getOrderType().getId() == OrderType.Type.DINEIN_QS.getId() || order.getOrderType().getId() == OrderType.Type.TAKEOUT.getId())) {
                setQuantity(items, orderItem);
            }
        }
    }

    private void setQuantity(List<OrderItem> items, OrderItem orderItem) {
        // Merging puts a copy with the summed quantity in the list, since the entry there may be
        // the order's own object, which a later rebuild of the adapter reads again.
        // Example: a combo item of 1 merged with an equal item of 2 gives a copy with quantity 3.
        if (items.contains(orderItem)) {
            int index = items.indexOf(orderItem);
            OrderItem orderItemQuantity = items.get(index).copy();
            orderItemQuantity.setQuantity(orderItemQuantity.getQuantity() + orderItem.getQuantity());
            items.set(index, orderItemQuantity);
        } else {
            items.add(orderItem);
        }
    }

    /**
     * It sets a fade background while processing and prevents from clicking to any point of the
     * screen.
     *
     * @param processing - boolean with true/false
     */
    public void setProcessingBackground(boolean processing) {
        // 0.4 alpha dims the list and button while a request is running, and 1 restores them.
        orderStatusRecyclerView.setAlpha(processing ? 0.4f : 1f);
        arrivedButton.setAlpha(processing ? 0.4f : 1f);
        if (processing) {
            orderStatusRecyclerView.addOnItemTouchListener(itemTouchInterceptListener);
        } else {
            orderStatusRecyclerView.removeOnItemTouchListener(itemTouchInterceptListener);
        }

        // The button's clickability follows the opposite of processing, and the progress bar is
        // only shown while processing is true.
        clickableView(arrivedButton, !processing);
        progressBar.setVisibility(processing ? View.VISIBLE : View.GONE);
    }

    private void logViewTrackDeliveryOrder(Order order) {
        analyticsCallback.logEventData(new EventData.Builder(com.dorrifen.menuwhite.models.analytics.type.OrderType.VIEW_TRACK_DELIVERY_ORDER)
                .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplicationContext()), LinkLocations.ABOVE_MAP_BUTTON.value(getApplicationContext()))
                .addCustomAttribute(Attributes.SOURCE_PAGE.value(getApplicationContext()), getString(getScreenName()))
                .addCustomAttribute(Attributes.ORDER_STATUS.value(getApplicationContext()), order.getStatus().value())
                .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(getApplicationContext(), order.getVenueInfo()))
                .build());
    }

    private Map<String, String> getTrackDeliveryOrderScreenAttributes(Order order) {
        // A null order yields an empty map; otherwise the venue attributes from Utils get the
        // order status added.
        Map<String, String> screenAttributes = order != null ? Utils.getAnalyticsAttributesForVenue(getApplicationContext(), order.getVenueInfo()) : new HashMap<>();
        if (order != null) {
            screenAttributes.put(Attributes.ORDER_STATUS.value(getApplicationContext()), order.getStatus().value());
        }
        return screenAttributes;
    }
}
