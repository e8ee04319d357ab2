/*
 * Row view that shows a title, a value, a disclosure arrow and a divider, inflated from
 * view_demographic_data_component. Every constructor runs init, which finds the child views. The
 * setters then write straight into those children.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

public class DemographicDataComponent extends FrameLayout {

    private MenuTextView titleView;
    private MenuTextView valueView;
    private DividerView dividerView;

    public DemographicDataComponent(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DemographicDataComponent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DemographicDataComponent(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout under this FrameLayout and returns
        // it, so the findViewById calls search the inflated children.
        View view = inflate(getContext(), R.layout.view_demographic_data_component, this);

        titleView = view.findViewById(R.id.title);
        valueView = view.findViewById(R.id.value);

        MenuImageView imageView = view.findViewById(R.id.arrow);
        // The arrow's image comes from the brand asset "disclosure", with DrawablesUtil's
        // disclosure icon passed as the second argument. The context parameter and getContext()
        // are the same object here.
        imageView.setImage(BrandResourceManager.get().getAsset(context, "disclosure"), DrawablesUtil.iconDisclosure(getContext()));


        dividerView = view.findViewById(R.id.view_divider);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    /**
     * The style value goes to DividerView unchanged.
     */
    public void setDividerViewStyle(int dividerStyle) {
        dividerView.setDividerStyle(dividerStyle);
    }

    /**
     * Content descriptions are set on each text view separately, so the label and the value are
     * announced on their own.
     */
    public void setLabelContentDescription(String description) {
        titleView.setContentDescription(description);
    }

    public void setValueContentDescription(String description) {
        valueView.setContentDescription(description);
    }
}
