/*
 * Lists a customer's orders as StatusCard rows; each title reflects the order's status, and each
 * description joins the venue name with the localized order total. Some cards switch to an ETA
 * title: smart orders that are placed, where the customer has not arrived and location tracking
 * has started. Such a card shows the ETA saved in Preferences first, then live updates from a
 * LiveData supplied by MenuCoreModule. Observers are bound to the card's context, which must
 * therefore be a LifecycleOwner. mapLiveData keeps the last LiveData per order id, so a rebind can
 * drop the old observers before it subscribes again.
 */
package com.dorrifen.menuwhite.adapters.status;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.OrderUtil;
import com.dorrifen.menuwhite.views.molecules.statuscard.StatusCard;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {

    /**
     * Keyed by order id; the entry for a tracked order is replaced each time that order's card is
     * bound.
     */
    private Map<Long, LiveData<Double>> mapLiveData = new HashMap<>();

    /**
     * Starts with an empty list, so nothing is shown until setListOfOrders supplies orders.
     */
    public StatusAdapter(Context context, ItemClickedListener listener) {
        listOfOrders = new ArrayList<>();
        this.listener = listener;
        this.context = context;
    }

    private MenuCoreModule coreModule = MenuCoreModule.get();

    public StatusAdapter(Context context, ItemClickedListener listener, List<Order> listOfOrders) {
        this.listOfOrders = listOfOrders;
        this.listener = listener;
        this.context = context;
    }

    public void setListOfOrders(List<Order> listOfOrders) {
        this.listOfOrders = listOfOrders;
        // A full refresh: every visible card is rebound, which also re-subscribes the ETA observer
        // of any tracked order.
        notifyDataSetChanged();
    }

    public interface ItemClickedListener {
        void onItemClicked(Order order);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    private List<Order> listOfOrders;
    private final ItemClickedListener listener;
    private Context context;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(getStatusCarView(context));
    }

    /**
     * The accessibility labels do not depend on the order, so they are fetched once when the card
     * is created rather than on every bind.
     */
    private StatusCard getStatusCarView(Context context) {
        StatusCard statusCard = new StatusCard(context);

        statusCard.setContentDescription(AccessibilityHandler.get().getCallback().getOrdersScreenOrderCard());
        statusCard.setTitleContentDescription(AccessibilityHandler.get().getCallback().getOrdersScreenOrderCardTitle());
        statusCard.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getOrdersScreenOrderCardDescription());

        // The casts that follow only work because LinearLayout.LayoutParams were assigned on this
        // line; the left, right and bottom margins all come from the same dimension resource.
        statusCard.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) statusCard.getLayoutParams()).leftMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
        ((LinearLayout.LayoutParams) statusCard.getLayoutParams()).rightMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
        ((LinearLayout.LayoutParams) statusCard.getLayoutParams()).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_8);
        return statusCard;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Order order = listOfOrders.get(position);

        StatusCard statusCard = (StatusCard) viewHolder.itemView;
        statusCard.setCardBackground(order);
        // The title also takes the order's current tracking state from MenuCoreModule, so two
        // orders with the same status can get different titles.
        statusCard.setTitle(OrderUtil.getStatusCardDescriptionString(order, coreModule.isLocationTrackingStarted(order.getId()), viewHolder.itemView.getContext()));

        String description = order.getVenueInfo().getName() + " \u2022 " +
                CurrencyUtils.getFormattedLocalizedCurrency(order.getTotal(), context,  order.getVenueInfo());

        statusCard.setDescription(description);
        // The order is kept as the tag so that both the click handler and the ETA observer can
        // tell which order a recycled card shows now.
        statusCard.setTag(order);
        statusCard.setOnClickListener(v -> {
            if (listener != null) {
                // Reads the order from the tag at click time rather than capturing it, so the
                // order currently bound is the one reported.
                listener.onItemClicked((Order) v.getTag());
            }
        });

        // All four conditions must hold; for example, a placed smart order whose customer has
        // already arrived keeps the status title set above.
        if (order.isSmartOrder() && order.isPlaced() && !order.isCustomerArrived() && coreModule.isLocationTrackingStarted(order.getId())) {
            observeLocationTracking(statusCard, order);
        }
    }

    private void observeLocationTracking(StatusCard statusCard, Order order) {
        // Shows the saved ETA at once, so the card has an ETA title before the LiveData delivers
        // its first value.
        statusCard.setTitle(OrderUtil.getStatusCardDescriptionSmartOrderETA(Preferences.getETAForSmartOrder(context, order.getId())));

        LiveData<Double> liveData = mapLiveData.get(order.getId());

        if (liveData != null) {
            // Removes this order's earlier observers from the card's lifecycle owner, so rebinding
            // does not stack one more observer on each bind.
            liveData.removeObservers((LifecycleOwner) statusCard.getContext());
            mapLiveData.remove(liveData);
        }

        liveData = coreModule.getETAForUniqueWorkLiveData(order.getId());

        liveData.observe((LifecycleOwner) statusCard.getContext(), eta -> {
            // Negative ETA values are skipped, and the identity check on the tag stops an update
            // from landing on a card that has since been rebound to another order.
            if (eta >= 0 && statusCard.getTag() == order) {
                statusCard.setTitle(OrderUtil.getStatusCardDescriptionSmartOrderETA(eta));
            }
        });

        mapLiveData.put(order.getId(), liveData);
    }

    @Override
    public int getItemCount() {
        // A null list, which can come from the three-argument constructor or from
        // setListOfOrders(null), counts as zero rows.
        return listOfOrders == null ? 0 : listOfOrders.size();
    }
}
