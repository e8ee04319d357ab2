/*
 * Shows one order receipt as a list and keeps an order status card and a cancel row in step with
 * changes to that order. Loading runs receipt first: getReceiptAsync stores the receipt, then
 * loadOrderData takes the order from the core module's cache or fetches it. handleOrderData copies
 * status, cancel deadline and subsidy onto the receipt, and setData then builds the adapter.
 * onResume registers the fragment for notifications and per-order updates under set conditions,
 * onPause removes them, and each update writes status back into the shared receipt and order
 * fields. A cancel request dims the list and blocks touches until its response arrives.
 */
package com.dorrifen.menuwhite.fragments.receiptfragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.BidiFormatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.activities.PermissionsActivity;
import com.dorrifen.menuwhite.activities.PopupActivity;
import com.dorrifen.menuwhite.adapters.ReceiptInfoListAdapter;
import com.dorrifen.menuwhite.callbacks.OrderStatusListener;
import com.dorrifen.menuwhite.flows.PopupFlow;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.MenuUtils;
import com.dorrifen.menuwhite.utils.OrderUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton;
import com.dorrifen.menuwhite.views.molecules.statuscard.StatusCard;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.OrderStatus;
import com.dorrifen.sdk.models.VenueInfo;
import com.dorrifen.sdk.models.receipt.OrderLoyaltyInfo;
import com.dorrifen.sdk.models.receipt.Receipt;
import com.dorrifen.sdk.modules.modulescallbacks.notification.NotificationCallback;
import com.dorrifen.sdk.modules.modulescallbacks.venuecallbacks.OrderObserver;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.PostCancelOrderResponse;
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.Preferences;

/**
 * Serves as the receipt detail screen and as the adapter's order status listener, the notification
 * handler and the per-order observer. The receipt and order start null and are filled by
 * asynchronous callbacks, so several methods check them before use.
 */
