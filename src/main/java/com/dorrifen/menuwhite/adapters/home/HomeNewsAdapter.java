/*
 * Shows up to six active news items on the home screen, using the shared news adapter for the base
 * binding. The constructor snapshots the type and the image and title flags from the home
 * configuration. setListOfNews filters and caps the list before notifying. After the parent binds
 * each cell, handleItemView adds home-specific accessibility labels and hides the image or title
 * the config turns off. The type picks a compact view for MEDIUM_IMAGE_LIST and a large full-width
 * card otherwise.
 */
package com.dorrifen.menuwhite.adapters.home;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.adapters.news.NewsAdapter;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.models.home.MenuList;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.venueviews.CompactVenueView;
import com.dorrifen.menuwhite.views.molecules.venueviews.LargeVenueView;
import com.dorrifen.menuwhite.views.molecules.venueviews.VenueView;
import com.dorrifen.sdk.models.News;

import java.util.ArrayList;
import java.util.List;

public class HomeNewsAdapter extends NewsAdapter{

    //<editor-fold desc="Fields">
    private HomeConfig.Type type;
    private MenuList listConfig;
    /**
     * Read once at construction, so later config changes are not reflected here.
     */
    boolean hasImage;
    boolean hasTitle;
    //</editor-fold>

    //<editor-fold desc="Init">
    public HomeNewsAdapter(Context context, BaseCoordinator coordinator, BaseFragment baseFragment, HomeConfig config) {
        super(context, coordinator, baseFragment, false);
        type = config.getType();
        listConfig = config.getList();
        hasImage = listConfig.hasImage();
        hasTitle = listConfig.hasTitle();
    }
    //</editor-fold>

    @Override
    public void setListOfNews(List<News> news) {
        // The existing list is reused by clearing it, so the adapter keeps the same data instance.
        if(data == null)
            data = new ArrayList<>();
        else
            data.clear();
        // Inactive news is skipped without counting toward the cap. For example, with eight items
        // of which the second is inactive, the first, third, fourth, fifth, sixth and seventh are
        // kept.
        for(News new_: news){
            if(new_.isActive())
                data.add(new Data(ViewType.ITEM).setNews(new_));
            // Checked after each item, so the loop stops right after the sixth active item. Fewer
            // than six active items are all kept.
            if(data.size() == 6)
                break;
        }

        notifyDataSetChanged();
    }

    @Override
    protected void handleItemView(Holder holder, Data item) {
        // The parent fills the view first; the lines below only relabel or hide parts of it.
        super.handleItemView(holder, item);

        VenueView itemView = (VenueView) holder.itemView;
        itemView.setContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenNewsCell());
        itemView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenNewsTitle());
        itemView.getImageview().setVisibility(hasImage ? View.VISIBLE : View.GONE);
        // Keeps the title the parent set, or clears it when titles are disabled.
        CharSequence titleText = hasTitle ? itemView.getTitle() : null;
        itemView.setTitle(titleText);
        itemView.setTitleMaxLines(1);
    }

    @Override
    protected View getItemView() {
        // Only MEDIUM_IMAGE_LIST gets the compact view; every other type gets the large card.
        if(type == HomeConfig.Type.MEDIUM_IMAGE_LIST){
            return getMediumImageLayout();
        } else {
            return getBigImageLayout();
        }
    }

    //<editor-fold desc="Item View Types">
    private VenueView getMediumImageLayout() {
        return new CompactVenueView(context);
    }

    private VenueView getBigImageLayout() {
        LargeVenueView view = new LargeVenueView(context);
        // noImageImageResource holds the card width in pixels: the screen width minus a margin_24
        // on each side. The image height is two thirds of that.
        int noImageImageResource = Utils.getScreenWidth() - 2 * context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        view.setLayoutParams(new RecyclerView.LayoutParams(noImageImageResource, LinearLayout.LayoutParams.WRAP_CONTENT));
        int height = (int) (noImageImageResource*2/3);
        view.getImageview()
                .setLayoutParams(new LinearLayout
                        .LayoutParams(noImageImageResource, height));
        ((LinearLayout.LayoutParams) view.getImageview()
                .getLayoutParams())
                .bottomMargin = hasTitle ? context.getResources()
                .getDimensionPixelSize(R.dimen.margin_9) : 0;
        return view;
    }
    //</editor-fold>
}
