/*
 * Shows a tier as an icon, a title, a description and a circular progress indicator, all inflated
 * from one layout into this LinearLayout. initView looks up the four views during construction,
 * and the public setters write straight to them. A subclass that overrides initView to inflate a
 * different layout must assign the same protected fields, because every setter reads them.
 */
package com.dorrifen.menuwhite.views.molecules.tiresprogressbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class TiersProgressBar extends LinearLayout {
    /**
     * Protected so an overriding initView can assign them; they stay null until initView runs.
     */
    protected MenuImageView progressBarIcon;
    protected MenuTextView progressBarTitle;
    protected MenuTextView progressBarDescription;
    protected CircularProgressIndicator progressBar;

    public TiersProgressBar(Context context) {
        super(context);
        initView();
    }

    public TiersProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TiersProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    protected void initView() {
        // Passing this as the root attaches the layout's views to this view.
        View rootView = inflate(getContext(), R.layout.view_tiers_progress_bar, this);

        progressBarIcon = rootView.findViewById(R.id.progress_bar_icon);
        progressBarTitle = rootView.findViewById(R.id.progress_bar_title);
        progressBarDescription = rootView.findViewById(R.id.progress_bar_description);
        progressBar = rootView.findViewById(R.id.progress_bar_view);

    }

    public void setProgressBarIcon(Drawable drawable) {
        progressBarIcon.setImageDrawable(drawable);
    }

    /**
     * Hands the URL and the drawable together to MenuImageView.setImage.
     */
    public void setProgressBarIcon(String tierIconUrl, Drawable drawable) {
        progressBarIcon.setImage(tierIconUrl, drawable);
    }

    public void setProgressBarTitle(String title) {
        progressBarTitle.setText(title);
    }

    public void setProgressBarTitleContentDescription(String contentDescription) {
        progressBarTitle.setContentDescription(contentDescription);
    }

    public void setProgressBarDescription(String description) {
        progressBarDescription.setText(description);
    }

    public void setProgressBarDescriptionContentDescription(String contentDescription) {
        progressBarDescription.setContentDescription(contentDescription);
    }

    /**
     * Max is set before progress because progress is clamped to the current max. With an old max
     * of 100, setting progress 250 first would store 100; setting max 500 first keeps 250, half
     * the ring.
     */
    public void setProgressBarValue(int max, int currentValue) {
        progressBar.setMax(max);
        progressBar.setProgress(currentValue);
    }
}
