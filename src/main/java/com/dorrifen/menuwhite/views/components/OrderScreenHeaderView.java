/*
 * Draws the order screen header: a title section with a drop-down icon, a switch icon and a back
 * icon, inflated from order_screen_header_view. Each constructor runs initViews, which finds the
 * children, styles the title, loads brand icons and wires the click listeners once. Clicks on the
 * title section, switch icon or back icon go to an OrderScreenHeaderListener, which callers can
 * register with setListener at any time after construction.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityUtilKt;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

public class OrderScreenHeaderView extends ConstraintLayout {

    private MenuTextView title;
    private MenuImageView switchIcon, backIcon;
    /**
     * Initialized at the field declaration, which runs before the constructor body calls
     * initViews, so it is ready when the icons load.
     */
    private final BrandResourceManager brandResourceManager = BrandResourceManager.get();
    private LinearLayout linearLayoutSection;
    /**
     * May stay null; each click handler checks it at the moment of the click.
     */
    private OrderScreenHeaderListener listener;

    /**
     * Each method maps to one clickable child: the title section, the switch icon and the back
     * icon, in that order.
     */
    public interface OrderScreenHeaderListener {
        void clickedTitleLocation();

        void clickedSwitchIcon();

        void clickedBackIcon();
    }

    public OrderScreenHeaderView(Context context) {
        super(context);
        initViews();
    }

    public OrderScreenHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderScreenHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        View rootView = inflate(getContext(), R.layout.order_screen_header_view, this);
        title = rootView.findViewById(R.id.order_tab_header_title);
        // Kept as a local because the drop-down icon only gets its image here and is never changed
        // later.
        MenuImageView dropDownIcon = rootView.findViewById(R.id.tab_order_screen_header_dropdown_icon);
        switchIcon = rootView.findViewById(R.id.tab_order_screen_header_select_icon);
        linearLayoutSection = rootView.findViewById(R.id.order_tab_title_section_header);
        backIcon = rootView.findViewById(R.id.store_finder_header_back);

        title.setTextViewStyle(10);

        // Each icon gets both a named brand asset and a DrawablesUtil icon through setImage.
        dropDownIcon.setImage(brandResourceManager.getAsset(getContext(), "dropdown_16"), DrawablesUtil.iconDropDown(getContext()));
        backIcon.setImage(brandResourceManager.getAsset(getContext(), "back"), DrawablesUtil.iconBack(getContext()));

        handleClick();
    }

    /**
     * The lambdas read listener when a click happens, not when they are created, so setListener
     * can come before or after this. While listener is null, clicks do nothing.
     */
    private void handleClick() {
        linearLayoutSection.setOnClickListener(view -> {
            if (listener != null) listener.clickedTitleLocation();
        });

        switchIcon.setOnClickListener(view -> {
            if (listener != null) listener.clickedSwitchIcon();
        });

        backIcon.setOnClickListener(view -> {
            if (listener != null) listener.clickedBackIcon();
        });

    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    public void setSwitchIcon(String assetName, Drawable fallbackResId) {
        switchIcon.setImage(assetName, fallbackResId);
    }

    public void setTitleAccessibilityRoleDescription(CharSequence text) {
        AccessibilityUtilKt.setAccessibilityRoleDescription(title, text);
    }

    public MenuImageView getSwitchIcon() {
        return switchIcon;
    }

    public void setSwitchIconContentDescription(String contentDescription) {
        switchIcon.setContentDescription(contentDescription);
    }

    public void setBackIconVisibility(boolean isVisible) {
        backIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * startOrEnd is a RelativeLayout rule verb added with no anchor. For example,
     * setTitleGravityAndMargin(RelativeLayout.ALIGN_PARENT_END, 24) pins the section to the
     * parent's end with a 24 px start margin. The new params replace all earlier ones, so only
     * that one rule and the start margin remain.
     */
    public void setTitleGravityAndMargin(int startOrEnd, int margin) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(startOrEnd);
        lp.setMarginStart(margin);
        linearLayoutSection.setLayoutParams(lp);
    }

    public void setListener(OrderScreenHeaderListener listener) {
        this.listener = listener;
    }

}
