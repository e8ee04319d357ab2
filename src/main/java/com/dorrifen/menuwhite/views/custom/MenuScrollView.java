/*
 * A NestedScrollView that drives the toolbar from the scroll position and can turn drags at the
 * top into gestures. Each public setup method stores the activity and coordinator and sets a flag.
 * onScrollChange then runs the animator for every flag that is set. Those animators find the
 * HeadingView in the first child, compute the scroll offsets and push the title, colors, divider
 * visibility and status bar style to the coordinator. The touch listener tracks the last raw Y.
 * When scrolled to the top with dismissing or image-scale mode on, it sends move and up events to
 * the drag handlers, which snap back with 200 ms animators. A setup method must run before
 * scrolling, because the animators read the fields it sets.
 */
package com.dorrifen.menuwhite.views.custom;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.BaseActivity;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.headingviews.HeadingView;

/**
 * Registers itself as its own scroll listener in init, so outside code should use
 * setScrollChangedListener instead of setOnScrollChangeListener, which would replace it and stop
 * every animation.
 */
public class MenuScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {
    /**
     * Activity used for toolbar sizes, button lookups and the window. It stays null until a setup
     * method stores it.
     */
    private BaseActivity context;
    private BaseCoordinator coordinator;
    /**
     * Each flag is turned on by its setup method, and only the fullscreen heading flag can be
     * turned off again. Several flags can be on at once, so one scroll event may run more than one
     * animator.
     */
    private boolean isAnimateActionBar;
    private boolean isAnimateActionBarButtonsBackground;
    private boolean isAnimateHeadingToActionBar;
    private boolean isAnimateHeadingViewToActionbarFullscreen;
    private boolean isAnimateOnboardImageScale;
    private boolean isAnimateStatusBarStyle;
    private boolean isAnimateToolbarDivider;
    private boolean isAnimateWindowDismissing;
    /**
     * On scroll its height is held between 0 and two-thirds of its width. A touch drag can stretch
     * it past that, and lifting the finger animates it back.
     */
    private MenuNetworkImageView onboardImageView;
    private ScrollChangedListener scrollListener;
    /**
     * Last raw screen Y seen by the touch listener. Both drag handlers take their deltas against
     * it.
     */
    private float updatedPosition = 0.0f;

