/*
 * Shows a status subheading whose title and description both use the light font colour, set once
 * in initViews after super.initViews. Both setDescription overloads hide the description with GONE
 * when the text is null or empty. getDescription reads back whatever the description view
 * currently holds.
 */
package com.dorrifen.menuwhite.views.molecules.headingviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class StatusSubheadingView extends HeadingView {
    private MenuTextView textviewDescription;

    public StatusSubheadingView(Context context) {
        super(context);
        initViews(R.layout.view_status_subheading);
    }

    public StatusSubheadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_status_subheading);
    }

    public StatusSubheadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(R.layout.view_status_subheading);
    }

    @Override
    protected void initViews(int layoutId) {
        super.initViews(layoutId);

        this.textviewDescription = root.findViewById(R.id.text_view_description);

        // The colours are applied only here, so any later setTextColor call on these views
        // replaces them.
        this.textViewTitle.setTextColor(ResourceManager.getLightFontColor(getContext()));
        this.textviewDescription.setTextColor(ResourceManager.getLightFontColor(getContext()));
    }

    public void setDescription(String description) {
        this.textviewDescription.setVisibility(description != null && !description.isEmpty() ? View.VISIBLE : View.GONE);
        this.textviewDescription.setText(description);
    }

    public void setDescription(CharSequence description) {
        // toString() lets spanned text be judged by its characters, and empty text still hides the
        // description with GONE.
        this.textviewDescription.setVisibility(description != null && !description.toString().isEmpty() ? View.VISIBLE : View.GONE);
        this.textviewDescription.setText(description);
    }


    public void setDescriptionContentDescription(String description) {
        this.textviewDescription.setContentDescription(description);
    }

    /**
     * Returns the view's current text, including any spans set through the CharSequence overload.
     */
    public CharSequence getDescription() {
        return this.textviewDescription.getText();
    }
}
