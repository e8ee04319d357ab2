/*
 * Shows an order status card: a rounded, elevated container with a title and a description. It is
 * colored as a gradient for an order in process and as a flat color for success. The text setters
 * take plain strings, or derive text from an Order or VenueInfo through localized string resources
 * and currency formatting. A touch listener on the container gives press feedback by shrinking it,
 * fading its text and dropping its shadow, then fires the click listener stored by
 * setOnClickListener when the finger lifts inside the card. The three animators are fields shared
 * by the touch handling and setAnimation, so every press or release cancels or restarts the same
 * objects.
 */
package com.dorrifen.menuwhite.views.molecules.statuscard;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.CurrencyUtils;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.OutlineProvider;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;
import com.dorrifen.sdk.models.Order;
import com.dorrifen.sdk.models.VenueInfo;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public class StatusCard extends BaseLinearLayout {
    private LinearLayout layoutContainer;
    private MenuTextView statusCardTitle;
    private MenuTextView statusCardDescription;
    /**
     * PROCESS selects the two-color gradient background and SUCCESS the single success color.
     */
    public final static int PROCESS = 0;
    public final static int SUCCESS = 1;
    /**
     * Field initializers run after the superclass constructor, so getContext() is already
     * available here. This is the container's resting elevation and the end point of the shadow
     * animation.
     */
    private final float elevationLevel = getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level);
    /**
     * Created once and reused for every press; setAnimation only resets their values and starts
     * them again.
     */
    private ValueAnimator scaleAnimator = new ValueAnimator();
    private ValueAnimator opacityAnimator = new ValueAnimator();
    private ValueAnimator shadowAnimator = new ValueAnimator();
    /**
     * The touch listener calls this directly, and while it is null that listener leaves every
     * event unconsumed.
     */
    private View.OnClickListener onClickListener;

    private final StringResourceManager resources = StringResourceManager.get();

    public StatusCard(Context context) {
        super(context);
        initView();
    }

    public StatusCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StatusCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Lint-checked annotation that limits style arguments to PROCESS or SUCCESS.
     */
    @IntDef({PROCESS, SUCCESS})
    @interface Style {
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_status_card, this);
        layoutContainer = view.findViewById(R.id.layout_container);
        statusCardTitle = view.findViewById(R.id.title_text);
        statusCardDescription = view.findViewById(R.id.description_text);

        statusCardTitle.setTextColor(ResourceManager.getLightFontColor(getContext()));
        statusCardDescription.setTextColor(ResourceManager.getLightFontColor(getContext()));

        layoutContainer.setBackground(getStatusBackground(PROCESS));
        layoutContainer.setElevation(elevationLevel);
        layoutContainer.setOutlineProvider(new OutlineProvider(getContext()));

        // Replaces the plain colors set above with a state list that dims the text while pressed.
        statusCardTitle.setTextColor(getTextStateColor());
        statusCardDescription.setTextColor(getTextStateColor());

        layoutContainer.setOnTouchListener(new View.OnTouchListener() {
            // rect holds the card's bounds in parent coordinates from the last ACTION_DOWN; ignore
            // is set once a drag leaves those bounds.
            Rect rect;
            boolean ignore;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // && binds tighter than ||, so with no click listener every event is dropped, and
                // after a drag has left the card every event except ACTION_UP is dropped.
                if (ignore && event.getAction() != MotionEvent.ACTION_UP || onClickListener == null) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Event x and y are relative to the view, so they are shifted by getLeft and
                    // getTop before the test against this rect. Example: a card at left 20 with
                    // width 100 spans 20 to 120, and a touch at x 50 tests 70, which is inside.
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
                    // Returning true for DOWN is what lets the later MOVE, UP and CANCEL events of
                    // the gesture reach this listener.
                    setAnimation(true);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                    ignore = false;
                    // Running animations are cancelled so the release animation starts from the
                    // current scale instead of competing with the press animation.
                    scaleAnimator.cancel();
                    opacityAnimator.cancel();
                    shadowAnimator.cancel();
                    setAnimation(false);
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    return false;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ignore = false;
                    scaleAnimator.cancel();
                    opacityAnimator.cancel();
                    shadowAnimator.cancel();
                    setAnimation(false);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE
                        && !rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                    scaleAnimator.cancel();
                    opacityAnimator.cancel();
                    shadowAnimator.cancel();
                    setAnimation(false);
                    // From here only ACTION_UP passes the first check; an UP back inside still
                    // clicks, while one outside falls through to the reset below.
                    ignore = true;
                    return true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ignore = false;
                }
                return false;
            }
        });
    }
    
    /**
     * Plays the press feedback (true) or the release feedback (false): scale to 0.98 or back to 1,
     * text alpha toward 0.4 or back to 1, and elevation from elevationLevel to 0 or back. Scale
     * starts from the container's current scale, so a reversal mid-animation continues from there.
     * The alpha start is read from the container, while the animated alpha is applied to the two
     * text views. Elevation always runs between its fixed ends.
     */
    private void setAnimation(boolean isCollapseAnimation) {
        scaleAnimator.setValues(isCollapseAnimation ?
                PropertyValuesHolder.ofFloat("scale", layoutContainer.getScaleY(), 0.98f) :
                PropertyValuesHolder.ofFloat("scale", layoutContainer.getScaleY(), 1f));
        scaleAnimator.setDuration(150);
        // OvershootInterpolator carries values briefly past the target before settling, so on
        // press the scale dips slightly below 0.98.
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                layoutContainer.setScaleX((float) animation.getAnimatedValue());
                layoutContainer.setScaleY((float) animation.getAnimatedValue());
            }
        });
        opacityAnimator.setValues(isCollapseAnimation ?
                PropertyValuesHolder.ofFloat("alpha", layoutContainer.getAlpha(), 0.4f) :
                PropertyValuesHolder.ofFloat("alpha", layoutContainer.getAlpha(), 1f));
        opacityAnimator.setDuration(150);
        opacityAnimator.setInterpolator(new OvershootInterpolator());
        opacityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                statusCardTitle.setAlpha((float) animation.getAnimatedValue());
                statusCardDescription.setAlpha((float) animation.getAnimatedValue());
            }
        });
        shadowAnimator.setValues(isCollapseAnimation ?
                PropertyValuesHolder.ofFloat("elevation", elevationLevel, 0f) :
                PropertyValuesHolder.ofFloat("elevation", 0f, elevationLevel));
        shadowAnimator.setDuration(200);
        shadowAnimator.setInterpolator(new OvershootInterpolator());
        shadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                layoutContainer.setElevation((float) animation.getAnimatedValue());
            }
        });
        scaleAnimator.start();
        opacityAnimator.start();
        shadowAnimator.start();
    }

    public void setTitle(String title) {
        // A null or empty title hides the view instead of leaving blank space.
        statusCardTitle.setVisibility(title != null && !title.isEmpty() ? VISIBLE : GONE);
        statusCardTitle.setText(title);
    }

    public void setTitle(Order order) {
        statusCardTitle.setVisibility(VISIBLE);
        // A placed order shows its pickup time: the "asap" string for ASAP pickup, otherwise the
        // pickup time formatted with the venue's timezone offset. Any other order shows the ready
        // string.
        statusCardTitle.setText(order.isPlaced()
                ? resources.getString("order_placed_for_time",
                new StringResourceParameter("time", order.getOrderTypeProperties().isPickupAsap()
                        ? resources.getString("asap")
                        : order.getPickupAtFormatted(order.getVenueInfo().getTimezone().getOffset())))
                : resources.getString("order_ready"));
        // Visibility is recomputed from the resolved text, so an empty resource string still hides
        // the title.
        statusCardTitle.setVisibility(statusCardTitle.getText().toString().isEmpty() ? GONE : VISIBLE);
    }
    
    public void setTitleContentDescription(String contentDescription){
        statusCardTitle.setContentDescription(contentDescription);
    }

    public void setDescription(String description) {
        statusCardDescription.setVisibility(description != null && !description.isEmpty() ? VISIBLE : GONE);
        statusCardDescription.setText(description);
    }

    public void setDescription(VenueInfo venueInfo, float totalAmount) {
        // Produces "venue name • amount", with the amount formatted in the venue's currency using
        // its country's currency settings; the description is always made visible.
        StringBuilder descriptionTextBuilder = new StringBuilder();
        descriptionTextBuilder.append(venueInfo.getName());
        descriptionTextBuilder.append(" \u2022 ");
        descriptionTextBuilder.append(CurrencyUtils.getFormattedLocalizedCurrency(
                totalAmount,
                venueInfo.getCurrency(),
                venueInfo.getCountry().getCurrencySettings()));
        statusCardDescription.setVisibility(VISIBLE);
        statusCardDescription.setText(descriptionTextBuilder);
    }
    
    public void setDescriptionContentDescription(String contentDescription){
        statusCardDescription.setContentDescription(contentDescription);
    }

    /**
     * Besides the background, this resets the elevation to elevationLevel and installs a new
     * OutlineProvider.
     */
    public void setCardBackground(@Style int style) {
        layoutContainer.setBackground(getStatusBackground(style));
        layoutContainer.setElevation(elevationLevel);
        layoutContainer.setOutlineProvider(new OutlineProvider(getContext()));
    }

    public void setCardBackground(Order order) {
        // PROCESS applies to a placed order whose customer has not arrived, or has arrived on a
        // smart order; SUCCESS covers everything else. Example: placed, arrived and not smart
        // gives SUCCESS, and any unplaced order also gives SUCCESS.
        @Style int style = order.isPlaced() && (!order.isCustomerArrived()
                || order.isCustomerArrived() && order.isSmartOrder())
                ? PROCESS
                : SUCCESS;
        setCardBackground(style);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;

        // The wrapper on this view forwards only the clicks that isSingleClick accepts. Touches on
        // the inner container call the stored listener directly from the touch handler.
        super.setOnClickListener(v -> {
            if (isSingleClick() && this.onClickListener != null)
                this.onClickListener.onClick(v);
        });
    }

    @Override
    public void setTag(Object tag) {
        layoutContainer.setTag(tag);
    }

    @Override
    public Object getTag() {
        return layoutContainer.getTag();
    }

    private Drawable getStatusBackground(@Style int type) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        // SUCCESS passes the same color twice, so the left-to-right gradient renders as a flat
        // fill.
        background.setColors(type == PROCESS
                ? new int[]{ResourceManager.getSystemProcess1(getContext()), ResourceManager.getSystemProcess2(getContext())}
                : new int[]{ResourceManager.getSystemSuccess(getContext()), ResourceManager.getSystemSuccess(getContext())});
        background.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.margin_16));
        background.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        return background;
    }

    private ColorStateList getTextStateColor() {
        // ColorStateList uses the first matching state set, and the empty array matches every
        // state, so the pressed entry must come first.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                ResourceManager.getLightFontColor40(getContext()),
                ResourceManager.getLightFontColor(getContext())
        };
        return new ColorStateList(states, colors);
    }
}
