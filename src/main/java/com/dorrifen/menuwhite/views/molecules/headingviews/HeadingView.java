/*
 * Base heading with a title and an optional divider. The constructors inflate nothing, so a
 * subclass must call initViews with its layout id before any setter or getter touches the fields,
 * which stay null until then. initViews also applies the heading colour and all-caps setting from
 * ResourceManager to the title.
 */
package com.dorrifen.menuwhite.views.molecules.headingviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class HeadingView extends LinearLayout {

    protected View root;
    protected MenuTextView textViewTitle;
    protected DividerView dividerView;
    protected LinearLayout layoutTitle;

    public HeadingView(Context context) {
        super(context);
    }

    public HeadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void initViews(int layoutId) {
        // With this view as parent, inflate attaches the layout and returns this view, so root is
        // the heading itself.
        root = inflate(getContext(), layoutId, this);
        layoutTitle = root.findViewById(R.id.layout_title);
        textViewTitle = root.findViewById(R.id.text_view_title);
        dividerView = root.findViewById(R.id.divider_view);
        textViewTitle.setTextColor(ResourceManager.getFontHeading(getContext()));
        textViewTitle.setAllCaps(ResourceManager.useHeadingTitleAllCaps(getContext()));
    }

    public void setTitle(String text) {
        textViewTitle.setText(text);
    }

    public void setTitle(CharSequence text) {
        textViewTitle.setText(text);
    }

    public void setTitleContentDescription(String text) {
        textViewTitle.setContentDescription(text);
    }

    public String getTitle() {
        return textViewTitle.getText().toString();
    }

    public float getTitleSize() {
        return textViewTitle.getTextSize();
    }

    public int getTitleBottom() {
        // Relative to the title's parent, and 0 before the first layout pass.
        return textViewTitle.getBottom();
    }

    public void setDividerStyle(int style) {
        // The divider is optional, since findViewById leaves the field null when a layout has
        // none.
        if (dividerView != null) {
            dividerView.setStyle(style);
        }
    }

    public void setTitleTextGravity(int gravity) {
        textViewTitle.setGravity(gravity);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the title's alpha changes, dimming it to 40% when disabled.
        textViewTitle.setAlpha(enabled ? 1.0f : 0.4f);
    }

}
