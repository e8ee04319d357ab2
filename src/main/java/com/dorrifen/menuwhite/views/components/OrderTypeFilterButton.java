/*
 * Pairs an icon with a title in a row inflated from view_order_type_filter_button. The
 * constructors find both children, and the setters then replace the icon and the text.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class OrderTypeFilterButton extends LinearLayout {

    private MenuImageView icon;
    private MenuTextView title;

    public OrderTypeFilterButton(Context context) {
        super(context);
        initViews(context);
    }

    public OrderTypeFilterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OrderTypeFilterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        View view = inflate(context, R.layout.view_order_type_filter_button, this);
        icon = view.findViewById(R.id.icon);
        title = view.findViewById(R.id.title);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Converts the current text with toString, which drops any styling spans, so callers get plain
     * characters they can compare.
     */
    public String getTitle() {
        return title.getText().toString();
    }
}
