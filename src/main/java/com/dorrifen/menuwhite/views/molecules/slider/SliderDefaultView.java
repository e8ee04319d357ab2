/*
 * Shows a titled seek bar for choosing a tip percentage and keeps the chosen value in the shared
 * MenuCoreModule. The constructors build the views and styled drawables, and setProgressBounds
 * then sets the range and the starting value. That starting value is the one saved in the core
 * module when there is one, otherwise the given default. Each seek bar callback updates the title,
 * writes the value back to the core module and notifies the single registered listener. Two flags
 * tell callers whether a drag has started or has just ended.
 */
package com.dorrifen.menuwhite.views.molecules.slider;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class SliderDefaultView extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
    private StringResourceManager resources = StringResourceManager.get();
    private MenuCoreModule coreModule = MenuCoreModule.get();
    private OnProgressChangeListener listener;
    private MenuTextView textviewTitle;
    private AppCompatSeekBar seekbar;
    /**
     * progress holds the last value reported by the seek bar or chosen in setProgressBounds, and
     * defaultProgress is 0 until that method runs.
     */
    int minProgress = 0;
    int maxProgress = 100;
    int progress = 0;
    int defaultProgress;
    /**
     * isSwipingStopped stays true from a touch release until the next touch start.
     */
    private boolean isSwipingStopped = false;
    private boolean isSwipingStarted = false;

    /**
     * Only one listener is held, so registering again replaces the previous one.
     */
    public interface OnProgressChangeListener {
        void onProgressChanged(int progress);
    }

    public SliderDefaultView(Context context) {
        super(context);
        initViews();
    }

    public SliderDefaultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SliderDefaultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    private void initViews() {
        View layout = inflate(getContext(), R.layout.view_slider_default, this);

        textviewTitle = layout.findViewById(R.id.text_view_title);
        seekbar = layout.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(this);

        seekbar.setProgressDrawable(getProgressDrawable());
        seekbar.setThumb(getThumbDrawable());
        seekbar.setThumbOffset(0);
    }



    /**
     * Builds a two-layer track: an idle-colored bar as the background and an accent bar wrapped in
     * a ClipDrawable as the progress layer. The seek bar finds the layers by the
     * android.R.id.background and android.R.id.progress ids and sets the clip level from the
     * progress, so the accent shows from the left edge up to the thumb.
     */
    private Drawable getProgressDrawable() {
        GradientDrawable progress = new GradientDrawable();
        progress.setShape(GradientDrawable.RECTANGLE);
        progress.setCornerRadius(20);
        progress.setColor(ResourceManager.getIconIdle(getContext()));
        // This runs from the constructor before any measure pass, so getMeasuredWidth is 0 here;
        // the height is 2dp.
        progress.setSize(getMeasuredWidth(), (int) Utils.convertDpToPx(getContext(), 2));
        // On API levels up to Lollipop both bars get a 10px stroke in the background color, and
        // above that no stroke; the accent bar below writes the same test the other way round.
        progress.setStroke(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP ? 10 : 0, ResourceManager.getBackgroundDefault(getContext()));

        GradientDrawable barStroke = new GradientDrawable();
        barStroke.setShape(GradientDrawable.RECTANGLE);
        barStroke.setCornerRadius(20);
        barStroke.setColor(ResourceManager.getAccentDefault(getContext()));
        barStroke.setSize(getMeasuredWidth(), (int) Utils.convertDpToPx(getContext(), 2));
        barStroke.setStroke(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP ? 0 : 10, ResourceManager.getBackgroundDefault(getContext()));

        ClipDrawable barClip = new ClipDrawable(barStroke, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { progress, barClip });
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);

        return layerDrawable;
    }

    /**
     * A 26dp circle filled with the background color and ringed by a 1dp idle-colored stroke.
     */
    private Drawable getThumbDrawable() {
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(ResourceManager.getBackgroundDefault(getContext()));
        thumb.setSize((int) Utils.convertDpToPx(getContext(), 26), (int) Utils.convertDpToPx(getContext(), 26));
        thumb.setStroke((int) Utils.convertDpToPx(getContext(), 1), ResourceManager.getIconIdle(getContext()));

        return thumb;
    }

    /**
     * When minProgress equals maxProgress the view is hidden and progress is fixed to that value,
     * leaving the seek bar and title untouched. Otherwise defaultProgress is used unless the core
     * module holds a saved value other than -1. Example: bounds (0, 30, 15) with a saved 20 give
     * progress 20 and a title built from "20"; with a saved -1 they give 15.
     */
    public void setProgressBounds(int minProgress, int maxProgress, int defaultProgress) {
        this.minProgress = minProgress;
        this.maxProgress = maxProgress;
        this.defaultProgress = defaultProgress;

        int savedProgress = coreModule.getCurrentTipPercent();

        if(minProgress == maxProgress) {
            this.progress = minProgress;
            setVisibility(GONE);
        } else {
            this.progress = defaultProgress;

            if(savedProgress != -1) {
                this.progress = savedProgress;
            }

            textviewTitle.setText(resources.getString("tip_with_percentage", new StringResourceParameter("value", String.valueOf(progress))));
            // the max has to be set first, otherwise the progress is clamped to the old max
            seekbar.setMax(maxProgress);
            seekbar.setProgress(progress);
        }
    }

    public int getProgress() {
        return this.progress;
    }

    public void addOnProgressChangedListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for drags, for programmatic changes, and when onStopTrackingTouch calls it
        // directly; fromUser is not read. The value is saved to the core module before the
        // listener is notified, so a listener reading the module already finds it.
        this.progress = progress;
        coreModule.setCurrentTipPercent(progress);

        textviewTitle.setText(resources.getString("tip_with_percentage", new StringResourceParameter("value", String.valueOf(progress))));

        if (this.listener != null) {
            listener.onProgressChanged(progress);
        }

        // Any value change clears this flag, so isSwipingStarted is true only between a touch
        // start and the first change that follows it.
        isSwipingStarted = false;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSwipingStopped = false;
        isSwipingStarted = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flags are set before the repeat call, so a listener checking isSwipingStopped sees
        // true when the last stored progress is re-sent on release.
        isSwipingStopped = true;
        isSwipingStarted = false;
        onProgressChanged(seekBar, progress, true);
    }

    public boolean isSwipingStopped() {
        return isSwipingStopped;
    }

    public boolean isSwipingStarted() {
        return isSwipingStarted;
    }

    public void setTitleContentDescription(String description) {
        textviewTitle.setContentDescription(description);
    }

    public void setProgressBarContentDescription(String description) {
        seekbar.setContentDescription(description);
    }

}
