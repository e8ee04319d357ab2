/*
 * Shows a one-line store finder status field: a title and a disclosure arrow from the
 * order_store_finder_status_field layout. initViews colors both with the light font color from
 * ResourceManager at construction; after that only the title text and the root background can
 * change.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

public class OrderStatusStoreFinderView extends ConstraintLayout {

    private MenuTextView title;
    private ConstraintLayout constraintLayoutRoot;

    public OrderStatusStoreFinderView(Context context) {
        super(context);
        initViews();
    }

    public OrderStatusStoreFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OrderStatusStoreFinderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // load the layout
        View view = inflate(getContext(), R.layout.order_store_finder_status_field, this);
        MenuImageView arrow = view.findViewById(R.id.order_status_field_arrow);
        constraintLayoutRoot = view.findViewById(R.id.order_status_field_root);
        title = view.findViewById(R.id.order_status_tab);
        title.setTextColor(ResourceManager.getLightFontColor(getContext()));
        // SRC_ATOP paints the color only over the arrow's opaque pixels, so the arrow keeps its
        // shape but matches the title color.
        arrow.setColorFilter(ResourceManager.getLightFontColor(getContext()), PorterDuff.Mode.SRC_ATOP);
        arrow.setImage(BrandResourceManager.get().getAsset(getContext(), "disclosure"), DrawablesUtil.iconDisclosure(getContext()));
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    /**
     * Despite the parameter name, any Drawable works here, and it goes on the inner root view
     * rather than on this component.
     */
    public void setViewBackground(Drawable color) {
        constraintLayoutRoot.setBackground(color);
    }
}
