/*
 * Shows a user's delivery addresses in a RecyclerView: one row per address, followed by a Google
 * image row when the location provider is Google, or a single empty-state row when there are no
 * addresses. updateData rebuilds the private DataItem list. The RecyclerView callbacks read each
 * item's ViewType to create one of three holders. Only address rows are bound per position, while
 * the Google and empty rows are fully set up when their holders are built. Tapping an address row
 * hands the Address kept in the view's tag to the OnItemClick callback.
 */
package com.dorrifen.menuwhite.adapters.delivery;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;
import com.dorrifen.menuwhite.views.molecules.subcategory.SubcategoryView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.models.Address;
import com.dorrifen.sdk.models.LocationProvider;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.ArrayList;
import java.util.List;

public class DeliveryAddressesAdapter extends RecyclerView.Adapter {

    /**
     * Supplies the "no_results" text shown by the empty-state row.
     */
    private StringResourceManager resources = StringResourceManager.get();
    /**
     * Rows in display order, so an index here equals the adapter position.
     */
    private List<DataItem> data;
    private List<Address> addresses;
    private Context context;
    private OnItemClick onItemClick;

    public DeliveryAddressesAdapter(Context context, OnItemClick onItemClick) {
        this.context = context;
        this.onItemClick = onItemClick;

        this.data = new ArrayList<>();
    }

    /**
     * Update the list based on the addresses information.
     *
     * @param addresses List of addresses of the User
     */
    public void updateData(LocationProvider location, @Nullable List<Address> addresses) {

        // Clearing before refilling keeps rows from an earlier call from lingering.
        if (data==null) {
            data = new ArrayList<>();
        }
        data.clear();

        // A null or empty list yields exactly one EMPTY row and returns early, so no Google row is
        // added in that case even when the provider is Google.
        if ((addresses == null) || addresses.isEmpty()) {
            data.add(new DataItem(ViewType.EMPTY));
            notifyDataSetChanged();
            return;
        }

        // Example: two addresses with provider GOOGLE give [ADDRESS, ADDRESS, GOOGLE], so
        // getItemCount returns 3; with any other provider it returns 2.
        for (Address a : addresses) {
            data.add(new DataItem(ViewType.ADDRESS).setAddress(a));
        }

        if (location == LocationProvider.GOOGLE) {
            data.add(new DataItem(ViewType.GOOGLE));
        }

        // The whole list is reported as changed because rows are rebuilt rather than compared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Converts the int from getItemViewType back to the enum to choose which holder to build.
        ViewType v = ViewType.toViewType(viewType);

        switch (v) {
            case ADDRESS:
                return new AddressViewHolder();

            case GOOGLE:
                return new GoogleViewHolder();

            case EMPTY:
                return new EmptyStateViewHolder();

            default:
                return new AddressViewHolder();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only address rows need per-position data; the other holders fill their content in their
        // constructors.
        ViewType type = ViewType.toViewType(getItemViewType(position));

        if (type == ViewType.ADDRESS) {
            AddressViewHolder varies = (AddressViewHolder) holder;
            handleAddress(varies, getItem(position));
        }
    }

    private void handleAddress(AddressViewHolder holder, DataItem dataItem) {
        // Storing the Address as the view's tag lets the single onClick handler know which address
        // was tapped without looking up a position.
        holder.setTitle(dataItem.getAddress().getFormattedAddress());
        holder.setTag(dataItem.address);
        holder.setOnClickListener(this::onClick);
    }

    /**
     * Reads back the tag set in handleAddress and does nothing when no callback was supplied.
     */
    private void onClick(View v) {
        if (onItemClick != null) {
            onItemClick.onItemClicked((Address) v.getTag());
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while data is null.
        return (data != null)?data.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the enum's stored int (0, 1 or 2), which onCreateViewHolder maps back to a
        // ViewType.
        return getItem(position).viewType.toInt();
    }

    private DataItem getItem(int position) {
        return data.get(position);
    }

    private enum ViewType {
        ADDRESS(0),
        GOOGLE(1),
        EMPTY(2);

        int viewType;

        ViewType(int viewType) {
            this.viewType = viewType;
        }

        public int toInt() {
            return viewType;
        }

        /**
         * Searches the three constants in order; an int that matches none of them yields null.
         */
        public static ViewType toViewType(int viewType) {
            for (ViewType type : ViewType.values()) {
                if (type.toInt() == viewType) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * One row: its type and, for ADDRESS rows only, the address it shows.
     */
    private class DataItem {

        private ViewType viewType;
        private Address address;

        DataItem(ViewType viewType) {
            this.viewType = viewType;
        }

        /**
         * Returns this so that creating and filling an item fits in one expression.
         */
        private DataItem setAddress(Address address) {
            this.address = address;
            return this;
        }

        private Address getAddress() {
            return address;
        }
    }

    // Address item view holder
    private class AddressViewHolder extends RecyclerView.ViewHolder {
        /**
         * Each address row is a SimpleItemView with a background that changes colour when pressed.
         */
        private AddressViewHolder() {
            super(new SimpleItemView(context, 0));

            ((SimpleItemView) itemView).setDividerStyle(2);
            this.itemView.setBackground(ResourceManager.getBackgroundDefaultToColorPressed(context));
        }

        public void setTitle(String text) {
            ((SimpleItemView) itemView).setTitle(text);
        }

        public void setOnClickListener(View.OnClickListener listener) {
            this.itemView.setOnClickListener(listener);
        }

        public void setTag(Object tag) {
            this.itemView.setTag(tag);
        }
    }

    // Google Item view holder
    private class GoogleViewHolder extends RecyclerView.ViewHolder {
        private GoogleViewHolder() {
            // Passes both the brand asset named google_mobile and the bundled google_mobile
            // drawable to setImage, then gives the image a transparent background and wrap-content
            // size aligned to the start.
            super(new MenuImageView(context));

            ((MenuImageView) itemView)
                    .setImage(
                            BrandResourceManager.get().getAsset(context, "google_mobile"),
                            DrawablesUtil.getDrawableById(context, R.drawable.google_mobile)
                    );

            itemView.setBackgroundColor(Color.TRANSPARENT);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.gravity = Gravity.START;
            itemView.setLayoutParams(layoutParams);
        }
    }

    // Empty state view holder
    private class EmptyStateViewHolder extends RecyclerView.ViewHolder {
        private EmptyStateViewHolder() {
            // A static row titled with the no_results string, with no disclosure arrow and no
            // image.
            super(new SubcategoryView(context));

            itemView.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
            ((SubcategoryView) itemView).setTitle(resources.getString("no_results"));

            ((SubcategoryView) itemView).setDisclosureArrow(false);
            ((SubcategoryView) itemView).setImageUrl(null);
        }
    }

    /**
     * Called with the Address of the row the user tapped.
     */
    public interface OnItemClick {
        void onItemClicked(Address address);
    }

}