    public interface ScrollChangedListener {
        /**
         * dx and dy are the differences from the previous scroll position, computed in
         * onScrollChange.
         */
        void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int dx, int dy);
    }

    public MenuScrollView(Context context) {
        super(context);
        init();
    }

    public MenuScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public MenuScrollView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    /**
     * Used by all three constructors, so the listeners exist however the view is created.
     */
    private void init() {
        setOnScrollChangeListener(this);
        // The raw Y is recorded for every event, and the event is not consumed, unless a drag mode
        // is on, the view is scrolled to the top and the event is not a down. Only then does a
        // handler get the event. Returning false lets NestedScrollView keep scrolling normally.
        setOnTouchListener((view, motionEvent) -> {
            if (!this.isAnimateWindowDismissing && !this.isAnimateOnboardImageScale) {
                this.updatedPosition = motionEvent.getRawY();
            } else if (getScrollY() != 0) {
                this.updatedPosition = motionEvent.getRawY();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.updatedPosition = motionEvent.getRawY();
            } else {
                // If both modes are set, window dismissing takes precedence over image scaling.
                return this.isAnimateWindowDismissing ? animateWindowDismissing(motionEvent) : animateOnboardImageScale(motionEvent);
            }
            return false;
        });
    }

    public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollListener = scrollChangedListener;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (this.scrollListener != null) {
            // Example: scrollY 120 after 100 gives dy = 20.
            this.scrollListener.onScrollChanged(nestedScrollView, scrollX, scrollY, scrollX - oldScrollX, scrollY - oldScrollY);
        }
        if (this.isAnimateHeadingToActionBar) {
            animateHeadingToActionBar();
        }
        if (this.isAnimateHeadingViewToActionbarFullscreen) {
            animateHeadingViewToActionbarFullscreen();
        }
        if (this.isAnimateActionBar) {
            animateActionBarWithoutTitle();
        }
        if (this.isAnimateOnboardImageScale) {
            // Scrolling down by dy shrinks the image by dy, and scrolling up grows it. Example:
            // height 300, oldScrollY 50 and scrollY 80 give 270. With width 600 the result is
            // clamped to the range 0 to 400.
            int imageHeight = this.onboardImageView.getLayoutParams().height + (oldScrollY - scrollY);
            ViewGroup.LayoutParams layoutParams = this.onboardImageView.getLayoutParams();
            if (imageHeight < 0) {
                imageHeight = 0;
            } else if (imageHeight > (this.onboardImageView.getWidth() * 2) / 3) {
                imageHeight = (this.onboardImageView.getWidth() * 2) / 3;
            }
            layoutParams.height = imageHeight;
            // The layout params are changed in place, so a layout request is needed for the new
            // height to apply.
            this.onboardImageView.requestLayout();
        }
    }

    public void animateHeadingViewToActionBar(BaseActivity baseActivity, BaseCoordinator baseCoordinator) {
        animateHeadingViewToActionBar(baseActivity, baseCoordinator, true);
    }

    /**
     * animateToolbarDivider decides whether the toolbar divider starts hidden (View.INVISIBLE)
     * and whether it toggles as the heading scrolls past.
     */
    public void animateHeadingViewToActionBar(BaseActivity baseActivity, BaseCoordinator baseCoordinator, boolean animateToolbarDivider) {
        this.isAnimateHeadingToActionBar = true;
        this.isAnimateToolbarDivider = animateToolbarDivider;
        this.coordinator = baseCoordinator;
        this.context = baseActivity;
        // The bar starts opaque in the default background color. Only the title and the divider
        // change with scroll in this mode.
        baseCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        if (this.isAnimateToolbarDivider) {
            baseCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        }
    }

    /**
     * The bar starts transparent and the back button overlay starts at full background color.
     * animateActionBarWithoutTitle then fades the two in opposite directions.
     */
    public void animateActionbarWithoutTitle(BaseCoordinator baseCoordinator) {
        this.isAnimateActionBar = true;
        this.coordinator = baseCoordinator;
        baseCoordinator.setActionbarColor(Color.TRANSPARENT);
        baseCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        baseCoordinator.setLeftActionbarButtonColorOverlay(ResourceManager.getBackgroundDefault(getContext()));
    }

    /**
     * Recomputes the title and divider for the current position without waiting for a scroll
     * event.
     */
    public void updateHeadingViewToActionbar() {
        if (this.isAnimateHeadingToActionBar) {
            animateHeadingToActionBar();
        }
        if (this.isAnimateHeadingViewToActionbarFullscreen) {
            animateHeadingViewToActionbarFullscreen();
        }
    }

    /**
     * Clears only the fullscreen flag. The toolbar keeps whatever colors and title were last
     * applied.
     */
    public void stopAnimateHeadingViewToActionbarFullscreen() {
        this.isAnimateHeadingViewToActionbarFullscreen = false;
    }

    public void animateHeadingViewToActionbarFullscreen(BaseActivity baseActivity, BaseCoordinator baseCoordinator) {
        animateHeadingViewToActionbarFullscreen(baseActivity, baseCoordinator, true);
    }

    public void animateHeadingViewToActionbarFullscreen(BaseActivity baseActivity, BaseCoordinator baseCoordinator, boolean animateToolbarDivider) {
        // Button backgrounds are not faded, so the back icon is tinted instead, and the status bar
        // style does follow the fade.
        animateHeadingViewToActionbarFullscreen(baseActivity, baseCoordinator, false, true, animateToolbarDivider);
    }

    /**
     * animateButtonsBackground sets whether the button backgrounds fade instead of the icon being
     * tinted, animateStatusBarStyle sets whether the status bar style follows the fade, and
     * animateToolbarDivider sets whether the divider is toggled. The first pass waits for layout
     * because it relies on measured child heights.
     */
    public void animateHeadingViewToActionbarFullscreen(final BaseActivity baseActivity, final BaseCoordinator baseCoordinator, boolean animateButtonsBackground, boolean animateStatusBarStyle, boolean animateToolbarDivider) {
        this.isAnimateHeadingViewToActionbarFullscreen = true;
        this.isAnimateActionBarButtonsBackground = animateButtonsBackground;
        this.isAnimateStatusBarStyle = animateStatusBarStyle;
        this.isAnimateToolbarDivider = animateToolbarDivider;
        this.context = baseActivity;
        this.coordinator = baseCoordinator;
        if (animateToolbarDivider) {
            baseCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        }
        baseCoordinator.setStatusbarStyle(true);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself so it runs once. Later updates come from onScrollChange.
                MenuScrollView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MenuScrollView.this.animateHeadingViewToActionbarFullscreen();
            }
        });
    }

    public void animateWindowDismissing(BaseActivity baseActivity) {
        // Only arms the mode. The touch listener and animateWindowDismissing(MotionEvent) do the
        // dragging.
        this.isAnimateWindowDismissing = true;
        this.context = baseActivity;
    }

    public void animateOnboardImageScale(BaseActivity baseActivity, MenuNetworkImageView menuNetworkImageView, MenuTextView menuTextView, BaseCoordinator baseCoordinator) {
        // Only stores state. The scroll and touch handlers resize the image from here on.
        this.isAnimateOnboardImageScale = true;
        this.onboardImageView = menuNetworkImageView;
        this.context = baseActivity;
        this.coordinator = baseCoordinator;
    }

    /**
     * Expects child 0 to be a LinearLayout, which may itself wrap the rows, and expects a
     * HeadingView among those rows. heightAboveHeading adds up the measured heights above it.
     * With no HeadingView, headingView stays null and getTitleBottom throws.
     */
    private void animateHeadingToActionBar() {
        HeadingView headingView = null;
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        // Uses the inner LinearLayout when the outer one's first child is one. Otherwise it
        // searches the outer layout directly.
        LinearLayout rows = linearLayout.getChildAt(0) instanceof HeadingView ? null : linearLayout.getChildAt(0) instanceof LinearLayout ? (LinearLayout) linearLayout.getChildAt(0) : null;
        int dividerVisibility = View.VISIBLE;
        int heightAboveHeading = 0;
        // Stops at the heading, so its own height is not added. Example: rows of 200 and 50 before
        // the heading give 250.
        for (int index = 0; index < (rows != null ? rows.getChildCount() : linearLayout.getChildCount()); index++) {
            View childAt = rows != null ? rows.getChildAt(index) : linearLayout.getChildAt(index);
            if (childAt instanceof HeadingView) {
                headingView = (HeadingView) childAt;
                break;
            }
            heightAboveHeading += childAt.getMeasuredHeight();
        }
        float titleBottom = headingView.getTitleBottom();
        float scrollY = getScrollY();
        // The scroll position at which the title's bottom reaches the top of the view. Example:
        // 250 + 80 = 330, so the title shows from scrollY 330.
        float titleScrollOffset = heightAboveHeading + titleBottom;
        // A titleBottom of 0 always gives an empty title, and below in this method a hidden
        // divider.
        this.coordinator.setToolbarTitle(scrollY < titleScrollOffset || titleBottom == 0.0f ? "" : headingView.getTitle());
        if (this.isAnimateToolbarDivider) {
            // With an inner rows layout, the divider waits until that whole layout has scrolled
            // past. Otherwise it appears at titleScrollOffset.
            if (!(getScrollY() >= (rows != null ? rows.getHeight() : titleScrollOffset)) || titleBottom == 0.0f) {
                dividerVisibility = View.INVISIBLE;
            }
            this.coordinator.setToolbarDividerVisibility(dividerVisibility);
        }
    }

    /**
     * Same lookup as animateHeadingToActionBar, so a HeadingView as the first child is found
     * directly in the outer LinearLayout.
     */
    private void animateHeadingViewToActionbarFullscreen() {
        HeadingView headingView = null;
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        LinearLayout rows;
        if (linearLayout.getChildAt(0) instanceof HeadingView) {
            rows = null;
        } else if (linearLayout.getChildAt(0) instanceof LinearLayout) {
            rows = (LinearLayout) linearLayout.getChildAt(0);
        } else {
            rows = null;
        }
        int dividerVisibility = View.VISIBLE;
        int heightAboveHeading = 0;
        for (int index = 0; index < (rows != null ? rows.getChildCount() : linearLayout.getChildCount()); index++) {
            View childAt = rows != null ? rows.getChildAt(index) : linearLayout.getChildAt(index);
            if (childAt instanceof HeadingView) {
                headingView = (HeadingView) childAt;
                break;
            }
            heightAboveHeading += childAt.getMeasuredHeight();
        }
        // The fullscreen toolbar covers content equal to the action bar plus the status bar, so
        // offsets are shifted by this amount.
        int toolbarOffset = this.context.actionBarSize + this.context.statusBarHeight;
        float titleBottom = headingView.getTitleBottom();
        // Scroll measured from the heading's top and shifted by the toolbar height, so the title
        // shows once its bottom passes under the toolbar. Example: heightAboveHeading 400,
        // toolbarOffset 150 and scroll 300 give 50.
        int scrollY = (getScrollY() - heightAboveHeading) + toolbarOffset;
        int negativeHeightAboveHeading = -heightAboveHeading;
        // If the title already sits under the toolbar at scroll 0, the raw scroll is compared with
        // titleBottom instead. Example: heightAboveHeading 0, toolbarOffset 150 and titleBottom
        // 100 give 150 > 100, so the title appears at getScrollY() >= 100.
        this.coordinator.setToolbarTitle(negativeHeightAboveHeading + toolbarOffset > titleBottom ? getScrollY() >= titleBottom ? headingView.getTitle() : "" : scrollY >= titleBottom ? headingView.getTitle() : "");
        // Alpha ramps over the 30px before scrollY reaches 0. For example, scrollY=-15 gives
        // fadeFraction=-0.5 and alpha=|255*0.5|=127. At -30 or below the alpha is 0, and above 0
        // it is 255.
        float fadeFraction = ((float) scrollY) / 30.0f;
        int alpha = (int) Math.abs(255.0f * (1.0f - (-fadeFraction)));
        if (scrollY <= -30) {
            alpha = 0;
        } else if (scrollY > 0) {
            alpha = 255;
        }
        // Color 0 is fully transparent, used when alpha is 0.
        int color = 0;
        if (alpha != 0) {
            color = ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), alpha);
        }
        this.coordinator.setActionbarColor(color);
        this.coordinator.setStatusbarColor(color);
        if (this.isAnimateStatusBarStyle) {
            // The style is true only once the bar is fully opaque.
            this.coordinator.setStatusbarStyle(alpha == 255);
        }
        ImageButton backButton = this.context.findViewById(R.id.imageButtonToolbarBack);
        ImageButton rightButton = this.context.findViewById(R.id.image_button_toolbar_right);
        if (this.isAnimateActionBarButtonsBackground) {
            // The button backgrounds fade as the bar fills in. Example: alpha 255 gives
            // buttonAlpha 0 and zero elevation, and alpha 0 gives full backgrounds and the full
            // elevation_level.
            int buttonAlpha = 255 - alpha;
            backButton.getBackground().setAlpha(buttonAlpha);
            rightButton.getBackground().setAlpha(buttonAlpha);
            float buttonElevation = (buttonAlpha / 255.0f) * getResources().getDimensionPixelSize(R.dimen.elevation_level);
            ViewCompat.setElevation(backButton, buttonElevation);
            ViewCompat.setElevation(rightButton, buttonElevation);
        } else {
            // Tints the back icon with the background color at the inverse alpha. SRC_ATOP keeps
            // the icon's shape.
            int alphaComponent = ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), 255 - alpha);
            if (backButton.getDrawable() != null) {
                backButton.getDrawable().setColorFilter(alphaComponent, PorterDuff.Mode.SRC_ATOP);
            }
        }
        if (this.isAnimateToolbarDivider) {
            boolean headingAboveToolbar = negativeHeightAboveHeading + toolbarOffset > titleBottom;
            if (!(headingAboveToolbar ? getScrollY() >= titleBottom : scrollY >= titleBottom)) {
                dividerVisibility = View.INVISIBLE;
            }
            this.coordinator.setToolbarDividerVisibility(dividerVisibility);
        }
    }

    private void animateActionBarWithoutTitle() {
        HeadingView headingView;
        // Only a HeadingView as the first child of the inner LinearLayout counts here. If none is
        // found, the method returns and leaves the toolbar as it was.
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        if (linearLayout.getChildAt(0) instanceof HeadingView) {
            headingView = null;
        } else {
            headingView = ((LinearLayout) linearLayout.getChildAt(0)).getChildAt(0) instanceof HeadingView ? (HeadingView) ((LinearLayout) linearLayout.getChildAt(0)).getChildAt(0) : null;
        }
        int i = 0;
        if (getContext() == null || headingView == null) {
            return;
        }
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.margin_20);
        // Fraction of scroll over margin_20 + 100 px, capped at 1. Example: margin 40 gives 140,
        // and scroll 70 gives 0.5 and alpha 127.
        float scrollY = (float) getScrollY() / (dimensionPixelSize + 100);
        if (scrollY >= 1.0f) {
            scrollY = 1.0f;
        }
        int abs = (int) Math.abs(255.0f * scrollY);
        // Alpha is 0 below margin_20 and 255 past margin_20 + 100, with the ramp in between. The
        // ramp is measured from 0, so at margin 40 the alpha jumps from 0 to 72.
        if (getScrollY() >= dimensionPixelSize) {
            if (getScrollY() < dimensionPixelSize || getScrollY() > dimensionPixelSize + 100) {
                abs = 255;
            }
        } else {
            abs = 0;
        }
        int alphaComponent = ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), abs);
        this.coordinator.setActionbarColor(alphaComponent);
        this.coordinator.setStatusbarColor(alphaComponent);
        // The back button overlay takes the inverse alpha, so it fades out as the bar fades in.
        this.coordinator.setLeftActionbarButtonColorOverlay(ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), 255 - abs));
        if (scrollY >= 1.0f) {
            i = 1;
        }
        // The style turns true once the ramp reaches 1.
        this.coordinator.setStatusbarStyle(i != 0);
    }

    public void clearOverlayColor(Activity activity) {
        if (activity == null) {
            return;
        }
        // An alpha of 0 with SRC_ATOP leaves the icon's own pixels showing, so any earlier tint is
        // undone.
        int alphaComponent = ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), 0);
        ImageButton imageButton = activity.findViewById(R.id.imageButtonToolbarBack);
        imageButton.getDrawable().setColorFilter(alphaComponent, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * On a move, shifts the decor view by the delta since the last event. On an up, finishes the
     * activity if the window top is at screen Y 700 or more, and otherwise animates it back. Every
     * other action returns false.
     */
    private boolean animateWindowDismissing(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float rawY = motionEvent.getRawY() - this.updatedPosition;
            int[] windowLocation = {0, 0};
            this.context.getWindow().getDecorView().getLocationOnScreen(windowLocation);
            // Dragging up while the window is already at or above the top resets the translation.
            // It returns false so the scroll view handles the motion.
            if (windowLocation[1] <= 0 && rawY < 0.0f) {
                this.context.getWindow().getDecorView().setTranslationY(0.0f);
                return false;
            }
            // The position is updated only when the delta is applied, so the next move is measured
            // from here.
            this.updatedPosition = motionEvent.getRawY();
            this.context.getWindow().getDecorView().setTranslationY(this.context.getWindow().getDecorView().getTranslationY() + rawY);
            return true;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        } else {
            int[] windowLocation = {0, 0};
            this.context.getWindow().getDecorView().getLocationOnScreen(windowLocation);
            if (windowLocation[1] >= 700) {
                this.context.finish();
                return true;
            }
            animateWindowReturning();
            return true;
        }
    }

    private void animateWindowReturning() {
        // Animates from the current translation back to 0 over 200 ms, slowing down toward the
        // end.
        ValueAnimator returnAnimator = ValueAnimator.ofFloat(this.context.getWindow().getDecorView().getTranslationY(), 0.0f);
        returnAnimator.setDuration(200L);
        returnAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        returnAnimator.addUpdateListener(valueAnimator -> this.context.getWindow().getDecorView().setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue()));
        returnAnimator.start();
    }

    private boolean animateOnboardImageScale(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float rawY = motionEvent.getRawY() - this.updatedPosition;
            this.updatedPosition = motionEvent.getRawY();
            // A move that would leave the image below two-thirds of its width is not consumed and
            // scrolls normally. Example: width 600 gives 400.
            if (this.onboardImageView.getLayoutParams().height + rawY < (this.onboardImageView.getWidth() * 2) / 3) {
                return false;
            }
            ViewGroup.LayoutParams layoutParams = this.onboardImageView.getLayoutParams();
            layoutParams.height = (int) (layoutParams.height + rawY);
            this.onboardImageView.requestLayout();
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP && this.onboardImageView.getHeight() > (this.onboardImageView.getWidth() * 2) / 3) {
            animateImageScaleReturn();
            return false;
        } else {
            return false;
        }
    }

    private void animateImageScaleReturn() {
        // Runs from the current height to two-thirds of the width, writing each frame into the
        // layout params.
        ValueAnimator returnAnimator = ValueAnimator.ofInt(this.onboardImageView.getHeight(), (this.onboardImageView.getWidth() * 2) / 3);
        returnAnimator.setDuration(200L);
        returnAnimator.setInterpolator(new LinearOutSlowInInterpolator());
        returnAnimator.addUpdateListener(valueAnimator -> {
            this.onboardImageView.getLayoutParams().height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            this.onboardImageView.requestLayout();
        });
        returnAnimator.start();
    }
}
