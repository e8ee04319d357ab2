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
 * Scroll view that drives toolbar, status bar, window-drag and image-stretch effects from scroll
 * and touch. Each effect is switched on by its public animate method and stays on; only the
 * fullscreen heading effect can be switched off again.
 */
public class MenuScrollView extends NestedScrollView implements NestedScrollView.OnScrollChangeListener {
    private BaseActivity context;
    private BaseCoordinator coordinator;
    private boolean isAnimateActionBar;
    private boolean isAnimateActionBarButtonsBackground;
    private boolean isAnimateHeadingToActionBar;
    private boolean isAnimateHeadingViewToActionbarFullscreen;
    private boolean isAnimateOnboardImageScale;
    private boolean isAnimateStatusBarStyle;
    private boolean isAnimateToolbarDivider;
    private boolean isAnimateWindowDismissing;
    private MenuNetworkImageView onboardImageView;
    private ScrollChangedListener scrollListener;
    private float updatedPosition = 0.0f;

    public interface ScrollChangedListener {
        void onScrollChanged(NestedScrollView nestedScrollView, int i, int i2, int i3, int i4);
    }

    public MenuScrollView(Context context) {
        super(context);
        init();
    }

    public MenuScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public MenuScrollView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    private void init() {
        setOnScrollChangeListener(this);
        // The touch listener only intercepts when window dismissing or image scaling is on, the
        // view is scrolled to the top, and the event is not ACTION_DOWN. In every other case it
        // records the raw Y so that the next move has a fresh baseline, and returns false so
        // normal scrolling continues.
        setOnTouchListener((view, motionEvent) -> {
            if (!this.isAnimateWindowDismissing && !this.isAnimateOnboardImageScale) {
                this.updatedPosition = motionEvent.getRawY();
            } else if (getScrollY() != 0) {
                this.updatedPosition = motionEvent.getRawY();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                this.updatedPosition = motionEvent.getRawY();
            } else {
                // Window dismissing takes priority when both effects are enabled, so the
                // image-scale branch is never reached in that case.
                return this.isAnimateWindowDismissing ? animateWindowDismissing(motionEvent) : animateOnboardImageScale(motionEvent);
            }
            return false;
        });
    }

    public void setScrollChangedListener(ScrollChangedListener scrollChangedListener) {
        this.scrollListener = scrollChangedListener;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int i, int i2, int i3, int i4) {
        ScrollChangedListener scrollChangedListener = this.scrollListener;
        if (scrollChangedListener != null) {
            // The listener receives the deltas from the previous position, not the old
            // coordinates. For example, a scroll from y=40 to y=55 passes 15 as the last argument.
            scrollChangedListener.onScrollChanged(nestedScrollView, i, i2, i - i3, i2 - i4);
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
            // Scrolling up grows the image and scrolling down shrinks it. For a 300px-wide image
            // the height stays within 0..200, which is two thirds of the width. onboardImageView
            // must be set first, or this throws.
            int i5 = this.onboardImageView.getLayoutParams().height + (i4 - i2);
            ViewGroup.LayoutParams layoutParams = this.onboardImageView.getLayoutParams();
            if (i5 < 0) {
                i5 = 0;
            } else if (i5 > (this.onboardImageView.getWidth() * 2) / 3) {
                i5 = (this.onboardImageView.getWidth() * 2) / 3;
            }
            layoutParams.height = i5;
            this.onboardImageView.requestLayout();
        }
    }

    public void animateHeadingViewToActionBar(BaseActivity baseActivity, BaseCoordinator baseCoordinator) {
        animateHeadingViewToActionBar(baseActivity, baseCoordinator, true);
    }

