/*
 * Shows a RecyclerView list of news: an optional heading row, then one card per active News item,
 * and tapping a card opens the news details screen. Rows live in the data list as Data entries
 * tagged with a ViewType. getItemViewType hands the tag's integer to RecyclerView,
 * onCreateViewHolder turns it back into a view, and onBindViewHolder fills that view from the
 * entry. The showHeader flag, fixed in the constructor, adds the heading row and switches cards
 * between a full-width, multi-line layout and a fixed-width, single-line one. The coordinator and
 * fragment are kept only to route taps.
 */
package com.dorrifen.menuwhite.adapters.news;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.dorrifen.BuildConfig;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.molecules.headingviews.LargeHeadingView;
import com.dorrifen.menuwhite.views.molecules.venueviews.LargeVenueView;
import com.dorrifen.menuwhite.views.molecules.venueviews.VenueView;
import com.dorrifen.sdk.models.News;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.Holder> {

    protected Context context;
    /**
     * Backing list of rows in display order; in header mode it starts with the header entry.
     */
    protected List<Data> data;
    private BaseCoordinator orderCoordinator;
    private BaseFragment fragment;
    private boolean showHeader;
    /**
     * Read at bind time, so a change reaches only cards bound afterwards, because setHideNewsTitle
     * does not refresh the list.
     */
    private boolean shouldHideTitle = false;

    public NewsAdapter(Context context, BaseCoordinator coordinator, BaseFragment fragment, boolean showHeader) {
        this.context = context;
        this.orderCoordinator = coordinator;
        this.fragment = fragment;
        this.showHeader = showHeader;
        data = new ArrayList<>();
        // The header goes in before any news so it stays at position 0, ahead of the items that
        // setListOfNews appends.
        if (showHeader) {
            data.add(new Data(ViewType.HEADER));
        }
    }

    /**
     * Appends one ITEM row per active news and skips inactive ones. Null or empty input adds
     * nothing, and existing rows are never cleared, so calling it twice lists the items twice. The
     * whole list is redrawn either way.
     */
    public void setListOfNews(List<News> news) {
        if (!CollectionUtils.isEmpty(news)) {
            for (News item : news) {
                if (item.isActive()) {
                    data.add(new Data(ViewType.ITEM).setNews(item));
                }
            }
        }

        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // fromInt returns null for an unknown number, and null matches neither branch below, so it
        // falls through to an item view.
        ViewType type = ViewType.fromInt(viewType);
        if (type == ViewType.HEADER) {
            view = getHeader();
        } else if (type == ViewType.PROGRESS) {
            view = getProgressView();
        } else {
            view = getItemView();
        }

        return new Holder(view);
    }

    protected View getItemView() {
        LargeVenueView largeVenueView = new LargeVenueView(context);
        // Card width is the screen width minus one margin_24 on each side, and the image keeps a
        // 3:2 ratio. For example, a 1080 px screen with 60 px margins gives width 960 and image
        // height 640.
        int width = Utils.getScreenWidth() - 2 * context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        // With a header the card fills the parent's width; without one it takes the fixed width
        // computed above.
        ViewGroup.LayoutParams layoutParams = new RecyclerView.LayoutParams(showHeader ? ViewGroup.LayoutParams.MATCH_PARENT : width, ViewGroup.LayoutParams.WRAP_CONTENT);
        largeVenueView.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, 2 * width / 3);

        largeVenueView.getImageview().setLayoutParams(imageParams);
        largeVenueView.setTitleMaxLines(showHeader ? 10 : 1);

        // Reads back the params just set, so the bottom margin lands on the object the image
        // actually uses.
        LinearLayout.LayoutParams imageLayoutParams = (LinearLayout.LayoutParams) largeVenueView.getImageview().getLayoutParams();
        imageLayoutParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_9);

        return largeVenueView;
    }


    private View getHeader() {
        LargeHeadingView largeHeadingView = new LargeHeadingView(context, 0);
        largeHeadingView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) largeHeadingView.getLayoutParams();
        params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_29);

        return largeHeadingView;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Data item = data.get(position);
        // Only HEADER and ITEM rows are filled here; any other type keeps the view as created.
        switch (item.viewType) {
            case HEADER:
                LargeHeadingView headerView = ((LargeHeadingView) holder.itemView);
                headerView.setTitle(StringResourceManager.get().getString("news"));
                headerView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getNewsTitleLabel());
                headerView.setDividerStyle(3);
                break;
            case ITEM:
                handleItemView(holder, item);
                break;
        }
    }

    protected void handleItemView(@NonNull Holder holder, Data item) {
        VenueView venueView = (VenueView) holder.itemView;

        // Side and bottom padding is applied only in header mode, where the card spans the full
        // parent width.
        if (showHeader) {
            venueView.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.margin_24),
                    0,
                    context.getResources().getDimensionPixelSize(R.dimen.margin_24),
                    context.getResources().getDimensionPixelSize(R.dimen.margin_29)
            );
        }

        venueView.viewIsActive(item.news.isActive() ? VenueView.Style.ACTIVE : VenueView.Style.DISABLED);
        // A null title is passed while titles are hidden.
        venueView.setTitle(shouldHideTitle ? null : item.news.getTitle());

        venueView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getNewsArticleTitleLabel());

        // When the build enables accessibility locators, the card gets the fixed cell label from
        // the accessibility callback instead of the news title.
        if (BuildConfig.ACCESSIBILITY_LOCATORS_ENABLED) {
            venueView.setContentDescription(AccessibilityHandler.get().getCallback().getNewsArticleCell());
        } else {
            venueView.setContentDescription(item.news.getTitle());
        }

        // Falls back to an empty URL when the news has no image.
        venueView.setImageUrl(item.news.getImage() != null ? item.news.getImage().getThumbnailMedium() : "", true);

        // The listener reads the entry back from the tag instead of capturing item. Each bind
        // rewrites the tag, so a recycled view opens the news it currently shows.
        venueView.setTag(item);
        venueView.setOnClickListener(v -> orderCoordinator.onGoToNewsDetailsScreen(fragment, ((NewsAdapter.Data) v.getTag()).news, false));
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType.toInt();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setHideNewsTitle(boolean shouldHideTitle) {
        this.shouldHideTitle = shouldHideTitle;
    }

    private View getProgressView() {
        return null;
    }


    public class Holder extends RecyclerView.ViewHolder {

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class Data {
        private ViewType viewType;
        private News news;

        public Data(ViewType type) {
            viewType = type;
        }

        public Data setNews(News news) {
            this.news = news;
            return this;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality compares only the view type, so any two ITEM entries count as equal
            // whatever news they hold.
            return obj instanceof NewsAdapter.Data && ((NewsAdapter.Data) obj).viewType == viewType;
        }
    }

    public enum ViewType {
        HEADER(0),
        ITEM(1),
        PROGRESS(2);

        int type;

        ViewType(int type) {
            this.type = type;
        }

        public int toInt() {
            return type;
        }

        /**
         * Linear search over the constants; returns null when no constant carries the given
         * number.
         */
        public static ViewType fromInt(int i) {
            for (ViewType item : ViewType.values()) {
                if (item.type == i)
                    return item;
            }
            return null;
        }
    }
}
