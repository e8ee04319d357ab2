/*
 * Shows nearest venues on the home screen in one of three styles. The parent venue adapter does
 * the base binding, and this adapter overrides the view creation and per-item handling. VENUE_LIST
 * builds text-only cards with a rounded, stroked background and padding. The two image types use
 * large or half-width image cards with no background. After the parent binds each venue, the
 * fields that the list config disables are cleared. setTagValue then writes an availability tag
 * based on the venue's ordering and opening state.
 */
package com.dorrifen.menuwhite.adapters.home;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.directory.VenuesAdapter;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.home.MenuList;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.venueviews.LargeVenueView;
import com.dorrifen.sdk.models.DirectoryType;
import com.dorrifen.sdk.models.DirectoryVenue;
import com.dorrifen.sdk.models.Venue;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.List;

public class HomeVenuesAdapter extends VenuesAdapter{

    private HomeConfig.Type type;

    private MenuList list;

    public HomeVenuesAdapter(BaseFragment fragment, HomeConfig config, List<DirectoryVenue> venues, BaseCoordinator coordinator){
        // The context comes from the fragment, and this adapter always lists the NEAREST_HOME
        // directory type.
        super(fragment.getContext(), fragment, DirectoryType.NEAREST_HOME, venues, null, coordinator);
        this.type = config.getType();
        this.list = config.getList();
    }

    @Override
    protected LargeVenueView getVenueView() {
        // BIG_IMAGE_LIST gets the large image card and VENUE_LIST gets the text card. Any other
        // type falls to the half-width image layout.
        if(type == HomeConfig.Type.BIG_IMAGE_LIST){
            return getLargeImageLayout();
        } else if(type == HomeConfig.Type.VENUE_LIST){
            return getCardLayout();
        }else {
            return getMediumImageLayout();
        }
    }

    @Override
    protected void handleVenueViewType(Holder holder, int position) {
        // The parent binds the venue first; each branch then hides fields and restyles the view.
        super.handleVenueViewType(holder, position);
        LargeVenueView venueView = (LargeVenueView) holder.itemView;
        venueView.setContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenNearestCell());
        // Card style: title, both description fields and info are cleared when the config disables
        // them. The image is always hidden in this style.
        if(type == HomeConfig.Type.VENUE_LIST){
            boolean titleState = list.hasTitle();
            boolean descriptionState  = list.hasDescription();
            boolean infoState = list.hasInfo();
            if(!titleState) {
                venueView.setTitle(null);
            }
            if(!descriptionState){
                venueView.setDescription(null);
                venueView.setTextviewDescriptionLower(null);
            }
            if (!infoState) {
                venueView.setInfoText(null);
            }
            setTagValue(getVenue(position).getVenue(), StringResourceManager.get(), venueView);
            venueView.getImageview().setVisibility(View.GONE);
            setBackground(venueView);
            // A relayout and redraw is posted on the main thread 50 ms after the padding and
            // background change. The view is captured in the lambda, so this runs against whatever
            // the view holds at that time.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                venueView.requestLayout();
                venueView.invalidate();
            }, 50);
        }else if(type == HomeConfig.Type.BIG_IMAGE_LIST || type == HomeConfig.Type.MEDIUM_IMAGE_LIST){
            boolean imageState = list.hasImage();
            boolean titleState = list.hasTitle();
            // The background and padding are removed, so image cards never show the card frame
            // that setBackground adds.
            venueView.setBackground(null);
            // Show images.
            venueView.setImageUrl(!imageState ? null : getVenue(position).getVenue().getImages().getThumbnailMedium(), true);
            // Show title.
            if(!titleState) {
                venueView.setTitle(null);
            }
            setTagValue(getVenue(position).getVenue(), StringResourceManager.get(), venueView);
            venueView.setDescription(null);
            venueView.setTextviewDescriptionLower(null);
            venueView.setPadding(0,0,0,0);
        }
    }


    //<editor-fold desc="Tag">
    private void setTagValue(Venue venue, StringResourceManager resources, LargeVenueView venueView) {
        String closesAt = null;
        if (venue.noOrderTypes()) {
            closesAt = resources.getString("mobile_ordering_not_available");
        } else if (venue.isOrderingDisabled()) {
            closesAt = resources.getString("temporarily_unavailable");
        } else if (!venue.isOpen() && (venue.isWillOpen() || venue.isAvailableOrderingInAdvance())) {
            closesAt = resources.getString("closed_order_in_advance");
        } else if (!venue.isOpenOrWillBeOpen() && !venue.isAvailableOrderingInAdvance()) {
            closesAt = resources.getString("closed");
        }
        venueView.setTagText(closesAt);
    }
    //</editor-fold>

    //<editor-fold desc="Item View Types">
    private LargeVenueView getLargeImageLayout() {
        LargeVenueView view = new LargeVenueView(context);
        // The card spans the screen minus a margin_24 on each side. For example, 1080 − 144 = 936
        // px wide, with a 624 px image below.
        int noImageImageResource = Utils.getScreenWidth() - 2 * context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        view.setLayoutParams(new LinearLayout.LayoutParams(noImageImageResource, LinearLayout.LayoutParams.WRAP_CONTENT));
        int height = (int) (noImageImageResource*2/3);
        view.getImageview()
                .setLayoutParams(new LinearLayout
                        .LayoutParams(view.getLayoutParams().width, height));
        ((LinearLayout.LayoutParams) view.getImageview()
                .getLayoutParams())
                .bottomMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.margin_9);
        view.setDescriptionMaxLines(1);
        view.setDividerStyle(3);
        view.setTextViewTitleStyle(3);
        return view;
    }

    private LargeVenueView getMediumImageLayout() {
        LargeVenueView view = new LargeVenueView(context);
        // For example, 1080 / 2 − 90 px (30 dp at 3x density) gives 450 px wide, with a 300 px
        // high image.
        int width = (int) (Utils.getScreenWidth() / 2 - Utils.convertDpToPx(context,30));
        view.setLayoutParams(new LinearLayout.LayoutParams(width,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // These lines change the image's existing layout params in place instead of replacing
        // them, so any margins on them are kept.
        view.getImageview().getLayoutParams().width = width;
        view.getImageview().getLayoutParams().height = (width * 2) / 3;
        view.setTextViewTitleStyle(8);
        return view;
    }
    //</editor-fold>

    private LargeVenueView getCardLayout() {
        LargeVenueView view = new LargeVenueView(context);
        int width = Utils.getScreenWidth() - 2 * context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Gives text-only cards a minimum height of 128 dp even when few fields are shown.
        view.setMinimumHeight((int) Utils.convertDpToPx(context, 128));
        view.setDescriptionMaxLines(1);
        view.setDividerStyle(3);
        return view;
    }

    //<editor-fold desc="Configure background">
    private void setBackground(View view) {
        view.setBackground(getRoundedBackground());
        int spacing = context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        // Horizontal padding uses margin_24 on both sides, while the top and bottom use margin_18
        // and margin_20.
        view.setPadding(spacing, context.getResources().getDimensionPixelSize(R.dimen.margin_18), spacing, context.getResources().getDimensionPixelSize(R.dimen.margin_20));
    }

    /**
     * A fresh drawable is built for each bind, filled with the default background color and
     * outlined with a stroke_height line in the default line color.
     */
    private GradientDrawable getRoundedBackground() {
        GradientDrawable d = new GradientDrawable();
        d.setColor(ResourceManager.getBackgroundDefault(context));
        d.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.corner_radius));
        d.setStroke(context.getResources().getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(context));
        return d;
    }
    //</editor-fold>
}
