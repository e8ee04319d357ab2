/*
 * Shows DeliveryVenue items in a RecyclerView, one DefaultVenueView per row, and reports row taps
 * to a listener. The caller passes the list to setVenues. RecyclerView then builds rows through
 * getVenueView and fills them in bind, which hands the content to VenueUtils and routes clicks to
 * the adapter's listener.
 */
package com.dorrifen.menuwhite.adapters.storefinder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.VenueUtils;
import com.dorrifen.menuwhite.views.molecules.venueviews.DefaultVenueView;
import com.dorrifen.sdk.models.DeliveryVenue;

import java.util.ArrayList;
import java.util.List;

public class StoreFinderDeliveryVenuesAdapter extends RecyclerView.Adapter<StoreFinderDeliveryVenuesAdapter.ViewHolder> {

    public interface OnDeliveryVenueClickListener {
        void onVenueClicked(String id, DeliveryVenue venue);
    }

    /**
     * Starts empty, so getItemCount is 0 before setVenues runs. setVenues stores the caller's list
     * object itself, not a copy.
     */
    private List<DeliveryVenue> venueList = new ArrayList<>();
    private OnDeliveryVenueClickListener venueClickListener;

    public StoreFinderDeliveryVenuesAdapter(OnDeliveryVenueClickListener listener) {
        this.venueClickListener = listener;
    }

    /**
     * A null list is ignored and the current rows stay. Any other list replaces them, and every
     * row is redrawn.
     */
    public void setVenues(List<DeliveryVenue> venueList) {
        if (venueList != null) {
            this.venueList = venueList;
            notifyDataSetChanged();
        }
    }

    @Override
    public StoreFinderDeliveryVenuesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreFinderDeliveryVenuesAdapter.ViewHolder(getVenueView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(StoreFinderDeliveryVenuesAdapter.ViewHolder holder, int position) {
        holder.bind(position, venueList.get(position));
    }

    @Override
    public int getItemCount() {
        return venueList.size();
    }

    /**
     * Protected so a subclass can supply its own row view. bind copies the layout params set here
     * before it changes the top margin.
     */
    protected DefaultVenueView getVenueView(Context context) {
        DefaultVenueView venueView = new DefaultVenueView(context);
        venueView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return venueView;
    }

    /**
     * Inner rather than static, so its click handler can reach the adapter's listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private DefaultVenueView venueView;

        public ViewHolder(DefaultVenueView venueView) {
            super(venueView);
            this.venueView = venueView;
            venueView.setBackgroundColor(ResourceManager.getBackgroundDefault(venueView.getContext()));
        }

        public void bind(int position, DeliveryVenue venue) {
            Context context = venueView.getContext();
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(venueView.getLayoutParams());
            // Only the first row gets the margin_8 gap. Other rows set it back to 0 because a
            // recycled holder that last showed row 0 would otherwise keep the gap.
            layoutParams.topMargin = position == 0 ? context.getResources().getDimensionPixelSize(R.dimen.margin_8) : 0;
            venueView.setLayoutParams(layoutParams);

            VenueUtils.populateDefaultVenueWithDeliveryPromiseView(context, venue, venueView);

            venueView.setImageUrl(null);
            venueView.setDividerStyle(1);
            // The id is the position captured at bind time, so a tap on the third row reports "2".
            venueView.setOnClickListener((v) -> onVenueClick(venue, String.valueOf(position)));
        }

        private void onVenueClick(DeliveryVenue venue, String id) {
            // The constructor accepts a null listener; taps are then dropped.
            if (venueClickListener != null) {
                venueClickListener.onVenueClicked(id, venue);
            }
        }
    }
}
