/*
 * Variant of the tier progress bar that fills the same fields from a separate layout and colors
 * the circular indicator with the accent color over the LineDark10 track color. The base setters
 * keep working because this layout uses the same view ids.
 */
package com.dorrifen.menuwhite.views.molecules.tiresprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;

public class HighlightTiersProgressBar extends TiersProgressBar {
    public HighlightTiersProgressBar(Context context) {
        super(context);
        initView();
    }

    public HighlightTiersProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HighlightTiersProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The base constructors call initView, so this override runs there as well, and
     * view_tiers_progress_bar is never inflated for this type.
     */
    @Override
    protected void initView() {
        View rootView = inflate(getContext(), R.layout.view_higlight_tiers_progress_bar, this);

        progressBarIcon = rootView.findViewById(R.id.progress_bar_icon);
        progressBarTitle = rootView.findViewById(R.id.progress_bar_title);
        progressBarDescription = rootView.findViewById(R.id.progress_bar_description);
        progressBar = rootView.findViewById(R.id.progress_bar_view);
        // Indicator and track colors are set in code after the indicator view is found.
        progressBar.setIndicatorColor(ResourceManager.getAccentDefault(getContext()));
        progressBar.setTrackColor(ResourceManager.getLineDark10(getContext()));
    }

}
