/*
 * Shows DirectoryVenue items in a RecyclerView, one DefaultVenueView per row, and reports row taps
 * to a listener. setVenues stores both the list and a DirectoryType. Each bind passes the current
 * DirectoryType to VenueUtils along with the venue, so every row is filled according to that type.
 */
package com.dorrifen.menuwhite.adapters.storefinder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.VenueUtils;
import com.dorrifen.menuwhite.views.molecules.venueviews.DefaultVenueView;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;

import java.util.ArrayList;
import java.util.List;

public class StoreFinderListAdapter extends RecyclerView.Adapter<StoreFinderListAdapter.ViewHolder> {

    public interface OnVenueClickListener {
        void onVenueClicked(String id, DirectoryVenue venue);
    }

    /**
     * Starts empty, so getItemCount is 0 until setVenues supplies a list. The caller's list object
     * is stored itself, not a copy.
     */
    private List<DirectoryVenue> venueList = new ArrayList<>();
    private OnVenueClickListener venueClickListener;
    /**
     * Read at bind time rather than when a list is set, so rows bound later use whatever type is
     * current then.
     */
    private DirectoryType directoryType = DirectoryType.NEAREST;

    public StoreFinderListAdapter(OnVenueClickListener listener) {
        this.venueClickListener = listener;
    }

    public void setVenues(DirectoryType directoryType, List<DirectoryVenue> venueList) {
        // The type is replaced even when venueList is null. In that case no redraw is requested,
        // and rows already on screen keep their old type until they are rebound.
        this.directoryType = directoryType == null ? DirectoryType.NEAREST : directoryType;

        if (venueList != null) {
            this.venueList = venueList;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getVenueView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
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
     * Inner rather than static, so bind can read directoryType and the click handler can reach the
     * listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private DefaultVenueView venueView;

        public ViewHolder(DefaultVenueView venueView) {
            super(venueView);
            this.venueView = venueView;
            venueView.setBackgroundColor(ResourceManager.getBackgroundDefault(venueView.getContext()));
        }

        public void bind(int position, DirectoryVenue venue) {
            Context context = venueView.getContext();
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(venueView.getLayoutParams());
            // Only the first row gets the margin_8 gap. Other rows reset it to 0 so a recycled
            // holder that last showed row 0 drops the gap.
            layoutParams.topMargin = position == 0 ? context.getResources().getDimensionPixelSize(R.dimen.margin_8) : 0;
            venueView.setLayoutParams(layoutParams);

            VenueUtils.populateDefaultVenueView(context, venue, venueView, directoryType);

            venueView.setImageUrl(null);
            venueView.setDividerStyle(1);
            // The id is the position captured at bind time, so a tap on the first row reports "0".
            venueView.setOnClickListener((v) -> onVenueClick(venue, String.valueOf(position)));
        }

        private void onVenueClick(DirectoryVenue venue, String id) {
            // The constructor accepts a null listener; taps are then ignored.
            if (venueClickListener != null) {
                venueClickListener.onVenueClicked(id, venue);
            }
        }
    }
}
