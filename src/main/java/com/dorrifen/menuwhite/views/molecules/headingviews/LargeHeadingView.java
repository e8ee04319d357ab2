/*
 * Builds a large heading on top of HeadingView, adding a description, a header link and a body
 * link, and lays it out either left-aligned or centered. Each text view is shown only when it is
 * given non-empty text. Both constructors store the style first, and the XML constructor also
 * stores the title, description, link and divider values from attributes. Both then call
 * initViews, which finds the child views and replays every stored value through the setters.
 * Setting a link also switches the inherited title to another text style while keeping its
 * existing colours.
 */
package com.dorrifen.menuwhite.views.molecules.headingviews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LargeHeadingView extends HeadingView {
    /**
     * DEFAULT left-aligns the heading and the description, and CENTER centers them horizontally.
     */
    public static final int DEFAULT = 0;
    public static final int CENTER = 1;

    /**
     * Source retention lets lint check that only DEFAULT or CENTER is passed where Style is
     * required, at no runtime cost.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {DEFAULT, CENTER})
    public @interface Style { }

    @Style
    private int style;
    /**
     * These fields only carry attribute values into initViews; with the style-only constructor
     * they stay null and zero, so initViews hides the description and the link and applies the
     * no-link title style.
     */
    private String title;
    private String description;
    private String link;
    private MenuTextView textviewDescription;
    private MenuTextView textviewLink;
    private int dividerStyle;
    private MenuTextView textviewBodyLink;


    /**
     * The style must be stored before initViews, which reads it for the description gravity and
     * for setStyle.
     */
    public LargeHeadingView(@NonNull Context context, @Style int style) {
        super(context);
        this.style = style;
        initViews(R.layout.view_large_heading);
    }

    public LargeHeadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every attribute is read before initViews, because initViews applies these fields as soon
        // as it finds the views; a missing style falls back to DEFAULT and a missing divider style
        // to 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LargeHeadingView);
        @Style int style = typedArray.getInt(R.styleable.LargeHeadingView_styleLargeHeadingView, DEFAULT);
        this.style = style;
        title = typedArray.getString(R.styleable.LargeHeadingView_title);
        description = typedArray.getString(R.styleable.LargeHeadingView_description);
        link = typedArray.getString(R.styleable.LargeHeadingView_linkHeading);
        dividerStyle = typedArray.getInt(R.styleable.LargeHeadingView_dividerStyle, 0);
        // recycle releases the TypedArray, so it must follow the last read.
        typedArray.recycle();
        initViews(R.layout.view_large_heading);
    }

    @Override
    protected void initViews(int layoutId) {
        super.initViews(layoutId);

        // The child views must be looked up before any setter below runs, since every setter
        // dereferences them.
        textviewDescription = root.findViewById(R.id.text_view_description);
        textviewLink = root.findViewById(R.id.text_view_link);
        textviewBodyLink = root.findViewById(R.id.text_view_body_link);
        textviewDescription.setTextColor(ResourceManager.getFontDefaultColor80(getContext()));
        // The description's text gravity is set only here, from the constructor style; setStyle
        // changes only its layout gravity.
        textviewDescription.setGravity(this.style == DEFAULT ? Gravity.START : Gravity.CENTER_HORIZONTAL);

        // Replays the stored values; a null value hides its view, so a null link leaves the link
        // GONE and gives the title style 0.
        setStyle(this.style);
        setTitle(title);
        setDescription(description);
        setLink(link);
        setDividerStyle(dividerStyle);
    }

    public void setDescription(String description) {
        // Null and empty text both hide the view with GONE, so it takes no space; the text is set
        // either way.
        textviewDescription.setVisibility(description != null && !description.isEmpty() ? View.VISIBLE : View.GONE);
        textviewDescription.setText(description);
    }

    /**
     * Same rule as the String overload, but it tests toString() so that spanned text is judged by
     * its characters.
     */
    public void setDescription(CharSequence description) {
        textviewDescription.setVisibility(description != null && !description.toString().isEmpty() ? View.VISIBLE : View.GONE);
        textviewDescription.setText(description);
    }

    public void setDescriptionContentDescription(String description) {
        this.textviewDescription.setContentDescription(description);
    }

    public void setLink(String link) {
        // A null link counts as length 0, so null and "" both hide the link and select the no-link
        // title style.
        int len = link != null ? link.length() : 0;
        boolean linkPresent = len > 0;
        textviewLink.setVisibility(!linkPresent ? View.GONE : View.VISIBLE);
        textviewLink.setText(link);
        // The title's colour list is saved before setTitleStyle and restored after it, so
        // switching the style between 22 and 0 leaves the title's colours unchanged.
        ColorStateList cList = textViewTitle.getTextColors();
        setTitleStyle(linkPresent);
        textViewTitle.setTextColor(cList);
    }

    public void setLink(CharSequence link) {
        // Mirrors the String overload, using toString() to test for empty text.
        boolean linkPresent = link != null && !link.toString().isEmpty();
        textviewLink.setVisibility(!linkPresent ? View.GONE : View.VISIBLE);
        textviewLink.setText(link);
        ColorStateList cList = textViewTitle.getTextColors();
        setTitleStyle(linkPresent);
        textViewTitle.setTextColor(cList);
    }

    public void setLinkContentDescription(String link) {
        this.textviewLink.setContentDescription(link);
    }

    /**
     * Both setLink overloads save the title colours before this call and restore them after it.
     */
    private void setTitleStyle(boolean isLinkPresent) {
        this.textViewTitle.setTextViewStyle(isLinkPresent ? 22 : 0);
    }

    public void setLinkClickListener(View.OnClickListener listener) {
        this.textviewLink.setOnClickListener(listener);
        // The pressed entry is the accent colour with its alpha set to 229 of 255, and the empty
        // state set matches all other states with the full accent; the pressed entry is listed
        // first because ColorStateList uses the first entry that matches.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[0]
                },
                new int[]{
                        ColorUtils.setAlphaComponent(ResourceManager.getAccentDefault(getContext()),229),
                        ResourceManager.getAccentDefault(getContext())
                }
        );
        this.textviewLink.setTextColor(colorStateList);
    }

    /**
     * Null or empty text hides the body link with GONE; unlike setLink, this leaves the title
     * style alone.
     */
    public void setBodyLink(String bodyLink) {
        this.textviewBodyLink.setVisibility(bodyLink != null && !bodyLink.isEmpty() ? View.VISIBLE : View.GONE);
        this.textviewBodyLink.setText(bodyLink);
    }

    /**
     * Same rule as the String overload, testing toString() for empty text.
     */
    public void setBodyLink(CharSequence bodyLink) {
        this.textviewBodyLink.setVisibility(bodyLink != null && !bodyLink.toString().isEmpty() ? View.VISIBLE : View.GONE);
        this.textviewBodyLink.setText(bodyLink);
    }

    public void setBodyLinkContentDescription(String bodyLink) {
        this.textviewBodyLink.setContentDescription(bodyLink);
    }

    /**
     * Gives the body link the same pressed and default accent colours as setLinkClickListener,
     * replacing any text colour it had.
     */
    public void setBodyLinkClickListener(View.OnClickListener listener) {
        this.textviewBodyLink.setOnClickListener(listener);
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[0]
                },
                new int[]{
                        ColorUtils.setAlphaComponent(ResourceManager.getAccentDefault(getContext()),229),
                        ResourceManager.getAccentDefault(getContext())
                }
        );
        this.textviewBodyLink.setTextColor(colorStateList);
    }


    /**
     * Applies one gravity to this view, to the title's container, layout params and text, and to
     * the description's layout params.
     */
    private void setStyle(@Style int style) {
        int gravity = style == CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START;
        this.setGravity(gravity);
        // The casts assume the title and the description sit in a LinearLayout, and the null
        // checks skip views that have no layout params; if the title has none, its container's
        // gravity is also left unchanged.
        if (this.textViewTitle.getLayoutParams() != null) {
            this.layoutTitle.setGravity(gravity);
            ((LinearLayout.LayoutParams)this.textViewTitle.getLayoutParams()).gravity = gravity;
            this.textViewTitle.setGravity(gravity);
        }

        if (this.textviewDescription.getLayoutParams() != null) {
            ((LinearLayout.LayoutParams)this.textviewDescription.getLayoutParams()).gravity = gravity;
        }
    }
}
