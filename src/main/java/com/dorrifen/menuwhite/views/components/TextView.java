/*
 * Shows a rounded, outlined card with an optional title, description and tappable link, and hides
 * each row that has no text. Callers fill it through the setters in any order; the coordinator is
 * read only when the link is tapped, so it may be set before or after setLink. The class shares
 * its simple name with Android's TextView, so a file using both must qualify one of them.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.models.home.MenuAction;
import com.dorrifen.menuwhite.models.home.MenuLink;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.home.MenuString;

public class TextView extends LinearLayout {

    private MenuTextView textviewTitle;
    private MenuTextView textviewDescription;
    private MenuTextView textviewLink;
    private BaseCoordinator coordinator;

    public TextView(Context context) {
        super(context);

        initViews();
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.view_text_view, this);

        textviewTitle = rootView.findViewById(R.id.text_view_title);
        textviewDescription = rootView.findViewById(R.id.text_view_description);
        textviewLink = rootView.findViewById(R.id.text_view_link);

        // Start and end padding share one dimension while top and bottom each use their own; the
        // relative form swaps start and end in right-to-left layouts.
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.margin_24);
        setPaddingRelative(horizontalPadding, getResources().getDimensionPixelSize(R.dimen.margin_17),
                horizontalPadding, getResources().getDimensionPixelSize(R.dimen.margin_19));
        this.setBackground(getDrawableBackground());
    }

    /**
     * Builds a new drawable on each call, filled with the default background color, outlined in
     * the default line color at stroke_height thickness and rounded by corner_radius.
     */
    private GradientDrawable getDrawableBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.corner_radius));
        gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(getContext()));
        return gradientDrawable;
    }

    public void setTitle(MenuString title) {
        // A null MenuString, a null string or an empty string all hide the row with GONE so it
        // takes no space; the text is still set, to null in the first two cases.
        textviewTitle.setVisibility(title == null || title.getString() == null || title.getString().isEmpty() ? View.GONE : View.VISIBLE);
        this.textviewTitle.setText(title != null ? title.getString() : null);
    }

    public void setTitleContentDescription(String description) {
        this.textviewTitle.setContentDescription(description);
    }

    /**
     * Same hiding rule as the title: no text means the row is GONE.
     */
    public void setDescription(MenuString description) {
        this.textviewDescription.setVisibility(description == null || description.getString() == null || description.getString().isEmpty() ? View.GONE : View.VISIBLE);
        this.textviewDescription.setText(description != null ? description.getString() : null);
    }

    public void setDescriptionContentDescription(String description) {
        this.textviewDescription.setContentDescription(description);
    }

    public void setCoordinator(BaseCoordinator coordinator) {
        this.coordinator = coordinator;
    }

    public void setLink(MenuLink link) {
        // A null link is handled like a link without a title: the row is hidden and its click
        // listener is cleared.
        MenuString title = link != null ? link.getTitle() : null;
        //set link text
        this.textviewLink.setVisibility(title == null || title.getString() == null || title.getString().isEmpty() ? View.GONE : View.VISIBLE);
        this.textviewLink.setText(title != null ? title.getString() : null);

        //set link action
        this.textviewLink.setOnClickListener(textviewLink.getVisibility() == View.VISIBLE ? v -> {
            // The action is read from the link captured by this setLink call, at tap time; a
            // missing action makes the tap do nothing.
            MenuAction action = link != null ? link.getAction() : null;
            if (action == null) {
                return;
            }

            // In-app targets go through the coordinator with an empty first argument; if no
            // coordinator has been set, an in-app href falls through to the system intent path
            // below.
            if (action.getActionTarget() == MenuAction.Target.IN_APP && coordinator != null) {
                coordinator.openExternalLink("", action.getActionHref());
            } else {
                // The href is parsed as given. The intent is started from the view's context; an
                // href with no handler is ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(action.getActionHref()));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can handle this href.
                }
            }
        } : null);
    }

    public void setLinkContentDescription(String description) {
        this.textviewLink.setContentDescription(description);
    }
}