public class ReceiptsInfoFragment extends BaseFragment implements
    OrderStatusListener, NotificationCallback, OrderObserver
{
    private RecyclerView recieptsInfoList;
    private ReceiptInfoListAdapter receiptInfoListAdapter;
    /**
     * Set only from the receipt response. The adapter is built on this field, and order updates
     * write status and cancel deadline into it.
     */
    private Receipt receipt;
    /**
     * Order matching the receipt, taken from the core module's cache or fetched. It stays null
     * until loadOrderData finds it, and onNotificationReceived and onUpdateView act on it only
     * once it is set.
     */
    private Order order;
    private StatusCard orderStatusCard;
    /**
     * Written only in the branch that fetches a receipt not yet cached.
     */
    private long orderId;
    private ProgressBar progressBar;
    private MenuButton buttonOrderAgain;
    /**
     * Set once and never cleared, so the ETA live data gets at most one observer from this
     * fragment however often the status card is redrawn.
     */
    private boolean isObserveTracking;

    /**
     * Added while a cancel request runs. Intercepting every touch keeps the list rows from
     * receiving taps until the listener is removed again.
     */
    private final RecyclerView.SimpleOnItemTouchListener itemTouchInterceptListener =
        new RecyclerView.SimpleOnItemTouchListener()
        {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
            {
                return true;
            }
        };

    /**
     * Arguments start empty. The caller must add the id keys that onViewCreated reads.
     */
    public static ReceiptsInfoFragment newInstance()
    {
        Bundle args = new Bundle();
        ReceiptsInfoFragment fragment = new ReceiptsInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getScreenName()
    {
        return R.string.analytics_receipt_details;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // initView binds every view field here, before onViewCreated and the async callbacks use
        // them.
        return initView(inflater.inflate(R.layout.fragment_receipts_info, container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // Three cases. An order id whose receipt is not cached hides the list and shows only the
        // progress bar. A cached one shows the list with the progress bar over it. Otherwise the
        // id comes from the bundle_receipt key. In every case the receipt is fetched again.
        if (getArguments() != null && getArguments().containsKey("bundle_receipt_order_id") && coreModule.
            getOrderReceiptById(getArguments().getLong("bundle_receipt_order_id")) == null)
        {
            recieptsInfoList.setVisibility(View.GONE);
            view.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            orderId = getArguments().getLong("bundle_receipt_order_id");
            getReceiptAsync(orderId);
        } else if (getArguments() != null && getArguments().containsKey("bundle_receipt_order_id") &&
            coreModule.getOrderReceiptById(getArguments().getLong("bundle_receipt_order_id")) != null)
        {
            view.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            recieptsInfoList.setVisibility(View.VISIBLE);
            getReceiptAsync(getArguments().getLong("bundle_receipt_order_id"));
        } else
        {
            getReceiptAsync(getArguments().getLong("bundle_receipt"));
        }
    }

    private void onReceiptReady(Receipt receipt, OrderLoyaltyInfo orderLoyaltyInfo)
    {
        // The receipt id is passed on as the order id, so the order lookup is keyed on the
        // receipt.
        loadOrderData(receipt.getId(), orderLoyaltyInfo);
    }

    /**
     * The cached order path runs synchronously. Otherwise the order is fetched and the same two
     * steps run in the response. A fetch error only writes a log entry, so setData does not run.
     */
    private void loadOrderData(long receiptId, OrderLoyaltyInfo orderLoyaltyInfo)
    {
        order = coreModule.getOrderById(receiptId);
        if (order != null)
        {
            handleOrderData(order);
            setData(receipt, orderLoyaltyInfo);
        } else
        {
            coreModule.getOrderAsync(receiptId, response ->
            {
                order = response.getOrder();
                handleOrderData(response.getOrder());
                setData(receipt, orderLoyaltyInfo);
            }, (VolleyError error) ->
            {
                Log.e(ReceiptsInfoFragment.class.getName(), error.getLocalizedMessage(), error);
            });
        }
    }

    /**
     * Must run after receipt is set, because it writes into it. On the first load the adapter does
     * not exist yet, so handleCancelButton updates the adapter only on later calls.
     */
    private void handleOrderData(Order order)
    {
        receipt.setStatus(order.getStatus());
        receipt.setCancelUntil(order.getCancelUntil());
        receipt.setSubsidy(order.getSubsidy());
        handleOrderStatus(order);
        handleCancelButton();
    }

    private void getReceiptAsync(long receiptId)
    {
        // A null context means the fragment is detached, so both callbacks return before touching
        // any view.
        coreModule.getOrderReceiptAsync(receiptId, (response) ->
        {
            if (getContext() == null)
            {
                return;
            }

            progressBar.setVisibility(View.GONE);
            recieptsInfoList.setVisibility(View.VISIBLE);
            receipt = response.getReceipt();
            // onResume ran before the receipt was here, so a pending one gets its observer now.
            if (receipt.isPending() && isResumed())
            {
                coreModule.registerOrderObserver(receipt.getId(), this);
            }
            // The reorder button appears only after a receipt arrives, so its click handler finds
            // a receipt to reorder.
            buttonOrderAgain.setVisibility(View.VISIBLE);
            onReceiptReady(receipt, response.getOrderLoyaltyInfo());
        }, error ->
        {
            if (getContext() == null)
            {
                return;
            }

            progressBar.setVisibility(View.GONE);

            // Only a 401 response gets a click action, which reports the auth error to the
            // coordinator. Any other status, or an error without a network response, passes null.
            ErrorHelper.handleError(getContext(), error, error != null && error.networkResponse !=
                null && error.networkResponse.statusCode == 401 ? view -> receiptCoordinator.
                onReceiptAuthError() : null);
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Notifications are taken only when the screen was not opened from the receipt list. A
        // missing flag counts as not from the list.
        if (getArguments() != null && !getArguments().getBoolean("bundle_source_is_list", false))
        {
            coreModule.registerNotificationReceivedListener(this);
        }
        // Observers are registered only for pending receipts. On first resume the receipt is
        // usually still null; the receipt's load callback then registers it.
        if (receipt != null && receipt.isPending())
        {
            coreModule.registerOrderObserver(receipt.getId(), this);
        }
        // Rebinds the adapter, re-applies the toolbar and redraws the status card on every resume.
        onUpdateView();
    }

    @Override
    public void onPause()
    {
        // The notification listener is removed unconditionally. The observer is removed for any
        // loaded receipt, pending or not.
        coreModule.removeNotificationReceivedListener();
        if (receipt != null)
        {
            coreModule.removeOrderObserver(receipt.getId());
        }
        super.onPause();
    }

    /**
     * Called by the list's cancel row with the chosen reason. The response routes on
     * bundle_source_is_list. From the list, it opens the status popup for the canceled order and
     * pops this fragment. Otherwise it finishes the host activity.
     */
    @Override
    public void onCancelOrderClick(String cancelReason)
    {
        //set loading state
        setProcessingBackground(true);

        coreModule.postCancelOrder(cancelReason, (PostCancelOrderResponse response) ->
        {
            //remove loading state
            setProcessingBackground(false);

            Order order = response.getOrder();
            // Location tracking for the canceled order stops, and the order is stored back in the
            // core module before navigation.
            coreModule.stopAnyLocationTracking(order.getId());
            coreModule.addOrder(order);
            receipt.setStatus(response.getOrder().getStatus());
            if (getArguments() != null && getArguments().getBoolean("bundle_source_is_list",
                false))
            {
                showOrderStatus(response.getOrder().getId());
                getParentFragmentManager().popBackStack();
            } else if (getActivity() != null)
            {
                getActivity().finish();
            }
        }, error ->
        {
            //remove loading state
            setProcessingBackground(false);

            // For error code 1013, the receipt is marked unable to cancel, the cancel row is
            // hidden and a dialog offers a call to the venue. Other errors go to the shared
            // handler while the fragment is attached.
            if (GsonRequest.buildErrorResponse(error.networkResponse).getCode() == 1013)
            {
                receipt.setAbleToCancel(false);

                hideCancelButton();

                showErrorCancelOrderDialog();
            } else if (getContext() != null)
            {
                ErrorHelper.handleError(getContext(), error);
            }
        });
    }

    private void showErrorCancelOrderDialog()
    {
        // The positive button runs callVenue. The dialog's show listener sets that button's
        // typeface to bold.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
            getContext(),
            getString("dialog_cancel_order_failed_title"),
            getString("dialog_cancel_order_failed_body"),
            getString("call"), getString("cancel"),
            null, view -> callVenue(),
            null, (DialogInterface dialog) -> ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                .setTypeface(Typeface.DEFAULT, Typeface.BOLD));
    }

    /**
     * Needs order to be loaded, because the calling code and phone number come from its venue.
     * BidiFormatter wraps the joined number so it keeps its direction inside right-to-left text.
     */
    private void callVenue()
    {
        BidiFormatter bidiFormatter = BidiFormatter.getInstance();
        VenueInfo venueInfo = order.getVenueInfo();
        String phoneNumber = bidiFormatter.unicodeWrap(venueInfo.getCountry().getCallingCode() + " "
            + venueInfo.getPhone());
        // When checkSelfPermission returns true, the call goes into the permission flow. If a
        // rationale should be shown, a direct request is made; otherwise a dialog points to the
        // app settings. Only a false result starts the dial intent.
        if (PermissionsActivity.Permissions.PHONE.checkSelfPermission(getContext()))
        {
            if (PermissionsActivity.Permissions.PHONE.shouldShowRequestPermissionRationale(getActivity()))
            {
                PermissionsActivity.Permissions.PHONE.requestPermission(getActivity());
            } else
            {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                    getContext(),
                    getString("permissions_phone_title"),
                    getString("permissions_phone_message"),
                    getString("go_to_settings"),
                    (view) -> MenuUtils.openAppInfo(getContext(), getContext().getPackageName()));
            }
        } else
        {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }
    }

    /**
     * Takes the position one less than the number of attached children. For example, 6 attached
     * children give position 4. That row is hidden only if its holder is a CancelOrderViewHolder;
     * a missing view or another holder type leaves the list unchanged.
     */
    private void hideCancelButton()
    {
        LinearLayoutManager layoutManager =
            (LinearLayoutManager) recieptsInfoList.getLayoutManager();
        if (layoutManager != null)
        {
            View view = layoutManager.findViewByPosition(layoutManager.getChildCount() - 2);
            if (view != null)
            {
                RecyclerView.ViewHolder viewHolder =
                    recieptsInfoList.getChildViewHolder(view);
                if (viewHolder instanceof ReceiptInfoListAdapter.CancelOrderViewHolder)
                {
                    ReceiptInfoListAdapter.CancelOrderViewHolder holder =
                        (ReceiptInfoListAdapter.CancelOrderViewHolder) viewHolder;
                    holder.setVisibility(false);
                }
            }
        }
    }

    @Override
    public void onCancelTimeExpired()
    {
        // The cancel deadline has passed, so every row is rebound and the adapter redraws the
        // cancel row from the receipt.
        receiptInfoListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onNotificationReceived(long orderId, OrderStatus status)
    {
        // A cancel notification for this receipt's order ends the screen through the coordinator.
        // Its order's other notifications are handled only once that order is loaded. A false
        // return leaves the notification to other handlers.
        if (status == OrderStatus.CANCELED && receipt != null && orderId == receipt.getId())
        {
            receipt.setStatus(status);
            receiptCoordinator.onReceiptCanceled();
            return true;
        } else if (order != null && orderId == order.getId())
        {
            // The notification carries only the id and status, so the full order is re-read from
            // the cache before the card redraws and the status popup opens.
            order = coreModule.getOrderById(orderId);
            handleOrderStatus(order);
            showOrderStatus(orderId);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Arrives only for receipts registered as pending in onResume or the receipt callback. The
     * order field is replaced only when one was already loaded. The receipt takes the new status
     * and deadline before the card and cancel row redraw.
     */
    @Override
    public void onOrderUpdated(Order order)
    {
        if (this.order != null)
        {
            this.order = order;
        }
        receipt.setStatus(order.getStatus());
        receipt.setCancelUntil(order.getCancelUntil());
        handleOrderStatus(order);
        handleCancelButton();
    }

    /**
     * Opens the popup in its status flow for the given id, with a flag marking that it was started
     * from a receipt.
     */
    private void showOrderStatus(long receiptId)
    {
        Intent intent = new Intent(getApplicationContext(), PopupActivity.class);
        PopupFlow.STATUS.attachTo(intent);
        intent.putExtra("intent_order_from_receipt", true);
        intent.putExtra("intent_order_data", receiptId);
        startActivity(intent);
    }

    /**
     * Rebinds the adapter with the current receipt, passes a canceled receipt to the coordinator,
     * resets the toolbar title, colors and divider, and redraws the status card once an order is
     * loaded.
     */
    @Override
    public void onUpdateView()
    {
        super.onUpdateView();
        if (receiptInfoListAdapter != null)
        {
            receiptInfoListAdapter.notifyCustomDataSetChanged(receipt);
        }

        // A receipt already seen as canceled when the view updates is reported to the coordinator
        // here too, not only through a notification.
        if (receipt != null && receipt.getStatus() == OrderStatus.CANCELED)
        {
            receiptCoordinator.onReceiptCanceled();
        }

        if (receipt != null)
        {
            receiptCoordinator.setToolbarTitle(
                getString("receipt_with_number",
                    new StringResourceParameter("receipt", getString("receipt")),
                    new StringResourceParameter("receipt_number", receipt.getReceiptNumber())
                ));
        }

        receiptCoordinator.setActionbarColor(ResourceManager.
            getBackgroundDefault(getContext()));
        receiptCoordinator.setStatusbarColor(ResourceManager.
            getBackgroundDefault(getContext()));
        receiptCoordinator.setToolbarDividerVisibility(View.INVISIBLE);

        if (order != null)
        {
            handleOrderStatus(order);
        }
    }

    /**
     * Each call builds a new layout manager and adapter, so any earlier adapter and its row state
     * are replaced. The toolbar title is set from the receipt number.
     */
    private void setData(Receipt receipt, OrderLoyaltyInfo orderLoyaltyInfo)
    {
        LinearLayoutManager orderInfoLayoutManager = new LinearLayoutManager(getContext());
        receiptInfoListAdapter = new ReceiptInfoListAdapter(getContext(), this.receipt,
            orderLoyaltyInfo, this);

        recieptsInfoList.setLayoutManager(orderInfoLayoutManager);
        recieptsInfoList.setAdapter(receiptInfoListAdapter);

        receiptCoordinator.setToolbarTitle(
            getString("receipt_with_number",
                new StringResourceParameter("receipt", getString("receipt")),
                new StringResourceParameter("receipt_number", receipt.getReceiptNumber())));
    }

    /**
     * Pushes the receipt into the adapter, then redraws the cancel row in place when it is
     * attached at the same position hideCancelButton checks.
     */
    private void handleCancelButton()
    {
        if (receiptInfoListAdapter != null)
        {
            receiptInfoListAdapter.updateData(receipt);
        }
        LinearLayoutManager layoutManager =
            (LinearLayoutManager) recieptsInfoList.getLayoutManager();
        if (layoutManager != null)
        {
            View view = layoutManager.findViewByPosition(layoutManager.getChildCount() - 2);
            if (view != null)
            {
                RecyclerView.ViewHolder viewHolder =
                    recieptsInfoList.getChildViewHolder(view);
                if (viewHolder instanceof ReceiptInfoListAdapter.CancelOrderViewHolder)
                {
                    ReceiptInfoListAdapter.CancelOrderViewHolder holder =
                        (ReceiptInfoListAdapter.CancelOrderViewHolder) viewHolder;
                    holder.updateUI(receipt);
                }
            }
        }
    }

    private void handleOrderStatus(Order order)
    {
        // refunded receipts never show the status card
        boolean isRefunded = receipt != null
            && receipt.getPaymentInfo().getStatus().isRefundPaymentStatus();
        // Example: a pending order on a refunded receipt gives isRefunded true and shouldShow
        // false, so the card is gone. The content description is set whether the card shows or
        // not.
        boolean shouldShow = order != null && order.isPending() && !isRefunded;
        orderStatusCard.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
        orderStatusCard.setContentDescription(AccessibilityHandler.get().getCallback().getReceiptOrderStatusCard());

        if (shouldShow)
        {
            orderStatusCard.setCardBackground(order);
            orderStatusCard.setTitle(OrderUtil.getStatusCardDescriptionString(order,
                coreModule.isLocationTrackingStarted(order.getId()), getApplicationContext()));
            orderStatusCard.setDescription(order.getVenueInfo().getName()
                + " \u2022 " + CurrencyUtils.getFormattedLocalizedCurrency(
                order.getTotal(),
                getApplicationContext(),
                order.getVenueInfo()));
            // The listener captures this call's order and replaces any earlier one. From the list
            // it opens the status popup; otherwise it finishes the activity.
            orderStatusCard.setOnClickListener((View view) ->
            {
                if (getArguments() != null && getArguments().getBoolean("bundle_source_is_list", false))
                {
                    showOrderStatus(order.getId());
                } else
                {
                    requireActivity().finish();
                }
            });
            // The ETA title replaces the status text only for a placed smart order whose customer
            // has not arrived and whose location tracking has already started.
            if (order.isSmartOrder() && order.isPlaced() && !order.isCustomerArrived()
                && coreModule.isLocationTrackingStarted(order.getId()))
            {
                observeLocationTracking(order.getId());
            }
        }
    }

    /**
     * The title first shows the ETA saved in preferences, then the live data keeps it current. The
     * observer is tied to the view lifecycle owner, so it stops when the view is destroyed.
     */
    private void observeLocationTracking(long orderId)
    {
        orderStatusCard.setTitle(OrderUtil.getStatusCardDescriptionSmartOrderETA(Preferences
            .getETAForSmartOrder(getApplicationContext(), order.getId())));
        if (!isObserveTracking)
        {
            coreModule.getETAForUniqueWorkLiveData(orderId)
                .observe(getViewLifecycleOwner(), (Double estimateOrderDeliveryTime) ->
                {
                    // only non-negative estimates update the title
                    if (estimateOrderDeliveryTime >= 0)
                    {
                        orderStatusCard.setTitle(OrderUtil.getStatusCardDescriptionSmartOrderETA(
                            estimateOrderDeliveryTime));
                    }
                });
            isObserveTracking = true;
        }
    }

    @Override
    public void onDriverTrackingClicked(Order order)
    {
        //no op
    }

    /**
     * True sets alpha to 0.4, adds the touch interceptor, makes the status card unclickable and
     * shows the progress bar. False reverses each step. The cancel callbacks pair every true with
     * a false.
     */
    public void setProcessingBackground(boolean shouldProcess)
    {
        recieptsInfoList.setAlpha(shouldProcess ? 0.4f : 1.0f);
        if (shouldProcess)
        {
            recieptsInfoList.addOnItemTouchListener(itemTouchInterceptListener);
        } else
        {
            recieptsInfoList.removeOnItemTouchListener(itemTouchInterceptListener);
        }
        orderStatusCard.setAlpha(shouldProcess ? 0.4f : 1.0f);
        clickableView(orderStatusCard, !shouldProcess);
        progressBar.setVisibility(shouldProcess ? View.VISIBLE : View.GONE);

    }


    /**
     * Runs from onCreateView, before any receipt is loaded, so the reorder click handler checks
     * the coordinator and receipt only at click time.
     */
    private View initView(View view)
    {
        receiptCoordinator.setActionbarColor(ResourceManager.
            getBackgroundPoop(getContext()));
        recieptsInfoList = view.findViewById(R.id.receipt_info_list);
        recieptsInfoList.setNestedScrollingEnabled(false);
        orderStatusCard = view.findViewById(R.id.order_status_card);
        progressBar = view.findViewById(R.id.progress_bar);
        buttonOrderAgain = view.findViewById(R.id.button_order_again);
        initButton(getString("reorder_cta"), v ->
        {
            if (receiptCoordinator != null && receipt != null)
            {
                // Receipt and venue ids are narrowed to int for the coordinator call.
                receiptCoordinator.onOrderAgainClickFromReceipts((int) receipt.getId(),
                    (int) receipt.getVenueInfo().getId(), receipt.getOrderType());
            }
        });
        view.findViewById(R.id.receipt_info_layout).setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        setBackground();
        return view;
    }

    private void initButton(String title, View.OnClickListener onClickListener)
    {
        buttonOrderAgain.setTitle(title);
        buttonOrderAgain.setButtonContentDescription(AccessibilityHandler.get().getCallback().getStatusHereButton());
        // The list's bottom padding needs the button's measured height, which is known only at the
        // first draw. A one-shot pre-draw listener adds that height plus a fixed item height and
        // turns off clip-to-padding, so rows still draw in the padded area while scrolling.
        buttonOrderAgain.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // Removing itself first keeps the padding from being recomputed on every later
                // frame.
                buttonOrderAgain.getViewTreeObserver().removeOnPreDrawListener(this);
                recieptsInfoList.setPadding(0, 0, 0,
                    buttonOrderAgain.getHeight() + getApplicationContext().getResources().
                        getDimensionPixelOffset(R.dimen.enter_code_simple_item_height));
                recieptsInfoList.setClipToPadding(false);
                return true;
            }
        });
        buttonOrderAgain.setOnClickListener(onClickListener);
    }

    private void setBackground()
    {
        // The status card gets the default background, while initView gives the screen root a
        // different background color.
        orderStatusCard.setBackgroundColor(ResourceManager.
            getBackgroundDefault(getContext()));
    }
}
