package com.dorrifen.menuwhite.views.molecules.link;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.StringRes;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

/**
 * Compound row that shows one link text above a divider, with the text's horizontal placement
 * chosen by one of the Style constants below.
 */
public class LinkView extends LinearLayout {
    public static final int DEFAULT = 0;
    /**
     * The style constants run 0, 1, 2 in order, and the attribute value read in the XML
     * constructors is compared against them directly.
     */
    public static final int OPPOSITE = DEFAULT + 1;
    public static final int CENTER = OPPOSITE + 1;
    private MenuTextView textviewLink;
    private DividerView viewDivider;

    /**
     * A view built in code always gets null text and divider style 0, so callers set both
     * afterwards through setTitle and setDividerStyle.
     */
    public LinkView(final Context context, @Style final int style) {
        super(context);

        initViews(style, null, 0);
    }

    public LinkView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.LinkView);
        // An absent or unset attribute falls back to DEFAULT, which gives start-aligned text.
        @Style int style = styledAttributes.getInt(R.styleable.LinkView_styleLink, DEFAULT);
        String link = styledAttributes.getString(R.styleable.LinkView_link);
        int dividerStyle = styledAttributes.getInt(R.styleable.LinkView_linkDividerStyle, 0);
        // The TypedArray is recycled only after all three values have been read; reading from it
        // after recycle is not allowed.
        styledAttributes.recycle();

        initViews(style, link, dividerStyle);
    }

    public LinkView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.LinkView);
        @Style int style = styledAttributes.getInt(R.styleable.LinkView_styleLink, DEFAULT);
        String link = styledAttributes.getString(R.styleable.LinkView_link);
        int dividerStyle = styledAttributes.getInt(R.styleable.LinkView_linkDividerStyle, 0);
        styledAttributes.recycle();

        initViews(style, link, dividerStyle);
    }

    /**
     * Initializes all the views.
     *
     * @param style      the style of the text.
     * @param link       the text of the view.
     * @param dividerStyle style of the divider.
     */
    private void initViews(@Style int style, String link, int dividerStyle) {
        // Inflating with this as the root attaches the layout's children to this view, so the
        // lookups below search inside this view's own hierarchy.
        View view = inflate(getContext(), R.layout.view_link, this);

        textviewLink = view.findViewById(R.id.text_view_link);
        viewDivider = view.findViewById(R.id.divider_view);

        // A null link comes from a missing XML attribute and leaves the text empty.
        textviewLink.setText(link);
        viewDivider.setStyle(dividerStyle);

        // The gravity is applied last because setStyle needs textviewLink to be assigned first.
        setStyle(style);
    }

    /**
     * Set the title of the link.
     *
     * @param title The title of the link.
     */
    public void setTitle(String title) {
        this.textviewLink.setText(title);
    }

    /**
     * Set the title of the link.
     *
     * @param title The title of the link.
     */
    public void setTitle(@StringRes int title) {
        textviewLink.setText(title);
    }

    /**
     * Set the title of the link.
     *
     * @param title The title of the link.
     */
    public void setTitle(CharSequence title) {
        this.textviewLink.setText(title);
    }

    public CharSequence getTitle() {
        return textviewLink.getText();
    }

    /**
     * Set the title content description of the link.
     *
     * @param title The title content description of the link.
     */
    public void setTitleContentDescription(String title) {
        this.textviewLink.setContentDescription(title);
    }

    /**
     * Any value other than the three constants leaves the current gravity as it is.
     */
    public void setStyle(@Style int style) {
        if(style == DEFAULT) {
            textviewLink.setGravity(Gravity.START);
        } else if (style == OPPOSITE) {
            textviewLink.setGravity(Gravity.END);
        } else if (style == CENTER) {
            textviewLink.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    public void setDividerStyle(int dividerStyle) {
        viewDivider.setStyle(dividerStyle);
    }

    /**
     * This only gives a lint check on callers in Java code; the XML attribute path still passes
     * plain integers through.
     */
    @IntDef({DEFAULT, OPPOSITE, CENTER})
    @interface Style {
    }
}
