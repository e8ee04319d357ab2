/*
 * A pressable card row: it inflates view_configure into itself and has setters for a title,
 * description, info text, link text, icon and an icon after the link. A touch listener on the
 * inner container drives press feedback. On down it shrinks the container, fades its child views
 * and drops its elevation, using three shared ValueAnimators. On up it reverses them and calls the
 * stored click listener 50 ms later, and moving outside the container cancels the press without a
 * click. Setting a card background or color turns off the elevation and this touch handling.
 */
package com.dorrifen.menuwhite.views.molecules.configure;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.OutlineProvider;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;

public class ConfigureView extends BaseLinearLayout {

    /**
     * Style values read by setStyle; LINK, and any other value not matched there, leave the link
     * with no icon after it.
     */
    public static final int LINK = 0;
    public static final int DISCLOSURE = 1;
    public static final int CHECK_MARK = 2;

    private LinearLayout layoutContainer;
    private MenuTextView textviewTitle;
    private MenuTextView textviewDescription;
    private MenuTextView textviewInfo;
    private MenuTextView textviewLink;
    private MenuImageView imageviewIcon;

    /**
     * Rest elevation in pixels. Field initializers run after the super constructor, so
     * getContext() is already set here; the shadow animator moves between 0 and this value.
     */
    private float elevationLevel = getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level);
    /**
     * These animators are reused for every press and release. setAnimation replaces their values
     * each time, and the touch handler cancels scale and opacity before reversing.
     */
    private ValueAnimator scaleAnimator = new ValueAnimator();
    private ValueAnimator opacityAnimator = new ValueAnimator();
    private ValueAnimator shadowAnimator = new ValueAnimator();

    /**
     * Stored by setOnClickListener and read by the container's touch handler; while it is null the
     * handler returns false for every touch.
     */
    private OnClickListener onClickListener;

    public ConfigureView(Context context) {
        super(context);

        initViews();
    }

    public ConfigureView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public ConfigureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    /**
     * Called from each constructor after super, so the child views exist before any setter runs;
     * the layout is attached to this view, so the lookups search the inflated children.
     */
    private void initViews() {
        View view = inflate(getContext(), R.layout.view_configure, this);

        layoutContainer = view.findViewById(R.id.layout_container);
        textviewTitle = view.findViewById(R.id.text_view_title);
        textviewDescription = view.findViewById(R.id.text_view_description);
        textviewInfo = view.findViewById(R.id.text_view_info);
        textviewLink = view.findViewById(R.id.text_view_link);
        imageviewIcon = view.findViewById(R.id.imageView);

        // Applies the default backdrop and rest elevation; setAnimation later strokes this
        // background only while it is still a GradientDrawable.
        layoutContainer.setBackground(getLayoutDrawable());
        setCustomElevation(elevationLevel);

        layoutContainer.setOnTouchListener(new OnTouchListener() {
            // ignore is set once the finger leaves the container and drops every later event of
            // that gesture until the next ACTION_DOWN; rect holds the container bounds in parent
            // coordinates, captured on down.
            boolean ignore = false;
            Rect rect;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((ignore && event.getAction() != MotionEvent.ACTION_DOWN) || onClickListener == null)
                    return false;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setAnimation(true);

                    ignore = false;
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());

                    // Returning true claims the gesture so that the MOVE, UP and CANCEL events
                    // reach this listener.
                    return true;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Cancelling stops a press animation still running; setAnimation(false) then
                    // starts from the current scale and alpha, so a quick tap animates back
                    // without a jump.
                    scaleAnimator.cancel();
                    opacityAnimator.cancel();
                    setAnimation(false);

                    // The click is posted 50 ms later so the release animation begins first; it
                    // calls the listener directly with the container, not through the
                    // isSingleClick check in setOnClickListener.
                    if (onClickListener != null)
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onClickListener.onClick(v);
                            }
                        }, 50);

                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    scaleAnimator.cancel();
                    opacityAnimator.cancel();
                    setAnimation(false);

                    return true;
                }

                // Touch coordinates are relative to the container, so adding its left and top
                // moves them into rect's parent space. Example: a container at left 10, top 20,
                // 100 wide and 50 tall gives rect (10, 20, 110, 70). A move at local x 105 becomes
                // 115, which falls outside, so ignore is set and the later UP gives no click.
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        ignore = true;

                        scaleAnimator.cancel();
                        opacityAnimator.cancel();
                        setAnimation(false);

                        return true;
                    }

                return false;
            }
        });
    }

    /**
     * The container's outline comes from OutlineProvider and is set together with each elevation
     * change.
     */
    private void setCustomElevation(float elevation) {
        layoutContainer.setElevation(elevation);
        layoutContainer.setOutlineProvider(new OutlineProvider(getContext()));
    }

    private Drawable getLayoutDrawable() {
        return (GradientDrawable) ResourceManager.getBackdropDefault(getContext());
    }

    /**
     * Builds all three animations for one state and starts them together, each 150 ms long with an
     * overshoot curve. Scale and alpha start from the container's current values, so reversing a
     * half-finished press continues from where it stopped. Elevation always runs the full range:
     * elevationLevel to 0 on press and back on release. The pressed targets are scale 0.98 and
     * alpha 0.4; the released targets are 1.
     */
    private void setAnimation(final boolean pressed) {
        scaleAnimator.setValues(pressed ? PropertyValuesHolder.ofFloat("scale", layoutContainer.getScaleY(), 0.98f) : PropertyValuesHolder.ofFloat("scale", layoutContainer.getScaleY(), 1));
        scaleAnimator.setDuration(150L);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                layoutContainer.setScaleX((float) animator.getAnimatedValue());
                layoutContainer.setScaleY((float) animator.getAnimatedValue());
            }
        });
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                // On press the background gets a 1 dp stroke in the line color; on release the
                // stroke width goes to 0 with the background color. Any other drawable type, such
                // as one set through setCardBackground, is left alone.
                if (layoutContainer.getBackground() instanceof GradientDrawable)
                    ((GradientDrawable) layoutContainer.getBackground()).setStroke((int) Utils.convertDpToPx(getContext(), pressed ? 1 : 0), pressed ? ResourceManager.getLineDefault(getContext()) : ResourceManager.getBackgroundDefault(getContext()));
            }
        });

        opacityAnimator.setValues(pressed ? PropertyValuesHolder.ofFloat("alpha", layoutContainer.getAlpha(), 0.4f) : PropertyValuesHolder.ofFloat("alpha", layoutContainer.getAlpha(), 1));
        opacityAnimator.setDuration(150L);
        opacityAnimator.setInterpolator(new OvershootInterpolator());
        opacityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Alpha goes to the child views and not the container, so the card background
                // stays opaque while its content fades.
                textviewTitle.setAlpha((float) animator.getAnimatedValue());
                textviewDescription.setAlpha((float) animator.getAnimatedValue());
                textviewInfo.setAlpha((float) animator.getAnimatedValue());
                textviewLink.setAlpha((float) animator.getAnimatedValue());
                imageviewIcon.setAlpha((float) animator.getAnimatedValue());
            }
        });

        shadowAnimator.setValues(pressed ? PropertyValuesHolder.ofFloat("elevation", elevationLevel, 0) : PropertyValuesHolder.ofFloat("elevation", 0, elevationLevel));
        shadowAnimator.setDuration(150L);
        shadowAnimator.setInterpolator(new OvershootInterpolator());
        shadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                layoutContainer.setElevation((float) animator.getAnimatedValue());
            }
        });

        scaleAnimator.start();
        opacityAnimator.start();
        shadowAnimator.start();
    }

    //region Title
    public void setTitle(String text) {
        textviewTitle.setText(text);
    }

    public void setTitle(CharSequence text) {
        textviewTitle.setText(text);
    }

    public void setTitleContentDescription(String contentDescription){
        textviewTitle.setContentDescription(contentDescription);
    }

    public CharSequence getTitle() {
        return textviewTitle.getText();
    }

    public void setTitleMaxLines(int maxLines) {
        textviewTitle.setMaxLines(maxLines);
        // Text beyond maxLines is cut off with an ellipsis at the end.
        textviewTitle.setEllipsize(TextUtils.TruncateAt.END);
    }
    //endregion

    //region Info
    public void setInfo(String text) {
        textviewInfo.setText(text);
        // Empty or null text hides the info row, and any other text shows it again.
        textviewInfo.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setInfo(CharSequence text) {
        textviewInfo.setText(text);
        textviewInfo.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setInfoContentDescription(String contentDescription){
        textviewInfo.setContentDescription(contentDescription);
    }

    public CharSequence getInfo() {
        return textviewInfo.getText();
    }

    public void setInfoMaxLines(int maxLines) {
        textviewInfo.setMaxLines(maxLines);
        textviewInfo.setEllipsize(TextUtils.TruncateAt.END);
    }
    //endregion

    //region Description
    public void setDescription(String text) {
        textviewDescription.setText(text);

        // This only hides the view: nonempty text leaves the visibility as it was, and the
        // CharSequence overload below never changes it.
        if (TextUtils.isEmpty(text))
            textviewDescription.setVisibility(View.GONE);
    }

    public void setDescription(CharSequence text) {
        textviewDescription.setText(text);
    }

    public void setDescriptionContentDescription(String contentDescription){
        textviewDescription.setContentDescription(contentDescription);
    }

    public CharSequence getDescription() {
        return textviewDescription.getText();
    }
    //endregion

    //region Link
    public void setLink(String text) {
        textviewLink.setText(text);
    }

    public void setLink(CharSequence text) {
        textviewLink.setText(text);
    }

    public CharSequence getLink() {
        return textviewLink.getText();
    }
    //endregion

    //region Icon
    public void setIconDrawable(Drawable drawable) {
        imageviewIcon.setImageDrawable(drawable);
    }

    public void setIconDrawable(String url, Drawable placeholder) {
        imageviewIcon.setImage(url, placeholder);
    }

    public void setIconResource(int resource) {
        imageviewIcon.setImageResource(resource);
    }
    //endregion

    public void setCardBackground(Drawable background) {
        // Does nothing before the container is inflated. Otherwise it sets elevation to 0 and
        // removes the touch listener, so the card has no press feedback and the container no
        // longer calls the stored click listener.
        if (layoutContainer == null)
            return;

        setCustomElevation(0);
        layoutContainer.setBackground(background);
        layoutContainer.setOnTouchListener(null);
    }

    public void setCardBackgroundColor(int color) {
        if (layoutContainer == null)
            return;

        // Same effect as setCardBackground, but with a solid color.
        setCustomElevation(0);
        layoutContainer.setBackgroundColor(color);
        layoutContainer.setOnTouchListener(null);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // Clicks on this view itself reach the listener only when the inherited isSingleClick()
        // returns true; the container's touch handler uses the same stored listener.
        super.setOnClickListener(v -> {
            if (isSingleClick() && this.onClickListener != null)
                this.onClickListener.onClick(v);
        });
    }

    public @interface Style {
    }

    /**
     * Sets the icon drawn after the link text, either a disclosure icon or a small checkmark; LINK
     * or any other value clears it by passing null.
     */
    public void setStyle(@Style int style) {
        Drawable icon = null;

        if (style == DISCLOSURE)
            icon = DrawablesUtil.iconDisclosure(getContext());
        else if (style == CHECK_MARK)
            icon = DrawablesUtil.iconCheckmarkSmall(getContext());

        textviewLink.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    }

    public void setLayoutContentDescription(String contentDescription){
        layoutContainer.setContentDescription(contentDescription);
    }

    @Override
    public void setBackground(Drawable background) {
        // Once the container exists, this override sends the background to it, not to this view.
        if (layoutContainer == null) {
            // View's constructor can apply a background from attributes before initViews runs;
            // with no container yet, the call goes to this view itself.
            super.setBackground(background);
            return;
        }
        layoutContainer.setBackground(background);
    }

    public void setMargins(int l, int t, int r, int b) {
        // Replaces the container's layout params with new full-width, wrap-height ones, so any
        // earlier params on it are dropped.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(l, t, r, b);
        layoutContainer.setLayoutParams(params);
    }

    public void setTitleGone(){
        // GONE removes the title from layout entirely; setTitle does not make it visible again.
        textviewTitle.setVisibility(GONE);
    }
}
