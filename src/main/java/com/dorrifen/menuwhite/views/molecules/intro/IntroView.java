/*
 * Inflates a layout of an icon, a title and a description into this LinearLayout and lets callers
 * set each part, hiding any part that gets no content. Each constructor runs initViews, which
 * finds the three child views and then applies the optional introTitle, introDescription and
 * introIcon XML attributes through the same public setters. A view built in code therefore starts
 * with all three parts hidden.
 */
package com.dorrifen.menuwhite.views.molecules.intro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class IntroView extends LinearLayout {

    private MenuImageView imageViewIcon;
    private MenuTextView textViewTitle;
    private MenuTextView textViewDescription;

    public IntroView(Context context) {
        super(context);
        initViews(null);
    }

    public IntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public IntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    /**
     * Child lookups must come before the setters below, since every setter uses these fields.
     * attrs is null only from the one-argument constructor; then no TypedArray is obtained and
     * each setter receives null.
     */
    private void initViews(AttributeSet attrs) {
        View view = inflate(getContext(), R.layout.view_intro, this);
        imageViewIcon = view.findViewById(R.id.view_intro_image);
        textViewTitle = view.findViewById(R.id.text_view_title);
        textViewDescription = view.findViewById(R.id.text_view_description);

        TypedArray typedArray = null;
        if (attrs != null)
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IntroView);

        // getString returns a String, so the String overload of setTitle is chosen; a missing
        // attribute gives null and hides the title.
        setTitle(typedArray != null ? typedArray.getString(R.styleable.IntroView_introTitle) : null);
        setDescription(typedArray != null ? typedArray.getString(R.styleable.IntroView_introDescription) : null);
        setIconDrawable(typedArray != null ? typedArray.getDrawable(R.styleable.IntroView_introIcon) : null);

        // Returns the TypedArray to the framework once all three values are read; it must not be
        // used after this.
        if (typedArray != null)
            typedArray.recycle();
    }

    public void setTitle(String title) {
        // Visibility is set first: null or empty text makes the view GONE so it takes no layout
        // space, anything else makes it VISIBLE.
        textViewTitle.setVisibility(title != null && !title.isEmpty() ? VISIBLE : GONE);
        textViewTitle.setText(title);
    }

    public void setTitle(CharSequence title) {
        textViewTitle.setVisibility(title != null && title.length() > 0 ? VISIBLE : GONE);
        textViewTitle.setText(title);
    }

    public CharSequence getTitle() {
        return textViewTitle.getText();
    }

    public void setDescription(String description) {
        textViewDescription.setVisibility(description != null && !description.isEmpty() ? VISIBLE : GONE);
        textViewDescription.setText(description);
    }

    public void setDescription(CharSequence description) {
        textViewDescription.setVisibility(description != null && description.length() > 0 ? VISIBLE : GONE);
        textViewDescription.setText(description);
    }

    public CharSequence getDescription() {
        return textViewDescription.getText();
    }

    public void setIconDrawable(Drawable drawable) {
        imageViewIcon.setVisibility(drawable != null ? VISIBLE : GONE);
        imageViewIcon.setImageDrawable(drawable);
    }

    public void setIconResource(@DrawableRes int resourceId) {
        // Resource id 0 means no drawable here, so the icon is hidden; any other id shows it.
        imageViewIcon.setVisibility(resourceId == 0 ? GONE : VISIBLE);
        imageViewIcon.setImageResource(resourceId);
    }

    public void setIconBitmap(Bitmap bitmap) {
        imageViewIcon.setVisibility(bitmap != null ? VISIBLE : GONE);
        imageViewIcon.setImageBitmap(bitmap);
    }

}
