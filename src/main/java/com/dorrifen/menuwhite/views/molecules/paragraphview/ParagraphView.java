/*
 * Shows a paragraph title with an optional link and a divider, in one of two styles. Style, title,
 * link and divider style come from the constructor argument or from XML attributes, and initViews
 * applies them once: LINK shows the link and centers the wrapper, while DEFAULT hides the link and
 * aligns to the start. The style field is kept because every setLink overload reads it, so a
 * DEFAULT view never shows its link. Link clicks reach the listener from setOnClickListener only
 * when isSingleClick returns true, and any setLink call replaces that wrapper.
 */
package com.dorrifen.menuwhite.views.molecules.paragraphview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;

/**
 * A view to show Menu default paragraph.
 */
public class ParagraphView extends BaseLinearLayout {

    /**
     * List of paragraph view styles
     */
    @interface Style {}
    /**
     * Values for style; DEFAULT is also the fallback when styleParagraph or paragraphDividerStyle
     * is missing from XML.
     */
    public static final int DEFAULT = 0;
    public static final int LINK = 1;

    private MenuTextView textviewTitle;
    private MenuTextView textviewLink;
    private LinearLayout layoutWrapper;
    @Style
    private int style;
    private String title;
    private String link;
    private int dividerStyle;
    /**
     * Kept in a field so the wrapper set in setOnClickListener reads whichever listener is current
     * at click time.
     */
    private OnClickListener onClickListener;

    /**
     * Built in code: title and link stay null and dividerStyle stays 0, so both texts start empty
     * until the setters run.
     */
    public ParagraphView(Context context, @Style int style) {
        super(context);
        this.style = style;
        initViews();
    }

    public ParagraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ParagraphView);
        style = arr.getInt(R.styleable.ParagraphView_styleParagraph, DEFAULT);
        title = arr.getString(R.styleable.ParagraphView_paragraphTitle);
        link = arr.getString(R.styleable.ParagraphView_paragraphLink);
        dividerStyle = arr.getInt(R.styleable.ParagraphView_paragraphDividerStyle, DEFAULT);
        // Recycled only after every attribute is read; initViews comes afterwards because it
        // applies these fields.
        arr.recycle();
        initViews();
    }

    public ParagraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.ParagraphView);
        style = arr.getInt(R.styleable.ParagraphView_styleParagraph, DEFAULT);
        title = arr.getString(R.styleable.ParagraphView_paragraphTitle);
        link = arr.getString(R.styleable.ParagraphView_paragraphLink);
        dividerStyle = arr.getInt(R.styleable.ParagraphView_paragraphDividerStyle, DEFAULT);
        arr.recycle();
        initViews();
    }

    // --------------------------------------------------------------------------------| INIT VIEW

    /**
     * Template initialization method.
     */
    private void initViews() {
        // Inflate view from xml
        View rootView = inflate(getContext(), R.layout.view_paragraph, this);

        // Find views
        layoutWrapper = rootView.findViewById(R.id.layout_wrapper);
        textviewTitle = rootView.findViewById(R.id.text_view_title);
        textviewLink = rootView.findViewById(R.id.text_view_link);

        // Style text views
        textviewLink.setVisibility((style == LINK ? VISIBLE : GONE));
        layoutWrapper.setGravity(style == LINK ? Gravity.CENTER : Gravity.START);
        textviewTitle.setTextViewStyle(style == LINK ? 7 : 6);
        textviewTitle.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));

        // Set texts
        textviewTitle.setText(title);
        // The link text is set even in DEFAULT style, where the link stays hidden.
        textviewLink.setText(link);

        // Set divider view
        setDividerStyle(dividerStyle);
    }

    // -------------------------------------------------------------------------------| SETTERS

    // Set error
    public void setError() {
        // Colors the whole view's background, not only the wrapper, with the error color and
        // switches the title to the light font color.
        setBackgroundColor(ResourceManager.getSystemError(getContext()));
        textviewTitle.setTextColor(ResourceManager.getLightFontColor(getContext()));
    }

    // Set title
    public void setTitle(String title) {
        textviewTitle.setText(title);
    }

    // Set title
    public void setTitle(CharSequence title) {
        textviewTitle.setText(title);
    }

    // Set title string resource
    public void setTitle(int title) {
        textviewTitle.setText(title);
    }

    // Set title content description
    public void setTitleContentDescription(String title) {
        textviewTitle.setContentDescription(title);
    }

    // Set layout content description
    public void setLayoutContentDescription(String title) {
        layoutWrapper.setContentDescription(title);
    }

    // Set link
    public void setLink(String link, OnClickListener onClickListener) {
        // Shown only in LINK style with a non-empty link: in LINK, "More" is VISIBLE while "" or
        // null is GONE; in DEFAULT it is always GONE.
        textviewLink.setVisibility(style == LINK && link != null && !link.isEmpty()
                ? VISIBLE : GONE);
        textviewLink.setText(link);
        // Replaces the link's listener, including the wrapper from setOnClickListener, so a
        // listener given here is not filtered by isSingleClick.
        textviewLink.setOnClickListener(onClickListener);
    }

    // Set link
    public void setLink(CharSequence link, OnClickListener onClickListener) {
        textviewLink.setVisibility(style == LINK && link != null && !link.toString().isEmpty()
                ? VISIBLE : GONE);
        textviewLink.setText(link);
        textviewLink.setOnClickListener(onClickListener);
    }

    // Set link string resource
    public void setLink(int link, OnClickListener onClickListener) {
        // A resource id of 0 means no link: the link is hidden and its text cleared.
        textviewLink.setVisibility(style == LINK && link != 0 ? VISIBLE : GONE);
        textviewLink.setText(link != 0 ? getResources().getString(link) : null);
        textviewLink.setOnClickListener(onClickListener);
    }

    // Set divider style
    public void setDividerStyle(int style) {
        // The divider is looked up within this view's own hierarchy, so other views that share
        // view_divider are not affected.
        DividerView dividerView = findViewById(
                R.id.view_divider);
        // Also called from initViews, so view_paragraph must contain view_divider or this call
        // fails on a null view.
        dividerView.setStyle(style);
    }

    // Set on click listener
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // Not passed to super, so only the link text view reacts to clicks, not the paragraph as a
        // whole.
        textviewLink.setOnClickListener(view -> {
            if (isSingleClick()) {
                // Passing null keeps the wrapper in place but makes link clicks do nothing.
                if (this.onClickListener != null)
                    this.onClickListener.onClick(view);
            }
        });
    }
}
