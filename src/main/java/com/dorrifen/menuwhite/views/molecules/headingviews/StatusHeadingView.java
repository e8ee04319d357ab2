/*
 * Shows a status heading whose title and description use the light font colour and whose inherited
 * divider uses the inverted line colour. Each constructor calls initViews, which binds the
 * description view and applies these colours once, after super.initViews. The view's background is
 * set to whatever getGradientBackgroundDrawable returns, which here is null.
 */
package com.dorrifen.menuwhite.views.molecules.headingviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class StatusHeadingView extends HeadingView {
    private MenuTextView textviewDescription;

    public StatusHeadingView(Context context) {
        super(context);
        initViews(R.layout.view_status_heading);
    }

    public StatusHeadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_status_heading);
    }

    public StatusHeadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(R.layout.view_status_heading);
    }

    @Override
    protected void initViews(int layoutId) {
        super.initViews(layoutId);

        this.textviewDescription = root.findViewById(R.id.text_view_description);

        // Passing null to setBackground leaves the view with no background drawable.
        this.setBackground(getGradientBackgroundDrawable());

        this.textViewTitle.setTextColor(ResourceManager.getLightFontColor(getContext()));
        this.textviewDescription.setTextColor(ResourceManager.getLightFontColor(getContext()));
        this.dividerView.setBackgroundColor(ResourceManager.getLineInvert(getContext()));
    }

    /**
     * Null or empty text hides the description with GONE, so it takes no space.
     */
    public void setDescription(String description) {
        this.textviewDescription.setVisibility(description != null && !description.isEmpty() ? View.VISIBLE : View.GONE);
        this.textviewDescription.setText(description);
    }

    /**
     * Unlike the String overload, empty text here gives INVISIBLE, so the description keeps its
     * space in the layout.
     */
    public void setDescription(CharSequence description) {
        this.textviewDescription.setVisibility(description != null && !description.toString().isEmpty() ? View.VISIBLE : View.INVISIBLE);
        this.textviewDescription.setText(description);
    }


    public void setDescriptionContentDescription(String description) {
        this.textviewDescription.setContentDescription(description);
    }

    /**
     * Returns the text the description view currently holds, which is whatever the last
     * setDescription call passed in.
     */
    public CharSequence getDescription() {
        return this.textviewDescription.getText();
    }

    private Drawable getGradientBackgroundDrawable() {
        return null;
    }
}
