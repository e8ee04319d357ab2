/*
 * Builds one custom TextView for a home-screen text component and fills it from a HomeConfig. The
 * constructor creates and fills the view straight away, so getView returns a ready view right
 * after construction. updateView later re-reads the title, description and link from the same
 * config, reapplies the accessibility labels and assigns layout parameters. The coordinator is
 * handed to the view only at creation.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.TextView;

class TextViewResolver implements BaseResolver {
    private Context context;
    private TextView rootView;
    private BaseFragment fragment;
    private HomeConfig config;
    private BaseCoordinator coordinator;

    /**
     * The context is taken from the fragment once here because updateView later needs it to
     * resolve margin dimensions.
     */
    public TextViewResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.coordinator = coordinator;
        this.config = config;
        initViewsAndFetchData();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void updateView() {
        rootView.setTitle(config.getTitle());
        rootView.setDescription(config.getDescription());
        rootView.setLink(config.getLink());

        setContentDescription();

        // Full width and content height, with margin_24 on top, start and end and no bottom
        // margin. Layout params are applied only here, not at creation, so until the first
        // updateView call the view carries no params set by this class.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        layoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.margin_24));
        layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.margin_24));

        rootView.setLayoutParams(layoutParams);
    }

    private void initViewsAndFetchData() {
        rootView = new TextView(fragment.getContext());
        rootView.setTitle(config.getTitle());
        rootView.setDescription(config.getDescription());
        rootView.setLink(config.getLink());
        setContentDescription();
        rootView.setCoordinator(coordinator);
    }

    /**
     * All four labels are read from the AccessibilityHandler callback each time this runs, once at
     * creation and again on every update, so a changed callback takes effect on the next update.
     */
    private void setContentDescription() {
        rootView.setContentDescription(
                AccessibilityHandler.get().getCallback().getHomeScreenTextViewComponentCell());
        rootView.setTitleContentDescription(
                AccessibilityHandler.get().getCallback().getHomeScreenTextViewComponentTitleLabel());
        rootView.setDescriptionContentDescription(
                AccessibilityHandler.get().getCallback().getHomeScreenTextViewComponentInfoLabel());
        rootView.setLinkContentDescription(
                AccessibilityHandler.get().getCallback().getHomeScreenTextViewComponentLinkLabel());
    }
}
