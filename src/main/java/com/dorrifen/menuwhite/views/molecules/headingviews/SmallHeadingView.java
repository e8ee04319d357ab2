/*
 * Shows a small heading with a title, a description, a tag, a link and a divider. Each constructor
 * calls initViews, which binds these child views from this class's layout. The title and divider
 * fields declared here hide the ones inherited from HeadingView. The getters hand out the child
 * views so that callers can style them directly or pass them to setViewMarginVertical. Each text
 * setter hides its view with GONE when the text is null or empty.
 */
package com.dorrifen.menuwhite.views.molecules.headingviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class SmallHeadingView extends HeadingView {
    /**
     * This field hides the inherited textViewTitle, so the overrides and the getter below use the
     * view found in this layout.
     */
    private MenuTextView textViewTitle;

    public DividerView getDividerView() {
        return dividerView;
    }

    /**
     * This field hides the inherited dividerView, so getDividerView returns the divider found in
     * this class's layout.
     */
    private DividerView dividerView;

    public MenuTextView getTextViewTitle() {
        return textViewTitle;
    }

    private MenuTextView textViewDescription;

    public MenuTextView getTextViewDescription() {
        return textViewDescription;
    }

    private MenuTextView textViewTag;

    public MenuTextView getTextViewTag() {
        return textViewTag;
    }

    private MenuTextView textViewLink;

    public MenuTextView getTextViewLink() {
        return textViewLink;
    }

    public SmallHeadingView(Context context) {
        super(context);
        initViews(R.layout.view_small_heading);
    }

    public SmallHeadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_small_heading);
    }

    public SmallHeadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(R.layout.view_small_heading);
    }


    @Override
    protected void initViews(int layoutId) {
        super.initViews(layoutId);
        // findViewById returns null for an id that is missing from the layout, which would leave
        // that field null for its setter and getter.
        this.textViewTitle = root.findViewById(R.id.text_view_title);
        this.textViewDescription = root.findViewById(R.id.text_view_description);
        this.textViewTag = root.findViewById(R.id.text_view_tag);
        this.textViewLink = root.findViewById(R.id.text_view_link);
        this.dividerView = root.findViewById(R.id.divider_view);
    }

    @Override
    public void setTitle(String title) {
        this.textViewTitle.setVisibility(title != null && !title.isEmpty() ? View.VISIBLE : View.GONE);
        this.textViewTitle.setText(title);
    }

    @Override
    public void setTitleContentDescription(String title) {
        this.textViewTitle.setContentDescription(title);
    }

    public void setDescription(String description) {
        this.textViewDescription.setVisibility(description != null && !description.isEmpty() ? View.VISIBLE : View.GONE);
        this.textViewDescription.setText(description);
    }

    public void setDescriptionContentDescription(String desc) {
        this.textViewDescription.setContentDescription(desc);
    }

    /**
     * Null or empty tag text hides the tag completely rather than leaving a blank chip.
     */
    public void setTagText(String tagText) {
        this.textViewTag.setVisibility(tagText != null && !tagText.isEmpty() ? View.VISIBLE : View.GONE);
        this.textViewTag.setText(tagText);
    }

    /**
     * Visibility follows the same null-or-empty rule; click handling is attached separately
     * through setOnLinkClickListener.
     */
    public void setLink(String linkText) {
        this.textViewLink.setVisibility(linkText != null && !linkText.isEmpty() ? View.VISIBLE : View.GONE);
        this.textViewLink.setText(linkText);
    }

    public void setLinkContentDescription(String link) {
        this.textViewLink.setContentDescription(link);
    }

    /**
     * Changes only the top and bottom margins; the view, such as getTextViewTag(), must have
     * LinearLayout.LayoutParams, or the cast throws.
     */
    public void setViewMarginVertical(View textView, int topPx, int bottomPx) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textView.getLayoutParams();
        params.setMargins(params.leftMargin, topPx, params.rightMargin, bottomPx);
        textView.setLayoutParams(params);
    }

    /**
     * The listener goes on the link text alone; unlike LargeHeadingView, no pressed colour is
     * applied here.
     */
    public void setOnLinkClickListener(View.OnClickListener onClickListener) {
        this.textViewLink.setOnClickListener(onClickListener);
    }
}
