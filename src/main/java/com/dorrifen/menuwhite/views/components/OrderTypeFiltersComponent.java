/*
 * Shows a row of four order-type filter buttons: dine in, takeout, delivery and foodspot. Each tap
 * is forwarded to one OnFilterClickListener, if one is set. Each button gets brand asset icons
 * plus a themed drawable, a title from StringResourceManager, and a content description built from
 * that title. Callers can show or hide each button or the whole row, and the set*Active methods
 * keep at most one button activated. On every measure pass the row's side padding is recomputed
 * from the screen width and the button count.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.accessibility.AccessibilityUtilKt;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.util.Arrays;

public class OrderTypeFiltersComponent extends ConstraintLayout {

    /**
     * One method per button; a tap calls only the method that matches the tapped button.
     */
    public interface OnFilterClickListener {
        void onDineInFilterClick();
        void onTakeoutFilterClick();
        void onDeliveryFilterClick();
        void onFoodspotFilterClick();
    }

    /**
     * Container of the buttons; it receives the computed padding and the section-wide visibility
     * toggle.
     */
    private LinearLayout rootFilter;

    private OrderTypeFilterButton dineInFilter;
    private OrderTypeFilterButton takeoutFilter;
    private OrderTypeFilterButton deliveryFilter;
    private OrderTypeFilterButton foodspotFilter;
    /**
     * The same four buttons in display order; it drives bulk deactivation and content
     * descriptions, and its length is the item count in the padding math.
     */
    private OrderTypeFilterButton[] filters;

    /**
     * May stay null; each click handler reads it at click time, so setting it after construction
     * still works.
     */
    private OnFilterClickListener listener;
    private StringResourceManager resources = StringResourceManager.get();
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();

    /**
     * Every constructor inflates and wires the view right away, so the button fields are non-null
     * once construction returns.
     */
    public OrderTypeFiltersComponent(Context context) {
        super(context);
        initViews(context);
    }

    public OrderTypeFiltersComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OrderTypeFiltersComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // With this view as root, inflate attaches the layout as children and returns this view,
        // so findViewById on it finds the buttons.
        View rootView = inflate(context, R.layout.view_order_type_filters, this);

        rootFilter = rootView.findViewById(R.id.order_type_filter_component_root);
        rootFilter.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        // One helper instance is reused for all four icon loads.
        AssetsHelper mAssetsHelper = new AssetsHelper();

        // Dine in
        dineInFilter = rootView.findViewById(R.id.dine_in_filter);
        // Passes the brand asset for the key, the asset for its "_inactive" variant, and the
        // drawable resolved from the theme attribute.
        mAssetsHelper.loadRemoteDrawable(dineInFilter, getExternalIcon("dinein"), getExternalIcon("dinein_inactive"), ResourceManager.getDrawableResource(getContext(), R.attr.iconLargeDineInFilter));
        dineInFilter.setTitle(resources.getString("dine_in"));
        dineInFilter.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDineInFilterClick();
            }
        });
        // Takeout
        takeoutFilter = rootView.findViewById(R.id.takeout_filter);
        mAssetsHelper.loadRemoteDrawable(takeoutFilter, getExternalIcon("takeout"), getExternalIcon("takeout_inactive"), ResourceManager.getDrawableResource(getContext(), R.attr.iconLargeTakeoutFilter));
        takeoutFilter.setTitle(resources.getString("takeout"));
        takeoutFilter.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTakeoutFilterClick();
            }
        });
        // Delivery
        deliveryFilter = rootView.findViewById(R.id.delivery_filter);
        mAssetsHelper.loadRemoteDrawable(deliveryFilter, getExternalIcon("delivery"), getExternalIcon("delivery_inactive"), ResourceManager.getDrawableResource(getContext(), R.attr.iconLargeDeliveryFilter));
        deliveryFilter.setTitle(resources.getString("delivery"));
        deliveryFilter.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeliveryFilterClick();
            }
        });
        // foodspot
        foodspotFilter = rootView.findViewById(R.id.foodspot_filter);
        mAssetsHelper.loadRemoteDrawable(foodspotFilter, getExternalIcon("foodspot"), getExternalIcon("foodspot_inactive"), ResourceManager.getDrawableResource(getContext(), R.attr.iconLargeFoodspotFilter));
        foodspotFilter.setTitle(resources.getString("foodspot"));
        foodspotFilter.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFoodspotFilterClick();
            }
        });

        // Built only after all four lookups, so every entry refers to an inflated button.
        filters = new OrderTypeFilterButton[]{dineInFilter, takeoutFilter, deliveryFilter, foodspotFilter};
        Arrays.stream(filters).forEach(it -> {
            // Runs after every title is set, because the description is built from getTitle().
            it.setContentDescription(AccessibilityHandler.get().getCallback().getStoreFinderFilterTab(it.getTitle()));
        });
    }

    public void setOnFilterClickListener(OnFilterClickListener listener) {
        this.listener = listener;
    }

    public void setDineInFilterVisible(boolean visible) {
        dineInFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTakeoutFilterVisible(boolean visible) {
        takeoutFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDeliveryFilterVisible(boolean visible) {
        deliveryFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFoodspotFilterVisible(boolean visible) {
        foodspotFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRootFilterSectionVisible(boolean visible) {
        rootFilter.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Clears all four buttons, foodspot included, then activates dine in only when the flag is
     * true; passing false leaves every button inactive.
     */
    public void setDineInActive(final boolean isDineInActive) {
        Arrays.stream(filters).forEach(it -> {
            setActivated(it, false);
        });
        if (isDineInActive) {
            setActivated(dineInFilter, true);
        }
    }

    /**
     * Same clear-then-set order as setDineInActive, applied to takeout.
     */
    public void setTakeoutActive(final boolean isTakeoutActive) {
        Arrays.stream(filters).forEach(it -> {
            setActivated(it, false);
        });
        if (isTakeoutActive) {
            setActivated(takeoutFilter, true);
        }
    }

    /**
     * Same clear-then-set order, applied to delivery.
     */
    public void setDeliveryActive(final boolean isDeliveryActive) {
        Arrays.stream(filters).forEach(it -> {
            setActivated(it, false);
        });
        if (isDeliveryActive) {
            setActivated(deliveryFilter, true);
        }
    }

    /**
     * Keeps the visual activated state and the accessibility selected-state description in step,
     * using the same tab label as the content description set in initViews.
     */
    private void setActivated(final OrderTypeFilterButton button, final boolean isActivated) {
        button.setActivated(isActivated);

        AccessibilityUtilKt.setSelectedStateDescription(button, isActivated, AccessibilityHandler.get().getCallback().getStoreFinderFilterTab(button.getTitle()));
    }

    /**
     * Padding is recomputed after every measure pass, not only once, so the value follows the
     * current screen width.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setFilterWidth();
    }

    private void setFilterWidth() {
        int filterImageSize = getContext().getResources().getDimensionPixelSize(R.dimen.order_type_filter_image_size);
        int numberOfItems = filters.length;

        // Example: screen 1080 px, image size 200 px, 4 items gives 1080 - 800 = 280 px of free
        // width.
        int screenWithWithoutImageSize = Utils.getScreenWidth() - filterImageSize * numberOfItems;
        // The free width is split into items + 1 gaps with integer division: 280 / 5 = 56.
        int paddingWidth = screenWithWithoutImageSize / (numberOfItems + 1);

        int paddingHeight = getContext().getResources().getDimensionPixelSize(R.dimen.margin_16);
        // Each side of the row gets half a gap (56 / 2 = 28 px at start and end), plus margin_16
        // at top and bottom.
        rootFilter.setPaddingRelative(paddingWidth / 2, paddingHeight, paddingWidth / 2, paddingHeight);
    }

    /**
     * Looks up a brand asset string by key with this view's context; it is used for both the
     * active and the inactive icon variants.
     */
    private String getExternalIcon(String key) {
        return brandResourceManager.getAsset(getContext(), key);
    }

}
