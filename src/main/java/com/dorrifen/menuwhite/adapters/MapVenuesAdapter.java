/*
 * Turns a list of directory venues into map card rows for a RecyclerView. Each row inflates the
 * venue card layout. A PagerVH, created with the directory type, binds the venue at that position
 * and reports taps to the listener given at construction.
 */
package com.dorrifen.menuwhite.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;

import java.util.ArrayList;
import java.util.List;

public class MapVenuesAdapter extends RecyclerView.Adapter<PagerVH> {

    public interface MapCardVenueListener {
        /**
         * position is the adapter index converted to a string by PagerVH.
         */
        void onVenueCardClicked(DirectoryVenue directoryVenue, String position);
    }

    /**
     * Starts empty, so getItemCount returns 0 before setData is called.
     */
    private List<DirectoryVenue> data = new ArrayList<>();
    private MapCardVenueListener listener;
    private DirectoryType directoryType;

    public MapVenuesAdapter(DirectoryType directoryType, MapCardVenueListener listener) {
        this.directoryType = directoryType;
        this.listener = listener;
    }

    /**
     * Only swaps the list reference and sends no notification, so callers must notify the adapter
     * themselves for the list to redraw.
     */
    public void setData(List<DirectoryVenue> data) {
        this.data = data;
    }

    @Override
    public PagerVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_map_card_venue, parent, false);

        return new PagerVH(v, directoryType);
    }

    @Override
    public void onBindViewHolder(PagerVH holder, int position) {
        holder.bind(data.get(position), position, listener);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
