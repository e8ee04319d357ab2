/*
 * Shows a thin horizontal line in the default line color, with its visibility and side margins set
 * by a style constant. The style is passed directly or read from the styleDividerView XML
 * attribute, and defaults to FULL when the attribute is missing. Every constructor goes through
 * initView, which paints the background and then calls setStyle. For INVISIBLE and GONE, setStyle
 * only hides the view; for any other style it sizes the line through setDividerSize, waiting for
 * the first pre-draw if no layout params exist yet. Top and bottom margins are set separately,
 * after the next global layout pass.
 */
package com.dorrifen.menuwhite.views.elements.dividerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.IntDef;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A thin divider line whose width margins and visibility follow one of the DividerStyle
 * values; its height is always set to 1dp once layout params exist.
 */
public class DividerView extends View {

    /**
     * Style codes: FULL spans the parent edge to edge, MARGIN insets both sides by 24dp, and
     * CUSTOM leaves whatever side margins are already set.
     */
    public static final int FULL = 0;
    public static final int MARGIN = 1;
    public static final int INVISIBLE = 2;
    public static final int GONE = 3;
    public static final int CUSTOM = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({FULL, MARGIN, INVISIBLE, GONE, CUSTOM})
    public @interface DividerStyle {
    }

    public DividerView(Context context, int style) {
        super(context);
        initView(style);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DividerView);
        int style = styledAttributes.getInt(R.styleable.DividerView_styleDividerView, FULL);
        styledAttributes.recycle();
        initView(style);
    }

    public DividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DividerView);
        int style = styledAttributes.getInt(R.styleable.DividerView_styleDividerView, FULL);
        styledAttributes.recycle();
        initView(style);
    }

    private void initView(int style) {
        setBackgroundColor(ResourceManager.getLineDefault(getContext()));
        setStyle(style);
    }

    public void setStyle(final int style) {
        if (style == INVISIBLE) {
            setVisibility(View.INVISIBLE);
        } else if (style == GONE) {
            setVisibility(View.GONE);
        } else {
            setVisibility(VISIBLE);
            // Layout params are null until the view is added to a parent, so sizing waits for the
            // first pre-draw, by which time the parent has assigned them.
            if (getLayoutParams() != null) {
                setDividerSize(style);
            } else {
                getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                // The listener removes itself first so the sizing runs only once,
                                // and returning true lets that frame draw.
                                getViewTreeObserver().removeOnPreDrawListener(this);
                                setDividerSize(style);
                                return true;
                            }
                        });
            }
        }
    }

    private void setDividerSize(int style) {
        // The fallback covers a view drawn without params; the cast below needs the parent's
        // params to be MarginLayoutParams or a subclass of it.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (Utils.convertDpToPx(getContext(), 1))));
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        params.height = (int) Utils.convertDpToPx(getContext(), 1);
        // FULL resets both side margins to 0 and MARGIN sets both to 24dp, but CUSTOM skips this
        // block so margins set elsewhere survive.
        if (style != CUSTOM) {
            params.leftMargin =
                    (style == MARGIN ? (int) (Utils.convertDpToPx(getContext(), 24)) : 0);
            params.rightMargin =
                    (style == MARGIN ? (int) (Utils.convertDpToPx(getContext(), 24)) : 0);
        }
        requestLayout();
    }

    /**
     * Both values are in dp and are applied only after the next global layout pass, when layout
     * params exist; each call queues its own one-shot listener.
     */
    public void setDividerTopAndBottomMargin(final int topMargin, final int bottomMargin) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                params.topMargin = (int) (Utils.convertDpToPx(getContext(), topMargin));
                params.bottomMargin =
                        (int) (Utils.convertDpToPx(getContext(), bottomMargin));
                requestLayout();
            }
        });
    }

    /**
     * Goes through initView rather than setStyle, so the background color is applied again along
     * with the style.
     */
    public void setDividerStyle(int dividerStyle) {
        initView(dividerStyle);
    }
}
