/*
 * Lists manual locations as tappable rows that show each location's name, and reports a tapped
 * location to a ManualLocationListener set through setManualLocationListener. The adapter keeps
 * the caller's list and builds each row in the inner ViewHolder, whose constructor styles a
 * SimpleItemView. Binding then fills in the name, tag, accessibility text and click handler for
 * the row's position.
 */
package com.dorrifen.menuwhite.adapters.locationmanual;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.ManualLocation;

import java.util.List;

public class ManualLocationAdapter extends RecyclerView.Adapter<ManualLocationAdapter.ManualLocationViewHolder> {

    private Context context;
    private List<ManualLocation> locations;
    private ManualLocationListener listener;

    public interface ManualLocationListener {
        void selectManualLocation(ManualLocation location);
    }

    /**
     * The list reference is stored as given, so getItemCount and binding follow later changes to
     * it.
     */
    public ManualLocationAdapter(List<ManualLocation> locations, Context context) {
        this.locations = locations;
        this.context = context;
    }

    @Override
    public ManualLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ManualLocationViewHolder();
    }

    @Override
    public void onBindViewHolder(ManualLocationViewHolder holder, int position) {
        ManualLocation location = locations.get(position);
        handleLocations(holder, location);
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    private void handleLocations(ManualLocationViewHolder holder, ManualLocation location) {
        holder.setCityName(location.getName());
        holder.setTag(location.getName());
        // Neither accessibility call takes the location, so these descriptions do not depend on
        // the location being bound.
        holder.setContentDescription(AccessibilityHandler.get().getCallback().getSelectLocationManualLocationCell());
        holder.setTitleContentDescription(AccessibilityHandler.get().getCallback().getSelectLocationManualLocationTitleLabel());
        // The lambda captures this bind's location and each bind replaces the click listener, so a
        // recycled row reports its current location.
        holder.setOnClickListener(view -> safeTriggerListener(location));
    }


    public void setManualLocationListener(ManualLocationListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the listener at click time, so it may be set after binding; with none set, taps are
     * ignored.
     */
    private void safeTriggerListener(ManualLocation location) {
        if (listener != null) {
            listener.selectManualLocation(location);
        }
    }

    /**
     * Being an inner class, its constructor reads the adapter's context; the private constructor
     * is called from onCreateViewHolder.
     */
    class ManualLocationViewHolder extends RecyclerView.ViewHolder {

        private ManualLocationViewHolder() {
            super(new SimpleItemView(context, 3));
            ((SimpleItemView) itemView).setDividerStyle(2);

            itemView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));

        }

        void setCityName(String cityName) {
            ((SimpleItemView) itemView).setTitle(cityName);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            itemView.setOnClickListener(listener);
        }

        public void setTag(Object tag) {
            itemView.setTag(tag);
        }

        public void setContentDescription(String contentDescription) {
            itemView.setContentDescription(contentDescription);
        }

        public void setTitleContentDescription(String titleContentDescription) {
            ((SimpleItemView) itemView).setTitleContentDescription(titleContentDescription);
        }
    }
}
