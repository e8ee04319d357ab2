/*
 * Builds a large action button from view_button: an outer view that can carry a fade, an inner
 * layoutButton with a state-list background, and three labels (title, info, centered title). The
 * style value, read from XML or passed in, decides how the labels are laid out, whether the title
 * shows an icon, and which of the two views receives clicks. Constructors fill the fields first
 * and init applies them. Text setters toggle label visibility, with the centered label and the
 * title/info pair excluding each other. startProcessing swaps in an animated gradient,
 * stopProcessing restores the style and standard background, and window attach and detach resume
 * and pause that animation.
 */
package com.dorrifen.menuwhite.views.elements.buttons;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;

public class  MenuButton extends BaseLinearLayout {

    public @interface Style {
    }

    /**
     * Style values. The styleMenuButton XML attribute maps to these and falls back to LARGE when
     * absent.
     */
    public static final int LARGE = 0;
    public static final int LARGE_INFO = 1;
    public static final int LARGE_REGISTRATION = 2;

    private MenuTextView textviewTitle;
    private MenuTextView textviewInfo;
    private MenuTextView textViewCentered;
    private LinearLayout layoutButton;
    private String titleText;
    private String infoText;
    private Drawable icon;
    /**
     * When true, init also sets a top-to-bottom fade behind the whole outer view.
     */
    private boolean isBackgroundGradiented;
    /**
     * Selects the Facebook-colored pressed/normal drawable instead of the standard one, both in
     * init and in stopProcessing.
     */
    private boolean isFacebookStyle;
    /**
     * Read by setIconDrawable, the click methods and stopProcessing, so it must hold the current
     * style; setStyle writes it last.
     */
    private int style;
    /**
     * Kept in a field so the wrapping lambdas read the latest listener at click time rather than
     * the one captured when they were built.
     */
    private OnClickListener onClickListener;
    /**
     * At most one animator drives the gradient, because startProcessing cancels the old one before
     * creating a new one.
     */
    private ValueAnimator processingAnimator;
    private float elevationLevel;

