package com.dorrifen.menuwhite.views.molecules.sectionsview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

/**
 * A section with a title, an optional description and a divider. Background changes are applied
 * to the inner section container, which can also show an error background.
 */
public class SectionView extends LinearLayout {

    /**
     * List of section view styles
     */
    @interface Style {}
    public static final int DEFAULT = 0;
    public static final int COMPACT = 1;

    @interface Visibility {}

    private MenuTextView textViewTitle;
    private MenuTextView textViewDescription;
    private LinearLayout layoutContentContainer;
    private LinearLayout sectionViewContainer;
    private DividerView dividerView;
    private ColorDrawable errorBackground;
    private Drawable startingBackground;
    private CharSequence title;
    private CharSequence description;
    private int dividerStyle;

    public SectionView(Context context, @Style int style) {
        super(context);
        initViews(style);
    }

    public SectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SectionView);
        int style = arr.getInt(R.styleable.SectionView_styleSectionView, DEFAULT);
        title = arr.getString(R.styleable.SectionView_sectionTitle);
        description = arr.getString(R.styleable.SectionView_sectionDescription);
        dividerStyle = arr.getInt(R.styleable.SectionView_sectionDividerStyle, DEFAULT);

        // This runs inside the constructor before any of this class's setters can be called, so
        // startingBackground is still null and picks up the background set by the view attribute.
        // Keep it ahead of initViews, which applies it to the inner container.
        startingBackground = startingBackground == null ? SectionView.this.getBackground():startingBackground;
        arr.recycle();
        initViews(style);
    }

    public SectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SectionView);
        int style = arr.getInt(R.styleable.SectionView_styleSectionView, DEFAULT);
        title = arr.getString(R.styleable.SectionView_sectionTitle);
        description = arr.getString(R.styleable.SectionView_sectionDescription);
        dividerStyle = arr.getInt(R.styleable.SectionView_sectionDividerStyle, DEFAULT);

        startingBackground = startingBackground == null ? SectionView.this.getBackground():startingBackground;
        arr.recycle();
        initViews(style);
    }

    // --------------------------------------------------------------------------------| INIT VIEW

    /**
     * Inflates the layout, finds the views, applies texts, divider style and padding for the
     * given style, and prepares the starting and error backgrounds.
     */
    private void initViews(@Style int style) {
        // Inflate view from xml
        View rootView = inflate(getContext(), R.layout.view_section, this);

        // Find views
        textViewTitle = rootView.findViewById(R.id.text_view_title);
        textViewDescription = rootView.findViewById(R.id.text_view_description);
        // Padding goes on the content container and background goes on the section container;
        // these are separate views.
        layoutContentContainer = rootView.findViewById(R.id.layout_content_container);
        sectionViewContainer = rootView.findViewById(R.id.layout_section_container);
        dividerView = rootView.findViewById(R.id.view_divider);

        // Set texts
        setTitle(title);
        setDescription(description);

        // Style dividerView
        setDividerStyle(dividerStyle);

        // Expand padding (if this is the compact version we need a small padding)
        layoutContentContainer.setPadding(
                layoutContentContainer.getPaddingLeft(),
                getResources().getDimensionPixelSize(
                        style == COMPACT ? R.dimen.margin_7 : R.dimen.margin_19),
                layoutContentContainer.getPaddingRight(),
                getResources().getDimensionPixelSize(
                        style == COMPACT ? R.dimen.margin_7 : R.dimen.margin_19));

        // Apply starting background and prepare the error background
        sectionViewContainer.setBackground(startingBackground);
        // The error drawable is kept in a field so isFailed can compare references against it. A
        // new instance made on each setError call would break that check.
        errorBackground = new ColorDrawable();
        errorBackground.setColor(ResourceManager.getSystemError(getContext()));

        textViewTitle.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));
    }

    // ---------------------------------------------------------------------------------| SETTERS

    // Set title
    public void setTitle(String title) {
        textViewTitle.setText(title);
    }

    // Set title
    public void setTitle(CharSequence title) {
        textViewTitle.setText(title);
    }

    // Set title string resource
    public void setTitle(int title) {
        textViewTitle.setText(getResources().getString(title));
    }

    // Set title content description
    public void setTitleContentDescription(String title) {
        textViewTitle.setContentDescription(title);
    }

    // Set title number of lines
    public void setTitleNumberOfLines(int numberOfLines) {
        textViewTitle.setMaxLines(numberOfLines);
    }

    // Set title ellipsize
    public void setTitleEllipsize() {
        textViewTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    // Get title text
    public CharSequence getTitleText() {
        return textViewTitle.getText();
    }

    // Set description
    public void setDescription(String description) {
        textViewDescription.setVisibility(description != null && !description.isEmpty()
                ? VISIBLE : GONE);
        textViewDescription.setText(description);
    }

    // Set description
    public void setDescription(CharSequence description) {
        textViewDescription.setVisibility(description != null && !description.toString().isEmpty()
                ? VISIBLE : GONE);
        textViewDescription.setText(description);
    }

    // Set description string resource
    public void setDescription(int description) {
        textViewDescription.setVisibility(description != 0 ? VISIBLE : GONE);
        textViewDescription.setText(description != 0 ? getResources().getString(description) : null);
    }

    // Set description content description
    public void setDescriptionContentDescription(String description) {
        textViewDescription.setContentDescription(description);
    }

    // Get description text
    public CharSequence getDescriptionText() {
        return textViewDescription.getText();
    }

    // Set title textview isAllCaps
    public void setTitleTextAllCaps(boolean required){
        textViewTitle.setAllCaps(required);
    }

    // Set divider style
    public void setDividerStyle(int style) {
        dividerView.setDividerStyle(style);
    }

    // Set divider visibility
    public void setDividerVisibility(@Visibility int visibility) {
        dividerView.setVisibility(visibility);
    }

    // Set error
    public void setError(boolean isError) {
        if (isError) {
            sectionViewContainer.setBackground(errorBackground);
            textViewDescription.setTextColor(ResourceManager.getLightFontColor(getContext()));
            textViewTitle.setTextColor(ResourceManager.getLightFontColor(getContext()));
        } else {
            sectionViewContainer.setBackground(startingBackground);
            // Clearing the error puts back text styles 10 and 11 and the title colour, instead of
            // storing and restoring the colours that were there before.
            textViewDescription.setTextViewStyle(11);
            textViewTitle.setTextViewStyle(10);
            textViewTitle.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));
        }
    }

    // Check if error has been shown
    public boolean isFailed() {
        // This is an identity check against the error drawable. Any other background set on the
        // container makes it return false.
        return sectionViewContainer.getBackground() == errorBackground;
    }

    // Set background
    @Override
    public void setBackgroundColor(int color) {
        // Set starting background as a color drawable if not set before
        if (startingBackground == null) {
            // Only the first background call is remembered as the starting background, and
            // setError(false) later returns to it. Later calls change the container but do not
            // change that value.
            startingBackground = new ColorDrawable();
            ((ColorDrawable) startingBackground).setColor(color);
        }
        // The super constructor can call this override before initViews runs, when the container
        // is still null; the null check avoids a crash at that point.
        if (sectionViewContainer != null) sectionViewContainer.setBackgroundColor(color);
    }

    // Set background
    @Override
    public void setBackgroundResource(int resId) {
        // Set starting background as a drawable if not set before
        if (startingBackground == null) {
            // Resources.getDrawable(int) without a theme is deprecated. It is used here to build a
            // drawable that can be restored later.
            startingBackground = getContext().getResources().getDrawable(resId);
        }
        if (sectionViewContainer != null) sectionViewContainer.setBackgroundResource(resId);
    }

    @Override
    public void setBackground(Drawable background) {
        // Set starting background as a drawable if not set before
        if (startingBackground == null) {
            startingBackground = background;
        }
        // Like the other overrides, this leaves this view's own background unchanged and applies
        // the change to the inner container instead.
        if (sectionViewContainer != null) sectionViewContainer.setBackground(background);
    }
}
