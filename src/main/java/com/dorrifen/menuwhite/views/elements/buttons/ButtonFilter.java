/*
 * Shows a filter chip whose look follows an on/off flag. initView inflates view_filter_button into
 * this layout, limits the label to two lines ending in an ellipsis and paints the inactive
 * background. setButtonActiveState is the only writer of the flag, and each call swaps the
 * holder's background and the label color along with it, so isButtonActive reports the state last
 * applied.
 */
package com.dorrifen.menuwhite.views.elements.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class ButtonFilter extends FrameLayout {

    private MenuTextView buttonText;
    private FrameLayout buttonHolder;

    /**
     * Starts false, matching the inactive background that initView paints.
     */
    private boolean isActive = false;

    public ButtonFilter(Context context) {
        super(context);
        initView();
    }

    public ButtonFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ButtonFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout here, so the returned view is this
        // button and the lookups below search its new children.
        View view = inflate(getContext(), R.layout.view_filter_button, this);

        buttonHolder = view.findViewById(R.id.button_holder);
        buttonText = view.findViewById(R.id.button_text);

        // Two lines at most, with overflow cut at the end and marked by an ellipsis, so long
        // filter names cannot grow the chip vertically.
        buttonText.setMaxLines(2);
        buttonText.setEllipsize(TextUtils.TruncateAt.END);

        buttonHolder.setBackground(getBackgroundDrawable(ResourceManager.getBackgroundDefault(getContext()), ResourceManager.getLineDark15(getContext())));
    }

    /**
     * Builds a new rounded rectangle filled with backgroundColor, with corners from the margin_8
     * dimension. A fresh drawable per call means no two states share one mutable instance.
     */
    private Drawable getBackgroundDrawable(int backgroundColor, int lineColor) {
        GradientDrawable drawableActive = new GradientDrawable();
        drawableActive.setShape(GradientDrawable.RECTANGLE);
        drawableActive.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.margin_8));
        drawableActive.setColor(backgroundColor);

        return drawableActive;
    }

    public void setButtonText(String text) {
        buttonText.setText(text);
    }

    public boolean isButtonActive() {
        return isActive;
    }

    public void setButtonActiveState(boolean active) {
        isActive = active;

        // Active uses the light accent fill and accent text. Inactive returns to the default
        // background and default font color, the same background initView set.
        buttonHolder.setBackground(getBackgroundDrawable(active ? ResourceManager.getAccentLight(getContext()) : ResourceManager.getBackgroundDefault(getContext()),
                active ? ResourceManager.getAccentDefault(getContext()) : ResourceManager.getLineDark15(getContext())));
        buttonText.setTextColor(active ? ResourceManager.getAccentDefault(getContext()) : ResourceManager.getFontDefaultColor(getContext()));
    }
}
