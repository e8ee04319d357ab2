/*
 * Lays out a row of equal-width tabs, one per added TabType, and tracks which one is active.
 * addTab builds a TabView whose click handler deselects the tabs of other types, selects the
 * clicked one, reports the change to the TabChangeListener and records activeTab. changeToTab
 * reaches that same handler through callOnClick, so programmatic and tapped changes behave alike.
 * Each TabView loads its icon through its own AssetsLoaderViewModel and observes the result only
 * while attached to a window.
 */
package com.dorrifen.menuwhite.views.molecules.tab;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import coil.request.ImageRequest;

import com.dorrifen.menuwhite.modelenums.TabType;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.viewmodels.branding.assets.AssetsLoaderViewModel;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

import java.util.Objects;

public class TabNavigationView extends LinearLayout {

    /**
     * Null until the first click or changeToTab, so the first onTabChanged call receives null as
     * the previous type.
     */
    private TabType activeTab;
    private TabChangeListener listener;

    public TabNavigationView(Context context) {
        super(context);
    }

    public TabNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Deselects every TabView child whose tag differs from the new type and skips other children;
     * the caller selects the clicked tab afterwards. setSelected on a LinearLayout also passes the
     * state down to its icon and title.
     */
    private void swapTabs(TabType newActiveTabType) {
        for (int i = 0; i < this.getChildCount(); i++) {
            TabView tab = null;

            if (this.getChildAt(i) instanceof TabView) {
                tab = (TabView) this.getChildAt(i);
            }

            if (tab != null) {
                if (tab.getTag() != newActiveTabType) {
                    tab.setSelected(false);
                }
            }
        }
    }

    public void setTabChangeListener(TabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Adding a tab does not make it active; no tab is active until one is clicked or changed to.
     */
    public void addTab(TabType tabType) {
        // Shared by taps and changeToTab. Clicking the already active tab reselects it but sends
        // no event, because activeTab already equals the new type: tab A, then A again, reports
        // only once.
        TabView.OnClickListener onClickListener = (view) -> {
            swapTabs((TabType) view.getTag());
            view.setSelected(true);
            TabType newActiveTab = ((TabView) view).tabType;

            if (listener != null && activeTab != newActiveTab) {
                listener.onTabChanged(activeTab, newActiveTab);
            }

            // Updated after notifying so the listener still sees the old value as previousTabType.
            activeTab = newActiveTab;
        };

        addView(new TabView(getContext(), tabType, onClickListener));
    }

    /**
     * Finds the first tab of the given type and runs its click handler, so listeners fire exactly
     * as for a tap; a type with no tab does nothing.
     */
    public void changeToTab(TabType tabType) {
        for (int i = 0; i < this.getChildCount(); i++) {
            TabView tab = (TabView) this.getChildAt(i);
            if (tab.tabType == tabType) {
                tab.callOnClick();
                break;
            }

        }
    }

    /**
     * One tab with its icon above its title; the TabType is kept both as a field and as the view
     * tag, and swapTabs compares the tag.
     */
    private class TabView extends LinearLayout {

        private MenuImageView imageView;
        private MenuTextView textviewTitle;
        private TabType tabType;
        private AssetsLoaderViewModel viewModel;

        public TabView(Context context, TabType tabType, OnClickListener listener) {
            super(context);
            this.tabType = tabType;
            AssetsHelper assetsHelper = new AssetsHelper();
            // Each tab owns its own view model, so icon loading and its LiveData are per tab.
            viewModel = new AssetsLoaderViewModel(assetsHelper.getCoilImageLoader(context), new ImageRequest.Builder(context));
            initViews(listener);
            // Set after initViews; the tag is only read once a click arrives, which is later.
            this.setTag(tabType);
        }

        private void initViews(OnClickListener listener) {
            textviewTitle = new MenuTextView(getContext(), 11);
            imageView = new MenuImageView(getContext());

            textviewTitle.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            imageView.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            this.setOrientation(VERTICAL);
            // Width 0 with weight 1 gives every tab an equal share of the bar's width.
            LayoutParams lParams = new LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lParams.weight = 1;
            setLayoutParams(lParams);

            this.addView(imageView);
            this.addView(textviewTitle);

            this.setGravity(Gravity.CENTER);
            // Overrides the size passed to the MenuTextView constructor with 10sp.
            textviewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            textviewTitle.setText(tabType.getTitle());
            textviewTitle.setTextColor(tabType.getTextColor(getContext()));
            this.setContentDescription(tabType.getContentDescription());
            // Both URL setters run before loadStateDrawableByType receives the same tabType.
            tabType.setUrlActive(getContext());
            tabType.setUrlPassive(getContext());
            viewModel.loadStateDrawableByType(tabType);
            // Starts unselected; a tab becomes selected only through the click handler.
            this.setSelected(false);
            this.setOnClickListener(listener);

            addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    LifecycleOwner viewLifecycleOwner = ViewTreeLifecycleOwner.get(v);
                    // requireNonNull throws if the view tree has no LifecycleOwner at attach time.
                    // A null drawable from the view model falls back to the tab type's default
                    // drawable.
                    viewModel.getStateListDrawableData().observe(Objects.requireNonNull(viewLifecycleOwner), data -> {
                        Drawable drawable = data != null ? data : tabType.getDefaultDrawable(getContext());
                        imageView.setImageDrawable(drawable);
                    });
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    // Stop observing on detach; a later reattach observes again.
                    LifecycleOwner viewLifecycleOwner = ViewTreeLifecycleOwner.get(v);
                    if (viewLifecycleOwner != null) {
                        viewModel.getStateListDrawableData().removeObservers(viewLifecycleOwner);
                    }
                }

            });

            // Forward touches between icon, title and tab so they share the pressed state
            imageView.setOnTouchListener((view, event) -> {
                textviewTitle.onTouchEvent(event);
                imageView.onTouchEvent(event);
                // The tab's own onTouchEvent performs the click on release, so a tap on the icon
                // reaches the tab's click handler.
                onTouchEvent(event);
                return true;
            });

            textviewTitle.setOnTouchListener((view, event) -> {
                imageView.onTouchEvent(event);
                textviewTitle.onTouchEvent(event);
                onTouchEvent(event);
                return true;
            });

            // Since the listener returns true, normal dispatch skips the tab's onTouchEvent, so it
            // is called here explicitly.
            this.setOnTouchListener((view, event) -> {
                imageView.onTouchEvent(event);
                textviewTitle.onTouchEvent(event);
                onTouchEvent(event);
                return true;
            });

        }
    }


    /**
     * previousTabType is null for the first selection.
     */
    public interface TabChangeListener {
        void onTabChanged(TabType previousTabType, TabType selectedTabType);
    }
}
