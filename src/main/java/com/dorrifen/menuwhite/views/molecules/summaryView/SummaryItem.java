/*
 * Shows one name/value row of a summary, inflated from summary_view_item. The style-taking
 * constructor inflates the row and then applies the text styles, so the text views exist before
 * setStyle touches them. SummaryView creates its rows this way, reads titles back through getTitle
 * to match rows against new data, and sets the content descriptions of each row.
 */
package com.dorrifen.menuwhite.views.molecules.summaryView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

/**
 * Single name/value view for the summary view.
 * Receives the summary style to apply to its text views.
 */
public class SummaryItem extends LinearLayout {

    private View rootView;

    private MenuTextView headlineTextView;
    private MenuTextView priceTextView;

    public SummaryItem(Context context, int style) {
        super(context);
        initViews();
        setStyle(style);
    }

    public SummaryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SummaryItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());

        // Inflating with this row as parent attaches the layout's children here, so the lookups on
        // rootView find them.
        rootView = inflater.inflate(R.layout.summary_view_item, this);

        headlineTextView = rootView.findViewById(R.id.headline_text_view);
        priceTextView = rootView.findViewById(R.id.price_text_view);
    }

    public void setTitle(final String title) {
        headlineTextView.setText(title);
    }

    public void setInfo(final String info) {
        priceTextView.setText(info);
    }

    public void setTitleContentDescription(final String title) {
        headlineTextView.setContentDescription(title);
    }

    public void setInfoContentDescription(final String info) {
        priceTextView.setContentDescription(info);
    }

    /**
     * Returns the shown title as a plain String; SummaryView compares it with pair names to decide
     * which row gets which pair.
     */
    public String getTitle(){
        return headlineTextView.getText().toString();
    }

    public String getInfo(){
        return priceTextView.getText().toString();
    }

    private void setStyle(int viewStyle) {
        // Total rows give both texts the same style number, subtotal rows give them different
        // ones; any other style value leaves the layout's text styles in place.
        switch (viewStyle) {
            case SummaryView.SUMMARY_TOTAL_VIEW:
                headlineTextView.setTextViewStyle(1);
                priceTextView.setTextViewStyle(1);
                break;
            case SummaryView.SUMMARY_SUBTOTAL_VIEW:
                headlineTextView.setTextViewStyle(9);
                priceTextView.setTextViewStyle(7);
                break;
        }
    }
}
