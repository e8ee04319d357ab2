/*
 * Shows an optional heading row above a horizontally scrolling RecyclerView whose adapter is
 * supplied from outside. Both parts start hidden: setMenuHeading shows or hides the heading and
 * wires its link, and setAdapter shows the list. Tapping the link first notifies the IOnLinkClick
 * listener. It then sends the link's href to the coordinator for in-app targets, or to an
 * ACTION_VIEW intent otherwise. The built-in item decoration gives wider outer margins at each end
 * of the list, mirrored for right-to-left layouts, and adds top spacing only while the heading is
 * hidden.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.ApplicationInfoCallback;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.models.home.MenuAction;
import com.dorrifen.menuwhite.models.home.MenuHeading;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public abstract class ListView extends LinearLayout {

    /**
     * Visible to subclasses; found in initViews and kept GONE until setAdapter is called.
     */
    protected RecyclerView recyclerView;
    private LinearLayout headingContainer;
    private MenuTextView viewHeadingTitle;
    private MenuTextView viewHeadingLink;
    /**
     * Optional; when null, link taps skip the notification step.
     */
    private IOnLinkClick onLinkClickListener;
    /**
     * Optional; when null, IN_APP links fall through to the ACTION_VIEW intent.
     */
    private BaseCoordinator coordinator;

    public ListView(Context context) {
        super(context);
        initViews(context);
    }

    public ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setOnLinkClickListener(IOnLinkClick onLinkClickListener) {
        this.onLinkClickListener = onLinkClickListener;
    }

    private void initViews(Context context) {
        // Inflates with this view as root, so the views found below are children of this
        // LinearLayout.
        View view =  inflate(context, R.layout.view_image_list, this);
        headingContainer = view.findViewById(R.id.heading_container);
        viewHeadingTitle = view.findViewById(R.id.text_view_title);
        viewHeadingLink = view.findViewById(R.id.text_view_link);
        recyclerView = view.findViewById(R.id.recycler_view);

        headingContainer.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The decoration field is already built here, because Java runs field initializers after
        // super() returns and before initViews. The transparent drawable hides the divider itself,
        // leaving only the spacing from getItemOffsets.
        decoration.setDrawable(new ColorDrawable(Color.TRANSPARENT));
        recyclerView.addItemDecoration(decoration);

        viewHeadingTitle.setTextColor(ResourceManager.getFontHeading(getContext()));
        viewHeadingTitle.setAllCaps(ResourceManager.useHeadingTitleAllCaps(getContext()));
    }

    public void setMenuHeading(MenuHeading heading) {
        if (heading == null) {
            headingContainer.setVisibility(View.GONE);
        } else {
            headingContainer.setVisibility(View.VISIBLE);
            // A null title clears the text rather than keeping the previous heading's text; the
            // same holds for the link title below.
            viewHeadingTitle.setText(heading.getTitle() != null ? heading.getTitle().getString() : null);
            viewHeadingLink.setText(heading.getLink() != null && heading.getLink().getTitle() != null ? heading.getLink().getTitle().getString() : null);
            // With no link action the click listener is set to null, so a handler from an earlier
            // heading does not stay attached.
            viewHeadingLink.setOnClickListener(heading.getLink() != null && heading.getLink().getAction() != null ? v -> {
                MenuAction action = heading.getLink().getAction();
                if (action == null) {
                    return;
                }
                // The application context must implement ApplicationInfoCallback; otherwise this
                // cast throws ClassCastException when the link is tapped.
                String scheme = ((ApplicationInfoCallback)getContext().getApplicationContext()).getApplicationScheme();

                if (action.getActionHref().equals(scheme + "://venues")) {
                    action.setHref(scheme + "://order");
                }

                // The listener is notified before any navigation, on both routes.
                if (onLinkClickListener != null) {
                    onLinkClickListener.onLinkClick();
                }
                // IN_APP uses the coordinator only when one has been set; without a coordinator,
                // control falls through to the intent below.
                if (action.getActionTarget() == MenuAction.Target.IN_APP && coordinator != null) {
                    coordinator.openExternalLink("", action.getActionHref());
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(action.getActionHref()));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this link; the tap does nothing.
                }
            } : null);
        }
    }

    /**
     * Also read by the decoration to choose the top offset of each item.
     */
    public boolean isHeadingVisible() {
        return headingContainer.getVisibility() == VISIBLE;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // The list stays hidden until this is first called.
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);
    }

    public void notifyDataSetChanged() {
        // Does nothing while no adapter has been set.
        if (recyclerView.getAdapter() != null)
            recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Offsets for three items in left-to-right layout: position 0 gets margin_24 on the left and
     * margin_6 on the right, position 1 gets margin_6 on both sides, and position 2 gets margin_6
     * on the left and margin_24 on the right. A single item gets margin_24 on both sides.
     */
    DividerItemDecoration decoration = new DividerItemDecoration(getContext(), HORIZONTAL) {
        protected boolean isRTL() {
            // getResources here belongs to the enclosing ListView, so the direction follows this
            // view's configuration.
            return getResources().getConfiguration().getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        }

        protected int getRectLeftOffset(int dataSetItemCount, int adapterPosition) {
            if (isRTL()) {
                // In right-to-left layout the last item sits at the left edge, so it takes the
                // wide left margin.
                return getResources().getDimensionPixelSize(adapterPosition == dataSetItemCount - 1 ? R.dimen.margin_24 : R.dimen.margin_6);
            }
            return getResources().getDimensionPixelSize(adapterPosition == 0 ? R.dimen.margin_24 : R.dimen.margin_6);
        }

        protected int getRectRightOffset(int dataSetItemCount, int adapterPosition) {
            if (isRTL()) {
                return getResources().getDimensionPixelSize(adapterPosition == 0 ? R.dimen.margin_24 : R.dimen.margin_6);
            }
            return getResources().getDimensionPixelSize(adapterPosition == dataSetItemCount - 1 ? R.dimen.margin_24 : R.dimen.margin_6);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int adapterPosition = parent.getChildAdapterPosition(view);
            int dataSetItemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
            // Top offset is margin_24 only while the heading is hidden, and zero while it shows.
            outRect.top = isHeadingVisible() ? 0 : getResources().getDimensionPixelSize(R.dimen.margin_24);
            outRect.left = getRectLeftOffset(dataSetItemCount, adapterPosition);
            outRect.right = getRectRightOffset(dataSetItemCount, adapterPosition);
        }
    };

    public interface IOnLinkClick {
        void onLinkClick();
    }

    public void setCoordinator(BaseCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    public void updateDividerItemDecoration(DividerItemDecoration newDecoration) {
        // Removes only the built-in decoration held in the field, then adds the given one.
        recyclerView.removeItemDecoration(decoration);
        recyclerView.addItemDecoration(newDecoration);
    }

    public void setTitleContentDescription(String description) {
        viewHeadingTitle.setContentDescription(description);
    }

    public void setLinkContentDescription(String description) {
        viewHeadingLink.setContentDescription(description);
    }
}
