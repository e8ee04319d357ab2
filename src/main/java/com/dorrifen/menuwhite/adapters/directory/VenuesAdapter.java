/*
 * Feeds a RecyclerView with a venue directory as a flat list of Data rows, each tagged with a
 * ViewType: an optional header, one row per venue, and either a progress row or an "all venues are
 * closed" paragraph. The constructor builds the rows from the venue list. refreshingInProcess
 * swaps the venue rows for a progress row while new results load, and updateDirectoryList replaces
 * everything but the header once they arrive. Binding fills each view, and a venue tap logs an
 * analytics event, then sends the user to the venue info screen, a cart-abandon dialog, the
 * takeout-type picker or the menu, depending on the core module's cart and order type.
 */
package com.dorrifen.menuwhite.adapters.directory;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.fragments.orderfragments.VenueInfoFragment;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.OrderType;
import com.dorrifen.menuwhite.utils.AlertDialogUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.utils.VenueUtils;
import com.dorrifen.menuwhite.views.MenuProgressBar;
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView;
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView;
import com.dorrifen.menuwhite.views.molecules.venueviews.LargeVenueView;
import com.dorrifen.menuwhite.views.molecules.venueviews.VenueView;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.locationmodels.ManualLocation;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;
import com.dorrifen.sdk.utils.Preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VenuesAdapter extends RecyclerView.Adapter<VenuesAdapter.Holder> {

    /**
     * Rows backing the list, one per position. It is rebuilt by getData and edited in place by the
     * refresh and update methods, which then send matching notify calls.
     */
    private List<Data> data;
    private DirectoryType directoryType;
    protected Context context;
    private BaseFragment fragment;
    private BaseCoordinator coordinator;
    private StringResourceManager resources = StringResourceManager.get();
    /**
     * Source venue list. It is kept apart from data so getPositionInVenueList can report a venue's
     * index without counting the header row.
     */
    private List<DirectoryVenue> restaurants;
    private ChangeManualLocationListener listener;
    /**
     * Written on each venue tap so the cart-abandon dialog's confirm callback can read the venue
     * chosen for that tap.
     */
    private Venue venueSelected;
    private RecyclerView recyclerView;
    private MenuCoreModule coreModule = MenuCoreModule.get();

    public VenuesAdapter(Context context, BaseFragment fragment, DirectoryType directoryType, List<DirectoryVenue> restaurants, RecyclerView recyclerView, BaseCoordinator coordinator){
        this.context = context;
        this.fragment = fragment;
        this.coordinator = coordinator;
        this.directoryType = directoryType;
        this.restaurants = restaurants;
        this.recyclerView = recyclerView;
        // Builds the rows at once so getItemCount is correct before the first layout.
        getData();
    }

    /**
     * Builds rows from restaurants. For example, DINE_IN with two venues gives [HEADER, VENUE,
     * VENUE], while NEAREST_HOME with an empty list gives just [PARAGRAPH].
     */
    private List<Data> getData(){

        data = new ArrayList<>();
        // NEAREST_HOME lists have no header row, so every position-based notify elsewhere treats 0
        // as the first venue for that type.
        if(directoryType !=  DirectoryType.NEAREST_HOME){
            data.add(new Data(ViewType.HEADER));
        }

        if(!CollectionUtils.isEmpty(restaurants)) {

            for (DirectoryVenue venue : restaurants) {
                data.add(new Data(ViewType.VENUE).setVenue(venue));
            }
        }

        // Only NEAREST_HOME shows the closed-venues paragraph on first build; updateDirectoryList
        // adds it for any type.
        if(directoryType == DirectoryType.NEAREST_HOME && restaurants.isEmpty())
            data.add(new Data(ViewType.PARAGRAPH));

        return data;
    }

    /**
     * Puts the list in a loading state: it removes each row that carries a venue and appends a
     * progress row. Header and paragraph rows stay.
     */
    public void refreshingInProcess() {
        int count = 0;
        Iterator<Data> iterator = data.iterator();
        while (iterator.hasNext()){
            if(iterator.next().getVenue() != null) {
                iterator.remove();
                count++;
            }
        }

        // The removed venue rows were contiguous, right after the header: from position 1, or
        // from 0 for NEAREST_HOME, which has no header.
        notifyItemRangeRemoved(directoryType != DirectoryType.NEAREST_HOME ? 1 : 0, count);
        // The progress row goes last so onBindViewHolder can stretch it down to the bottom of the
        // RecyclerView.
        data.add(new Data(ViewType.PROGRESS));
        notifyItemInserted(data.size() - 1);
        // Rebinds row 0 so a header, if present, hides its "change" link while a progress row
        // exists.
        notifyItemChanged(0);
    }

    /**
     * Replaces the list contents with venues. The header stays, and every other row, including
     * progress and paragraph, is removed before the new venue rows are added.
     */
    public void updateDirectoryList(List<DirectoryVenue> venues){

        // Taken before removal, so it counts any progress row. For example, header plus progress
        // is 2; with three new venues the new size is 4, so the full reload branch runs.
        int previousCount = data.size();
        restaurants = venues;
        Iterator<Data> iterator = data.iterator();
        while (iterator.hasNext()){
            ViewType viewType = iterator.next().viewType;
            if(viewType != ViewType.HEADER)
                iterator.remove();
        }

        for (DirectoryVenue venue : venues) {
            data.add(new Data(ViewType.VENUE).setVenue(venue));
        }

        // Data.equals compares only viewType, so this removes the first PARAGRAPH row, whatever
        // venue it holds.
        data.remove(new Data(ViewType.PARAGRAPH));

        // An empty result shows the closed-venues paragraph, for any directory type.
        if(restaurants.isEmpty() && !data.contains(new Data(ViewType.PARAGRAPH)))
            data.add(new Data(ViewType.PARAGRAPH));

        // Partial notifications are used only when there is a header, more than one venue and as
        // many rows as before. Otherwise the whole list is reloaded, since the row count may have
        // changed, for example when the paragraph appears or the progress row disappears.
        if(directoryType != DirectoryType.NEAREST_HOME && venues.size() > 1 && data.size() == previousCount) {
            // Example: header plus three venues before and after gives previousCount 4 and size 4,
            // so rows 1 to 3 and the header are refreshed in place.
            notifyItemRangeChanged(1, restaurants.size());
            notifyItemChanged(0);
        } else
            notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Maps the int from getItemViewType back to an enum. Any value that is not header,
        // progress or paragraph, null included, gets a venue view.
        ViewType type = ViewType.toViewType(viewType);
        View view = type == ViewType.HEADER ? getHeaderView() : type == ViewType.PROGRESS ? getProgressView() :
                type == ViewType.PARAGRAPH ? getParagraphView() : getVenueView();

        return new Holder(view);
    }

    private LargeHeadingView getHeaderView(){

        LargeHeadingView view = new LargeHeadingView(context, 0);
        view.setBackgroundColor(ResourceManager.getBackgroundDefault(context));
        view.setDividerStyle(3);
        view.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The params are read back to set a bottom margin of margin_48 below the header.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_48);
        return view;
    }

    /**
     * A full-width row holding a centered progress bar. Its height is later grown in
     * onBindViewHolder.
     */
    private View getProgressView(){

        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        MenuProgressBar bar = new MenuProgressBar(context);
        bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) bar.getLayoutParams()).gravity = Gravity.CENTER;
        layout.addView(bar);

        return layout;
    }

    private View getParagraphView(){

        ParagraphView paragraphView = new ParagraphView(context, 0);
        paragraphView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResourceManager.getButtonSecondary(context));
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.margin_8));
        paragraphView.setBackground(drawable);
        paragraphView.setDividerStyle(2);
        // The paragraph's only text is the closed-venues title; onBindViewHolder does nothing more
        // to it.
        paragraphView.setTitle(resources.getString("all_venues_are_closed"));

        return paragraphView;
    }

    protected VenueView getVenueView() {

        LargeVenueView view = new LargeVenueView(context);
        // Card width is the screen width less margin_24 on each side. The image height is two
        // thirds of that with integer division, so a 1000 px card gets a 666 px image.
        int width = Utils.getScreenWidth() - 2 * context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        view.getImageview().setLayoutParams(new LinearLayout.LayoutParams(view.getLayoutParams().width, width * 2/3));
        ((LinearLayout.LayoutParams) view.getImageview().getLayoutParams()).bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_9);
        // Headed directory lists space cards with a margin_31 bottom margin; NEAREST_HOME cards
        // have none.
        int dividerMargin = directoryType != DirectoryType.NEAREST_HOME ? context.getResources().getDimensionPixelSize(R.dimen.margin_31) : 0;

        if(directoryType == DirectoryType.NEAREST_HOME)
            view.setDescriptionMaxLines(1);

        ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin = dividerMargin;
        ViewCompat.setElevation(view, context.getResources().getDimensionPixelSize(R.dimen.elevation_level));
        view.setDividerStyle(directoryType != DirectoryType.NEAREST_HOME ? 0 : 3);
        return view;
    }


    /**
     * Dispatches on the row's stored type. PARAGRAPH rows need no binding, since their text is set
     * when the view is created.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {

        ViewType type = data.get(position).viewType;
        if (type == ViewType.HEADER)
            handleHeadingViewType(holder);

        else if(type == ViewType.PROGRESS){

            // stretch the progress item so it fills the remaining height of the list
            View lastItemView = holder.itemView;
            // The listener is added on each bind of this row and runs on every layout pass, so the
            // row can only grow, never shrink.
            lastItemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Gap between the list's bottom and this row's bottom. For example, with a
                    // 1200 px RecyclerView, a row ending at 900 px and 100 px tall, the minimum
                    // height becomes 400 px.
                    int heightOffset = (recyclerView == null? 0: recyclerView.getHeight()) - lastItemView.getBottom();
                    if (heightOffset>0) {
                        lastItemView.setMinimumHeight(lastItemView.getHeight()+ heightOffset);
                    }
                }
            });

        } else if(type == ViewType.VENUE)
            handleVenueViewType(holder, position);
    }

    @Override
    public int getItemCount() {
        return data == null? 0: data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the enum's fixed int, which onCreateViewHolder turns back with toViewType.
        return data.get(position).viewType.toInt();
    }

    protected DirectoryVenue getVenue(int position){
        // Returns null for header, progress and paragraph rows, since only venue rows have a venue
        // set.
        return data.get(position).getVenue();
    }

    public void setChangeManualLocationListener(ChangeManualLocationListener listener){
        this.listener = listener;
    }

    /* Holder */

    public class Holder extends RecyclerView.ViewHolder{
        public Holder(View itemView) {
            super(itemView);
        }
    }

    /* Inner Classes */

    public interface ChangeManualLocationListener{
        void changeLocationManually();
    }

    /**
     * Fills the header text and link for the current directory type.
     */
    private void handleHeadingViewType(Holder holder) {

        LargeHeadingView heading = (LargeHeadingView) holder.itemView;
        // NEAREST and NEAREST_HOME use "nearest", DINE_IN uses "dine_in", and every other type,
        // DELIVERY included, falls back to "takeout".
        heading.setTitle(directoryType == DirectoryType.NEAREST || directoryType == DirectoryType.NEAREST_HOME?
                resources.getString("nearest") :
                directoryType == DirectoryType.DINE_IN? resources.getString("dine_in") :
                        resources.getString("takeout"));

        // Only NEAREST, DINE_IN and TAKEOUT get a title content description; the other types keep
        // whatever the view already had.
        switch (directoryType) {
            case NEAREST:
                heading.setTitleContentDescription(AccessibilityHandler.get().getCallback().getNearestTitleLabel());
                break;
            case DINE_IN:
                heading.setTitleContentDescription(AccessibilityHandler.get().getCallback().getDineInTitleLabel());
                break;
            case TAKEOUT:
                heading.setTitleContentDescription(AccessibilityHandler.get().getCallback().getTakeoutTitleLabel());
                break;
            default:
                break;
        }

        heading.setBodyLinkContentDescription(AccessibilityHandler.get().getCallback().getChangeLocationButton());

        // DELIVERY headers get no location text, change link or click handler.
        if(directoryType != DirectoryType.DELIVERY){
            ManualLocation manualLocation = Preferences.getManualLocation(context);
            heading.setDescription(manualLocation != null? manualLocation.getName() : resources.getString("current_location"));
            // Data.equals matches any PROGRESS row, so the link is hidden for as long as
            // refreshingInProcess's progress row is present.
            if(data.contains(new Data(ViewType.PROGRESS)))
                heading.setBodyLink(null);
            else
                heading.setBodyLink(resources.getString("change"));

            // The click does nothing until setChangeManualLocationListener has supplied a
            // listener.
            heading.setBodyLinkClickListener(v -> {
                if(listener != null)
                    listener.changeLocationManually();
            });
        }
    }

    protected void handleVenueViewType(Holder holder, int position) {

        LargeVenueView venueView = (LargeVenueView) holder.itemView;
        DirectoryVenue venue = data.get(position).getVenue();
        // Fills the card from the venue. The code below adds accessibility labels, a click handler
        // and the NEAREST_HOME background.
        VenueUtils.populateLargeVenueView(context, venue, venueView, directoryType);
        
        if(directoryType == DirectoryType.NEAREST_HOME) {
            venueView.setContentDescription(AccessibilityHandler.get().getCallback().getOrdersScreenNearYouVenueCell());
            venueView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getOrdersScreenNearYouVenueName());
        }
        else {
            venueView.setContentDescription(AccessibilityHandler.get().getCallback().getVenueCell());
        }

        venueView.setImageUrl(null);
        // The position is stored on the view and read back at click time to find the row that was
        // tapped.
        venueView.setTag(position);
        venueView.setOnClickListener(v-> {

            Venue currentVenue = coreModule.getCurrentVenue();
            boolean emptyCart = coreModule.isCartEmpty();
            boolean hasOrderLevelDiscounts = coreModule.isItemOrderLevelDiscount();
            // Reads the tapped venue from the row at the tag position, which must still be a venue
            // row in data.
            venueSelected = data.get((int) v.getTag()).getVenue().getVenue();

            // Index among the source venues, not the adapter position, so the header does not
            // shift it.
            String positionInVenueList = getPositionInVenueList(venueSelected);
            fragment.getAnalyticsCallback().logEventData(
                    new EventData.Builder(OrderType.SELECT_STORE)
                            .addCustomAttribute(Attributes.SOURCE_PAGE.value(context), context.getString(fragment.getScreenName()))
                            .addCustomAttribute(Attributes.LINK_LOCATION.value(context), LinkLocations.STORE_FINDER_NEAREST.value(context))
                            .addCustomAttribute(Attributes.POSITION_IN_LIST.value(context), positionInVenueList)
                            .addCustomAttributes(Utils.getAnalyticsAttributesForVenue(context, venueSelected)).build());

            // A venue with no order types, or with delivery alone, opens its info screen with the
            // current order type cleared instead of a menu.
            if(venueSelected.noOrderTypes() || venueSelected.hasOnlyOrderType(com.dorrifen.sdk.models.OrderType.Type.DELIVERY)){
                coreModule.setCurrentOrderType(null);
                coordinator.onGoToVenueInfoScreen(venueSelected.getId(), VenueInfoFragment.InitialState.VENUES_LIST);
            }
            else if (currentVenue != null && currentVenue.getId() != venueSelected.getId() &&
                    (currentVenue.getId() == venueSelected.getId() || !emptyCart || hasOrderLevelDiscounts)) {
                AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(context,
                        resources.getString("abandon_cart_title"),
                        resources.getString("abandon_cart_message",
                                new StringResourceParameter("venue_name", currentVenue.getName())), resources.getString("new_order"),
                        resources.getString("cancel"),
                        confirmView -> {

                            // Confirming clears the cart, then opens the takeout-type picker for
                            // an open TAKEOUT venue that has both curbside and takeout, and the
                            // menu otherwise.
                            coreModule.clearCart();
                            if (directoryType == DirectoryType.TAKEOUT && venueSelected.isCurbsideAndTakeoutEnabled() && venueSelected.isOpenOrWillBeOpen()) {
                                coordinator.startSelectTakoutTypeScreen(fragment, venueSelected);
                            } else {
                                coordinator.onGoToMenuScreen(venueSelected, directoryType);
                            }

                        }, null);
            } else {
                com.dorrifen.sdk.models.OrderType orderType = coreModule.getCurrentOrderType();
                // In TAKEOUT lists, returning to the current venue with a non-empty cart keeps its
                // curbside or takeout order type and opens the menu for that type.
                if (directoryType == DirectoryType.TAKEOUT) {
                    if (orderType != null && currentVenue != null && currentVenue.getId() == venueSelected.getId() && orderType.getType() == com.dorrifen.sdk.models.OrderType.Type.CURBSIDE && !coreModule.getCart().isEmpty()) {
                        coordinator.onGoToMenuScreen(venueSelected, DirectoryType.CURBSIDE);
                        coreModule.setCurrentOrderTypeFromOverlay(com.dorrifen.sdk.models.OrderType.Type.CURBSIDE);
                    } else if (orderType != null && currentVenue != null && currentVenue.getId() == venueSelected.getId() && orderType.getType() == com.dorrifen.sdk.models.OrderType.Type.TAKEOUT && !coreModule.getCart().isEmpty()) {
                        coordinator.onGoToMenuScreen(venueSelected, DirectoryType.TAKEOUT);
                        coreModule.setCurrentOrderTypeFromOverlay(com.dorrifen.sdk.models.OrderType.Type.TAKEOUT);
                    } else {
                        // Otherwise the picker is shown only when both modes are enabled, the
                        // venue is or will be open and ordering is not disabled; if not, the menu
                        // opens as TAKEOUT when takeout is enabled, else as CURBSIDE.
                        if (venueSelected.isCurbsideAndTakeoutEnabled() && venueSelected.isOpenOrWillBeOpen() && !venueSelected.isOrderingDisabled()) {
                            coordinator.startSelectTakoutTypeScreen(fragment, venueSelected);
                        } else {
                            coordinator.onGoToMenuScreen(venueSelected, venueSelected.isTakeoutEnabled() ? directoryType : DirectoryType.CURBSIDE);
                        }
                    }
                } else if (orderType != null && orderType.getType() == com.dorrifen.sdk.models.OrderType.Type.DELIVERY) {
                    // A current delivery order is dropped by clearing the cart before another
                    // directory type's menu opens.
                    coreModule.clearCart();
                    coordinator.onGoToMenuScreen(venueSelected, directoryType);
                } else {
                    coordinator.onGoToMenuScreen(venueSelected, directoryType);
                }
            }
        });

        setBackground(venueView, venue.getVenue().noOrderTypes());
    }

    /**
     * Linear search by venue ID. It returns the index as a string, such as "2" for the third
     * venue, or "-1" when the list is null, empty or lacks the venue.
     */
    private String getPositionInVenueList(Venue venueSelected) {
        int position = -1;
        if (restaurants!=null && !restaurants.isEmpty()) {
            for (int i = 0; i < restaurants.size(); i++) {
                if (restaurants.get(i).getVenue().getId() == venueSelected.getId()) {
                    position = i;
                    break;
                }
            }
        }
        return String.valueOf(position);
    }

    /**
     * Only NEAREST_HOME cards get a rounded background and padding. The bottom padding is
     * margin_19 when the venue has no order types, else margin_13.
     */
    private void setBackground(View view, boolean noOrderType) {
        if(directoryType == DirectoryType.NEAREST_HOME) {
            view.setBackground(getRoundedBackground());
            int startPadding = context.getResources().getDimensionPixelSize(R.dimen.margin_24);
            int endPadding = context.getResources().getDimensionPixelSize(R.dimen.margin_19);
            int topPadding = context.getResources().getDimensionPixelSize(R.dimen.margin_17);
            int bottomPadding = noOrderType ? context.getResources().getDimensionPixelSize(R.dimen.margin_19) : context.getResources().getDimensionPixelSize(R.dimen.margin_13);
            view.setPaddingRelative(startPadding, topPadding, endPadding, bottomPadding);
        }
    }

    private GradientDrawable getRoundedBackground(){
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ResourceManager.getBackgroundDefault(context));
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.margin_16));
        return drawable;
    }

    /**
     * Row model for the list. Non-venue rows leave venue null.
     */
    public class Data{

        private ViewType viewType;
        private DirectoryVenue venue;

        private Data(ViewType viewType){
            this.viewType = viewType;
        }

        public Data setVenue(DirectoryVenue venue) {
            this.venue = venue;
            return this;
        }

        public DirectoryVenue getVenue() {
            return venue;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            // Equality uses viewType alone, so contains and remove on data match any row of the
            // same type, whatever venue it holds.
            return obj instanceof Data && ((Data) obj).viewType == viewType;
        }
    }

    public enum ViewType{

        /**
         * These ints are what getItemViewType returns and what onCreateViewHolder receives, so
         * each must stay distinct.
         */
        HEADER(0), PROGRESS(1), VENUE(2), PARAGRAPH(3);

        private int type;

        ViewType(int type) {
            this.type = type;
        }

        public int toInt() {
            return type;
        }

        /**
         * Linear lookup over all values. It returns null for an unknown int, which
         * onCreateViewHolder treats as a venue row.
         */
        public static ViewType toViewType(int type){
            for (ViewType viewType: values())
                if(viewType.type == type)
                    return viewType;

            return null;
        }
    }
}