    /**
     * Programmatic construction leaves the title, info and icon null and both flags false, so init
     * hides the title and info views.
     */
    public MenuButton(Context context, @Style int buttonStyle) {
        super(context);
        elevationLevel = getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level);
        this.style = buttonStyle;
        init(style);
    }

    public MenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        elevationLevel = getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level);
        // Values are copied into fields before recycle, and init applies them only afterwards.
        // Missing attributes give null texts and icon and false flags.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuButton);
        style = typedArray.getInt(R.styleable.MenuButton_styleMenuButton, LARGE);
        titleText = typedArray.getString(R.styleable.MenuButton_titleText);
        infoText = typedArray.getString(R.styleable.MenuButton_infoText);
        icon = typedArray.getDrawable(R.styleable.MenuButton_icon);
        isBackgroundGradiented = typedArray.getBoolean(R.styleable.MenuButton_gradientBackground, false);
        isFacebookStyle = typedArray.getBoolean(R.styleable.MenuButton_facebookButtonStyle, false);
        typedArray.recycle();

        init(style);
    }

    /**
     * defStyleAttr only reaches the super constructor; the attributes are read exactly as in the
     * two-argument constructor.
     */
    public MenuButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        elevationLevel = getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MenuButton);
        style = typedArray.getInt(R.styleable.MenuButton_styleMenuButton, LARGE);
        titleText = typedArray.getString(R.styleable.MenuButton_titleText);
        infoText = typedArray.getString(R.styleable.MenuButton_infoText);
        icon = typedArray.getDrawable(R.styleable.MenuButton_icon);
        isBackgroundGradiented = typedArray.getBoolean(R.styleable.MenuButton_gradientBackground, false);
        isFacebookStyle = typedArray.getBoolean(R.styleable.MenuButton_facebookButtonStyle, false);
        typedArray.recycle();

        init(style);
    }

    /**
     * setStyle runs before the texts are set, so the visibility each setTitle and setInfo call
     * derives from its text overrides what setStyle chose. setIconDrawable runs last and reads the
     * style field the constructor already stored.
     */
    private void init(@Style int buttonStyle) {
        View view = inflate(getContext(), R.layout.view_button, this);
        textviewTitle = view.findViewById(R.id.text_view_title);
        textviewInfo = view.findViewById(R.id.text_view_info);
        textViewCentered = view.findViewById(R.id.text_view_title_centered);
        layoutButton = view.findViewById(R.id.layout_button);

        setStyle(buttonStyle);
        // The base drawable goes on the inner layoutButton, while the optional fade below goes on
        // this outer view, so both can show at once.
        layoutButton.setBackground(!isFacebookStyle ? getButtonDrawable() : getFacebookStyleButtonDrawable());
        if (isBackgroundGradiented) {
            setBackground(getGradientDrawable());
        }
        // Both labels use a ColorStateList, so their color follows the pressed state without extra
        // code.
        textviewTitle.setTextColor(getTextColor());
        textviewInfo.setTextColor(getTextColor());
        textviewTitle.setTextAlignment(TEXT_ALIGNMENT_INHERIT);
        textviewInfo.setTextAlignment(TEXT_ALIGNMENT_INHERIT);
        setTitle(titleText);
        setInfo(infoText);
        setIconDrawable(icon);
    }

    /**
     * Only margins change here: top 0, sides and bottom margin_12; the outer background is
     * untouched. requestLayout is needed because the params object is mutated in place.
     */
    public void removeGradientBackground(){
        LinearLayout.LayoutParams params = (LayoutParams) layoutButton.getLayoutParams();
        params.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.margin_12), 0, getContext().getResources().getDimensionPixelSize(R.dimen.margin_12),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_12));
        layoutButton.requestLayout();
    }

    /**
     * Same margins as removeGradientBackground except a margin_24 top.
     */
    public void setGradientBackground(){
        LinearLayout.LayoutParams params = (LayoutParams) layoutButton.getLayoutParams();
        params.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.margin_12), getContext().getResources().getDimensionPixelSize(R.dimen.margin_24),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_12), getContext().getResources().getDimensionPixelSize(R.dimen.margin_12));
        layoutButton.requestLayout();
    }

    /**
     * Creates MATCH_PARENT by WRAP_CONTENT params when none exist, so the cast and write below
     * always have an object. The other margins stay as they were.
     */
    public void setButtonTopMargine(int margin){
        if(layoutButton.getLayoutParams() == null){
            layoutButton.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        ((LayoutParams)layoutButton.getLayoutParams()).topMargin = margin;
        layoutButton.requestLayout();
    }

    /**
     * A state list matches its first fitting entry. A view that is not pressed matches the
     * negated-pressed entry; a pressed one falls through to the LightFontColor40 color.
     */
    private ColorStateList getTextColor() {
        return new ColorStateList(new int[][]{{-android.R.attr.state_pressed}, {android.R.attr.state_pressed}},
                new int[]{ResourceManager.getLightFontColor(getContext()), ResourceManager.getLightFontColor40(getContext())});
    }

    /**
     * Two states only: pressed gets the pressed Facebook color, and the empty state set matches
     * everything else, so there is no separate disabled look.
     */
    private Drawable getFacebookStyleButtonDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable gradientDrawableActive = new GradientDrawable();
        GradientDrawable gradientDrawableNotActive = new GradientDrawable();
        gradientDrawableNotActive.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableNotActive.setColor(ResourceManager.getNativeFacebookColor(getContext()));
        gradientDrawableNotActive.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.margin_8));

        gradientDrawableActive.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableActive.setColor(ResourceManager.getNativeFacebookPressed(getContext()));
        gradientDrawableActive.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.margin_8));

        drawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawableActive);
        drawable.addState(new int[] {}, gradientDrawableNotActive);
        return drawable;
    }

    /**
     * Entries are tried in order, so pressed beats disabled and the empty set must come last as
     * the fallback. For example, an enabled idle button skips the first two entries and gets the
     * default color.
     */
    private Drawable getButtonDrawable() {
        StateListDrawable drawable = new StateListDrawable();

        GradientDrawable gradientDrawableActive = new GradientDrawable();
        GradientDrawable gradientDrawableNotActive = new GradientDrawable();
        GradientDrawable gradientDrawableDisabled = new GradientDrawable();
        gradientDrawableNotActive.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableNotActive.setColor(ResourceManager.getButtonDefault(getContext()));
        gradientDrawableNotActive.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.margin_8));

        gradientDrawableActive.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableActive.setColor(ResourceManager.getButtonPressed(getContext()));
        gradientDrawableActive.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.margin_8));

        gradientDrawableDisabled.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableDisabled.setColor(ResourceManager.getButtonDisabled(getContext()));
        gradientDrawableDisabled.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.margin_8));

        drawable.addState(new int[]{android.R.attr.state_pressed}, gradientDrawableActive);
        drawable.addState(new int[]{-android.R.attr.state_enabled}, gradientDrawableDisabled);
        drawable.addState(new int[] {}, gradientDrawableNotActive);
        return drawable;
    }

    /**
     * Replaces the state list with one flat drawable, so pressing or disabling no longer changes
     * the color. stopProcessing puts the standard drawable back.
     */
    public void setButtonSecondary() {
        GradientDrawable gradientDrawableNotActive = new GradientDrawable();
        gradientDrawableNotActive.setShape(GradientDrawable.RECTANGLE);
        gradientDrawableNotActive.setColor(ResourceManager.getButtonSecondary(getContext()));
        gradientDrawableNotActive.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.margin_8));
        layoutButton.setBackground(gradientDrawableNotActive);
    }

    public void setButtonTitleTextColor(int color){
        textviewTitle.setTextColor(color);
    }

    public void setButtonTitleCenterTextColor(int color){
        textViewCentered.setTextColor(color);
    }

    /**
     * Runs from color 0, fully transparent, at the top to the default background color at the
     * bottom.
     */
    private Drawable getGradientDrawable() {
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {0, ResourceManager.getBackgroundDefault(getContext())});

        return gradient;
    }

    /**
     * A value that matches no branch changes only the paddings, and the value is still stored.
     */
    public void setStyle(@Style int buttonStyle) {
        textviewTitle.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_24), 0,getResources().getDimensionPixelSize(R.dimen.margin_24), 0);
        textViewCentered.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_24), 0,getResources().getDimensionPixelSize(R.dimen.margin_24), 0);

        if (buttonStyle == LARGE_INFO) {
            setLargeInfoStyle();
        } else if (buttonStyle == LARGE) {
            setLargeStyle();
        } else if (buttonStyle == LARGE_REGISTRATION) {
            textViewCentered.setVisibility(GONE);
            textviewInfo.setVisibility(GONE);
            textViewCentered.setGravity(Gravity.CENTER);
            textviewTitle.setGravity(Gravity.CENTER);
            layoutButton.setGravity(Gravity.CENTER);
            // The margins are set in a one-shot pre-draw listener. It removes itself first so it
            // runs once, edits the params just before the next draw, and returns true so that draw
            // goes ahead.
            layoutButton.getViewTreeObserver()
                    .addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    layoutButton.getViewTreeObserver().removeOnPreDrawListener(this);
                                    LayoutParams params = (LayoutParams) layoutButton.getLayoutParams();
                                    params.setMargins(getContext().getResources().getDimensionPixelSize(R.dimen.margin_12), 0, getContext().getResources().getDimensionPixelSize(R.dimen.margin_12), 0);
                                    layoutButton.requestLayout();

                                    return true;
                                }
                            }
                    );

        }

        textviewTitle.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_24), 0,getResources().getDimensionPixelSize(R.dimen.margin_24), 0);
        textViewCentered.setPadding(getResources().getDimensionPixelSize(R.dimen.margin_24), 0,getResources().getDimensionPixelSize(R.dimen.margin_24), 0);
        // Stored after the layout changes, so setIconDrawable and setOnClickListener see the new
        // style. A click listener that is already attached stays on its old target.
        this.style = buttonStyle;
    }

    /**
     * Info wraps its content while the title has zero width and weight 1. The title therefore
     * takes the rest of the row, and END gravity pushes its text toward the info.
     */
    private void setLargeInfoStyle() {
        textViewCentered.setVisibility(GONE);
        textviewInfo.setVisibility(VISIBLE);
        textviewInfo.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.margin_24), 0, 0, 0);

        textviewInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textviewTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) textviewTitle.getLayoutParams()).weight = 1;

        textviewTitle.setGravity(Gravity.END);
    }

    /**
     * With info hidden, the weighted title spans the whole row and its text is centered
     * horizontally.
     */
    private void setLargeStyle() {
        textViewCentered.setVisibility(GONE);
        textviewInfo.setVisibility(GONE);
        textviewTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) textviewTitle.getLayoutParams()).weight = 1;

        textviewTitle.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Null or empty text hides the title. Every title call also hides the centered view, so the
     * centered and regular texts never show together afterwards.
     */
    public void setTitle(String title) {
        textviewTitle.setVisibility(title != null && !title.isEmpty() ? VISIBLE : GONE);
        textviewTitle.setText(title);
        textViewCentered.setVisibility(GONE);
    }

    public void setTitle(CharSequence title) {
        textviewTitle.setVisibility(title != null && !title.toString().isEmpty() ? VISIBLE : GONE);
        textviewTitle.setText(title);
        textViewCentered.setVisibility(GONE);
    }

    /**
     * 0 counts as no resource: the title is hidden and its text cleared to null instead of looking
     * up id 0.
     */
    public void setTitle(int resId) {
        textviewTitle.setVisibility(resId != 0 ? VISIBLE : GONE);
        textviewTitle.setText(resId != 0 ? getResources().getString(resId) : null);
        textViewCentered.setVisibility(GONE);
    }

    public CharSequence getTitle() {
        return textviewTitle.getText();
    }

    /**
     * The reverse of setTitle and setInfo: it shows the centered view only for non-empty text and
     * hides both regular labels. Whichever of these calls runs last decides which layout is
     * visible.
     */
    public void setTitleCentered(CharSequence title) {
        textViewCentered.setVisibility(!TextUtils.isEmpty(title) ? VISIBLE : GONE);
        textViewCentered.setText(title);
        textviewTitle.setVisibility(GONE);
        textviewInfo.setVisibility(GONE);
    }

    /**
     * Shows info for any non-empty text even when the style hid it, so a LARGE button given info
     * text displays it.
     */
    public void setInfo(String info) {
        textviewInfo.setVisibility(info != null && !info.isEmpty() ? VISIBLE : GONE);
        textviewInfo.setText(info);
        textViewCentered.setVisibility(GONE);
    }

    public void setInfo(CharSequence info) {
        textviewInfo.setVisibility(info != null && !info.toString().isEmpty() ? VISIBLE : GONE);
        textviewInfo.setText(info);
        textViewCentered.setVisibility(GONE);
    }

    public void setInfo(int resId) {
        textviewInfo.setVisibility(resId != 0 ? VISIBLE : GONE);
        textviewInfo.setText(resId != 0 ? getResources().getString(resId) : null);
        textViewCentered.setVisibility(GONE);
    }

    public CharSequence getInfo() {
        return textviewInfo.getText();
    }

    /**
     * The icon goes at the start of the title only for LARGE and LARGE_REGISTRATION; in LARGE_INFO
     * the start drawable is cleared. Because it reads the stored style, call it again after
     * setStyle changes the style.
     */
    public void setIconDrawable(Drawable icon) {
        textviewTitle.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.margin_12));
        textviewTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(style == LARGE || style == LARGE_REGISTRATION ? icon : null, null, null, null);
        textViewCentered.setVisibility(GONE);
    }

    public void setButtonBackground(Drawable background) {
        layoutButton.setBackground(background);
    }

    public void setButtonTitleColor(int color) {
        setButtonTitleColor(ColorStateList.valueOf(color));
    }

    public void setButtonTitleColor(ColorStateList color) {
        textviewTitle.setTextColor(color);
    }

    public void setButtonContentDescription(String contentDescription){
        layoutButton.setContentDescription(contentDescription);
    }

    public String getButtonContentDescription() {
        return (String) layoutButton.getContentDescription();
    }

    @Override
    public void setOnClickListener(final OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        if (style == LARGE_REGISTRATION) {
            super.setOnClickListener(view -> {
                if (isSingleClick() && this.onClickListener != null) {
                    this.onClickListener.onClick(view);
                }
            });
        } else {
            layoutButton.setOnClickListener(view -> {
                if (isSingleClick() && this.onClickListener != null) {
                    this.onClickListener.onClick(view);
                }
            });
        }
    }

    @Override
    public boolean performClick() {
        // Programmatic clicks go to the same view that holds the wrapped listener, so they pass
        // through the same isSingleClick check.
        return style != LARGE_REGISTRATION ? layoutButton.performClick() : super.performClick();
    }

    @Override
    public boolean callOnClick() {
        return style != LARGE_REGISTRATION ? layoutButton.callOnClick() : super.callOnClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // layoutButton carries the state-list background, so it must receive the enabled flag too
        // for the disabled color to show.
        super.setEnabled(enabled);
        layoutButton.setEnabled(enabled);
    }

    /**
     * Replaces the background with a left-to-right gradient that loops through blends of the two
     * process colors. It also hides the info and centers the title.
     */
    public void startProcessing(){
        int startColor = ResourceManager.getSystemProcess1(getContext());
        float gradientDuration = 2.5f;
        float processDuration = 1f;
        int endColor = ResourceManager.getSystemProcess2(getContext());

        ArgbEvaluator evaluator = new ArgbEvaluator();

        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(new int[]{startColor, endColor});
        drawable.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_8));
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

        textviewInfo.setVisibility(GONE);
        ((LinearLayout.LayoutParams) textviewTitle.getLayoutParams()).gravity = Gravity.CENTER;
        textviewTitle.setGravity(Gravity.CENTER);
        layoutButton.setBackground(drawable);

        // Pins layoutButton to its current pixel height so that centering the title and hiding the
        // info do not resize it while animating. stopProcessing restores WRAP_CONTENT.
        layoutButton.getLayoutParams().height = layoutButton.getHeight();

        // ceil(2.5 * 3) = ceil(7.5) gives 8 steps.
        final int stepCount = (int) Math.ceil(gradientDuration * 3);

        // Colors ramp from start to end and back again, so the cycle repeats seamlessly
        final int[] colors = new int[2 * stepCount - 2];

        // With 8 steps the array holds 14 colors. Indices 0 to 7 blend from the start color at 0
        // to the end color at 7 by i/7. Indices 8 to 13 copy colors[14 - i], that is 6 down to 1,
        // so index 13 leads back to index 0 without repeating either end.
        for (int i = 0; i < colors.length; i++) {
            if (i < stepCount) {
                colors[i] =
                        (int)
                                evaluator.evaluate((float) i / (stepCount - 1), startColor, endColor);
            } else {
                colors[i] = colors[2 * stepCount - i - 2];
            }
        }

        if (processingAnimator != null) {
            processingAnimator.cancel();
        }
        // One run from 0 to 1 lasts 1000 ms, linear, and restarts forever until stopProcessing or
        // another startProcessing cancels it.
        processingAnimator = ValueAnimator.ofFloat(0f, 1f);
        processingAnimator.setInterpolator(new LinearInterpolator());
        processingAnimator.setDuration((long) (processDuration * 1000));
        processingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        processingAnimator.setRepeatMode(ValueAnimator.RESTART);
        processingAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        // Slide a window of stepCount colors along the cycle, blending between neighbours
                        float t = animator.getAnimatedFraction() * (2 * stepCount - 2);
                        // Example: a fraction of 0.5 gives t = 7, index 7 and blend 0. The 8
                        // colors are then colors[7] through colors[14 % 14 = 0], the end color
                        // fading back to the start.
                        int index = (int) Math.floor(t);
                        int[] grad = new int[stepCount];
                        t = t - index;

                        // Each slot blends two neighbours in the cycle by the fractional part, and
                        // the modulo wraps past the last index. The gradient therefore shifts
                        // gradually instead of jumping from one index to the next.
                        for (int i = 0; i < grad.length; i++) {
                            grad[i] =
                                    (Integer)
                                            evaluator.evaluate(
                                                    t,
                                                    colors[(index + i) % (2 * stepCount - 2)],
                                                    colors[(index + i + 1) % (2 * stepCount - 2)]);
                        }

                        // Updates the colors of the drawable already set as the background, rather
                        // than installing a new background each frame.
                        drawable.setColors(grad);
                    }
                });
        processingAnimator.start();

    }

    /**
     * Cancels only a running animator, then re-runs setStyle with the stored style. For LARGE and
     * LARGE_INFO this replaces the title's params, dropping the CENTER gravity set by
     * startProcessing.
     */
    public void stopProcessing(){
        if(processingAnimator != null && processingAnimator.isRunning()) {
            processingAnimator.cancel();
        }
        setStyle(style);
        layoutButton.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        // The normal or Facebook drawable replaces the gradient, and also any background set
        // earlier through setButtonSecondary or setButtonBackground.
        layoutButton.setBackground(!isFacebookStyle ? getButtonDrawable() : getFacebookStyleButtonDrawable());

    }

    /**
     * Resumes an animator paused at detach, so a processing state continues when the view is
     * attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (processingAnimator != null) {
            processingAnimator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pausing while detached stops update callbacks for a view that is off screen; the
        // animator is kept for onAttachedToWindow.
        if (processingAnimator != null) {
            processingAnimator.pause();
        }
        super.onDetachedFromWindow();
    }
}