    /**
     * z decides whether the toolbar divider starts hidden (View.INVISIBLE) and whether it
     * toggles as the heading scrolls past.
     */
    public void animateHeadingViewToActionBar(BaseActivity baseActivity, BaseCoordinator baseCoordinator, boolean z) {
        this.isAnimateHeadingToActionBar = true;
        this.isAnimateToolbarDivider = z;
        this.coordinator = baseCoordinator;
        this.context = baseActivity;
        baseCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(getContext()));
        if (this.isAnimateToolbarDivider) {
            baseCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts with a fully transparent action bar and an invisible divider. The back button overlay
     * takes the background color until scrolling fades the bar in.
     */
    public void animateActionbarWithoutTitle(BaseCoordinator baseCoordinator) {
        this.isAnimateActionBar = true;
        this.coordinator = baseCoordinator;
        baseCoordinator.setActionbarColor(Color.TRANSPARENT);
        baseCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        baseCoordinator.setLeftActionbarButtonColorOverlay(ResourceManager.getBackgroundDefault(getContext()));
    }

    public void updateHeadingViewToActionbar() {
        if (this.isAnimateHeadingToActionBar) {
            animateHeadingToActionBar();
        }
        if (this.isAnimateHeadingViewToActionbarFullscreen) {
            animateHeadingViewToActionbarFullscreen();
        }
    }

    public void stopAnimateHeadingViewToActionbarFullscreen() {
        this.isAnimateHeadingViewToActionbarFullscreen = false;
    }

    public void animateHeadingViewToActionbarFullscreen(BaseActivity baseActivity, BaseCoordinator baseCoordinator) {
        animateHeadingViewToActionbarFullscreen(baseActivity, baseCoordinator, true);
    }

    public void animateHeadingViewToActionbarFullscreen(BaseActivity baseActivity, BaseCoordinator baseCoordinator, boolean z) {
        animateHeadingViewToActionbarFullscreen(baseActivity, baseCoordinator, false, true, z);
    }

    /**
     * z sets whether the button backgrounds fade instead of the icon being tinted, z2 sets whether
     * the status bar style follows the fade, and z3 sets whether the divider is toggled. The first
     * pass waits for layout because it relies on measured child heights.
     */
    public void animateHeadingViewToActionbarFullscreen(final BaseActivity baseActivity, final BaseCoordinator baseCoordinator, boolean z, boolean z2, boolean z3) {
        this.isAnimateHeadingViewToActionbarFullscreen = true;
        this.isAnimateActionBarButtonsBackground = z;
        this.isAnimateStatusBarStyle = z2;
        this.isAnimateToolbarDivider = z3;
        this.context = baseActivity;
        this.coordinator = baseCoordinator;
        if (z3) {
            baseCoordinator.setToolbarDividerVisibility(View.INVISIBLE);
        }
        baseCoordinator.setStatusbarStyle(true);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so that it runs only once; otherwise it would
                // fire on every later layout.
                MenuScrollView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                MenuScrollView.this.animateHeadingViewToActionbarFullscreen();
            }
        });
    }

    public void animateWindowDismissing(BaseActivity baseActivity) {
        this.isAnimateWindowDismissing = true;
        this.context = baseActivity;
    }

    public void animateOnboardImageScale(BaseActivity baseActivity, MenuNetworkImageView menuNetworkImageView, MenuTextView menuTextView, BaseCoordinator baseCoordinator) {
        this.isAnimateOnboardImageScale = true;
        this.onboardImageView = menuNetworkImageView;
        this.context = baseActivity;
        this.coordinator = baseCoordinator;
    }

    /**
     * Expects child 0 to be a LinearLayout, which may itself wrap the rows, and expects a
     * HeadingView among those rows. i2 adds up the measured heights above it. With no HeadingView,
     * headingView stays null and getTitleBottom throws.
     */
    private void animateHeadingToActionBar() {
        HeadingView headingView = null;
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        LinearLayout linearLayout2 = linearLayout.getChildAt(0) instanceof HeadingView ? null : linearLayout.getChildAt(0) instanceof LinearLayout ? (LinearLayout) linearLayout.getChildAt(0) : null;
        int i = View.VISIBLE;
        int i2 = 0;
        for (int i3 = 0; i3 < (linearLayout2 != null ? linearLayout2.getChildCount() : linearLayout.getChildCount()); i3++) {
            View childAt = linearLayout2 != null ? linearLayout2.getChildAt(i3) : linearLayout.getChildAt(i3);
            if (childAt instanceof HeadingView) {
                headingView = (HeadingView) childAt;
                break;
            }
            i2 += childAt.getMeasuredHeight();
        }
        float titleBottom = headingView.getTitleBottom();
        BaseCoordinator baseCoordinator = this.coordinator;
        float scrollY = getScrollY();
        float f = i2 + titleBottom;
        // The toolbar title appears only once the scroll passes the bottom of the heading's title.
        // A titleBottom of 0 means the title is not laid out yet, so the title stays empty.
        baseCoordinator.setToolbarTitle(scrollY < f || titleBottom == 0.0f ? "" : headingView.getTitle());
        if (this.isAnimateToolbarDivider) {
            BaseCoordinator baseCoordinator2 = this.coordinator;
            if (!(getScrollY() >= (linearLayout2 != null ? linearLayout2.getHeight() : f)) || titleBottom == 0.0f) {
                i = View.INVISIBLE;
            }
            baseCoordinator2.setToolbarDividerVisibility(i);
        }
    }

    /**
     * Same lookup as animateHeadingToActionBar, so a HeadingView as the first child is found
     * directly in the outer LinearLayout.
     */
    private void animateHeadingViewToActionbarFullscreen() {
        HeadingView headingView = null;
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        LinearLayout linearLayout2;
        if (linearLayout.getChildAt(0) instanceof HeadingView) {
            linearLayout2 = null;
        } else if (linearLayout.getChildAt(0) instanceof LinearLayout) {
            linearLayout2 = (LinearLayout) linearLayout.getChildAt(0);
        } else {
            linearLayout2 = null;
        }
        int i = View.VISIBLE;
        int i2 = 0;
        for (int i6 = 0; i6 < (linearLayout2 != null ? linearLayout2.getChildCount() : linearLayout.getChildCount()); i6++) {
            View childAt = linearLayout2 != null ? linearLayout2.getChildAt(i6) : linearLayout.getChildAt(i6);
            if (childAt instanceof HeadingView) {
                headingView = (HeadingView) childAt;
                break;
            }
            i2 += childAt.getMeasuredHeight();
        }
        // The offset is the height of the toolbar plus the status bar, because in fullscreen the
        // content starts beneath both of them.
        int i3 = this.context.actionBarSize + this.context.statusBarHeight;
        float titleBottom = headingView.getTitleBottom();
        int scrollY = (getScrollY() - i2) + i3;
        int i4 = -i2;
        this.coordinator.setToolbarTitle(i4 + i3 > titleBottom ? getScrollY() >= titleBottom ? headingView.getTitle() : "" : scrollY >= titleBottom ? headingView.getTitle() : "");
        // Alpha ramps over the 30px before scrollY reaches 0. For example, scrollY=-15 gives
        // abs=-0.5 and alpha=|255*0.5|=127. At -30 or below the alpha is 0, and above 0 it is 255.
        float abs = (((float) scrollY) / 30.0f) * 1.0f;
        int abs2 = (int) Math.abs(255.0f * (1.0f - (-abs)));
        if (scrollY <= -30) {
            abs2 = 0;
        } else if (scrollY > 0) {
            abs2 = 255;
        }
        int color = 0;
        // Alpha 0 is passed as the plain color 0 (fully transparent) rather than as the background
        // color with zero alpha.
        if (abs2 != 0) {
            color = ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), abs2);
        }
        this.coordinator.setActionbarColor(color);
        this.coordinator.setStatusbarColor(color);
        if (this.isAnimateStatusBarStyle) {
            this.coordinator.setStatusbarStyle(abs2 == 255);
        }
        ImageButton imageButton = (ImageButton) this.context.findViewById(R.id.imageButtonToolbarBack);
        ImageButton imageButton2 = (ImageButton) this.context.findViewById(R.id.image_button_toolbar_right);
        if (this.isAnimateActionBarButtonsBackground) {
            // The buttons fade out as the bar fades in, and their elevation shrinks in step. At
            // alpha 255 the buttons are flat and have no background.
            int i5 = 255 - abs2;
            imageButton.getBackground().setAlpha(i5);
            imageButton2.getBackground().setAlpha(i5);
            float f = (i5 / 255.0f) * getResources().getDimensionPixelSize(R.dimen.elevation_level);
            ViewCompat.setElevation(imageButton, f);
            ViewCompat.setElevation(imageButton2, f);
        } else {
            int alphaComponent = ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), 255 - abs2);
            if (imageButton.getDrawable() != null) {
                imageButton.getDrawable().setColorFilter(alphaComponent, PorterDuff.Mode.SRC_ATOP);
            }
        }
        if (this.isAnimateToolbarDivider) {
            boolean z = i4 + i3 > titleBottom;
            int scrollY2 = getScrollY();
            BaseCoordinator baseCoordinator = this.coordinator;
            if (!(z ? scrollY2 >= titleBottom : scrollY >= titleBottom)) {
                i = View.INVISIBLE;
            }
            baseCoordinator.setToolbarDividerVisibility(i);
        }
    }

    /**
     * Looks only at the first row of a wrapping LinearLayout for a HeadingView. It returns early
     * when there is none, including when a HeadingView is the direct first child.
     */
    private void animateActionBarWithoutTitle() {
        HeadingView headingView;
        LinearLayout linearLayout = (LinearLayout) getChildAt(0);
        if (linearLayout.getChildAt(0) instanceof HeadingView) {
            headingView = null;
        } else {
            HeadingView headingView2 = ((LinearLayout) linearLayout.getChildAt(0)).getChildAt(0) instanceof HeadingView ? (HeadingView) ((LinearLayout) linearLayout.getChildAt(0)).getChildAt(0) : null;
            headingView = headingView2;
        }
        int i = 0;
        if (getContext() == null || headingView == null) {
            return;
        }
        int dimensionPixelSize = getContext().getResources().getDimensionPixelSize(R.dimen.margin_20);
        // The bar stays transparent until the margin_20 scroll distance is reached, then fades
        // over a range of margin_20+100px. At 1 it is fully opaque.
        float scrollY = (float) getScrollY() / (dimensionPixelSize + 100);
        if (scrollY >= 1.0f) {
            scrollY = 1.0f;
        }
        int abs = (int) Math.abs(255.0f * scrollY);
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
        this.coordinator.setLeftActionbarButtonColorOverlay(ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), 255 - abs));
        BaseCoordinator baseCoordinator = this.coordinator;
        if (scrollY >= 1.0f) {
            i = 1;
        }
        baseCoordinator.setStatusbarStyle(i != 0);
    }

    public void clearOverlayColor(Activity activity) {
        if (activity == null) {
            return;
        }
        int alphaComponent = ColorUtils.setAlphaComponent(ResourceManager.getBackgroundDefault(getContext()), 0);
        ImageButton imageButton = (ImageButton) activity.findViewById(R.id.imageButtonToolbarBack);
        // This throws if the back button or its drawable is missing.
        imageButton.getDrawable().setColorFilter(alphaComponent, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * On a move, the whole window follows the finger. It is not allowed above its resting place:
     * once the top is at or above 0 and the drag goes upward, it snaps back to 0 and lets the
     * scroll handle the event. On release, a window dragged 700px or more finishes the activity;
     * otherwise it animates back.
     */
    private boolean animateWindowDismissing(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float rawY = motionEvent.getRawY() - this.updatedPosition;
            int[] iArr = {0, 0};
            this.context.getWindow().getDecorView().getLocationOnScreen(iArr);
            if (iArr[1] <= 0 && rawY < 0.0f) {
                this.context.getWindow().getDecorView().setTranslationY(0.0f);
                return false;
            }
            // The baseline only advances when the window actually moves, so a rejected upward drag
            // is counted again on the next move.
            this.updatedPosition = motionEvent.getRawY();
            this.context.getWindow().getDecorView().setTranslationY(this.context.getWindow().getDecorView().getTranslationY() + rawY);
            return true;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        } else {
            int[] iArr2 = {0, 0};
            this.context.getWindow().getDecorView().getLocationOnScreen(iArr2);
            if (iArr2[1] >= 700) {
                this.context.finish();
                return true;
            }
            animateWindowReturning();
            return true;
        }
    }

    private void animateWindowReturning() {
        ValueAnimator ofFloat = ValueAnimator.ofFloat(this.context.getWindow().getDecorView().getTranslationY(), 0.0f);
        ofFloat.setDuration(200L);
        ofFloat.setInterpolator(new LinearOutSlowInInterpolator());
        ofFloat.addUpdateListener(valueAnimator -> this.context.getWindow().getDecorView().setTranslationY(((Float) valueAnimator.getAnimatedValue()).floatValue()));
        ofFloat.start();
    }

    private boolean animateOnboardImageScale(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float rawY = motionEvent.getRawY() - this.updatedPosition;
            this.updatedPosition = motionEvent.getRawY();
            // The image can only be stretched beyond its resting height of two thirds of its
            // width. Dragging below that returns false so the content scrolls normally.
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
        ValueAnimator ofInt = ValueAnimator.ofInt(this.onboardImageView.getHeight(), (this.onboardImageView.getWidth() * 2) / 3);
        ofInt.setDuration(200L);
        ofInt.setInterpolator(new LinearOutSlowInInterpolator());
        ofInt.addUpdateListener(valueAnimator -> {
            this.onboardImageView.getLayoutParams().height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
            this.onboardImageView.requestLayout();
        });
        ofInt.start();
    }
}
