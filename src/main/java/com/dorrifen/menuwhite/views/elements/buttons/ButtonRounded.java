/*
 * Draws a pill-shaped button whose holder background is a rounded rectangle built in code.
 * initView inflates view_rounded_button, caps the label at two ellipsized lines and gives it the
 * light font color. It also applies an accent fill whose stroke color is 0, which as an ARGB value
 * is fully transparent. Callers can later rebuild the background with their own fill and border
 * through setButtonBackgroundColor, or change the text color, padding and text style. Each setter
 * touches only the holder or only the label.
 */
package com.dorrifen.menuwhite.views.elements.buttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class ButtonRounded extends LinearLayout {

    private MenuTextView buttonText;
    private LinearLayout buttonHolder;

    public ButtonRounded(Context context) {
        super(context);
        initView();
    }

    public ButtonRounded(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ButtonRounded(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_rounded_button, this);

        buttonHolder = view.findViewById(R.id.button_holder);
        buttonText = view.findViewById(R.id.button_text);

        buttonText.setMaxLines(2);
        buttonText.setTextColor(ResourceManager.getLightFontColor(getContext()));
        buttonText.setEllipsize(TextUtils.TruncateAt.END);

        // A border of 0 draws the stroke in a fully transparent color, so only the accent fill
        // shows until setButtonBackgroundColor supplies a visible border.
        buttonHolder.setBackground(getBackgroundDrawable(ResourceManager.getAccentDefault(getContext()), 0));
    }

    public void setButtonText(String text) {
        buttonText.setText(text);
    }

    public void setButtonTextColor(int color){
        buttonText.setTextColor(color);
    }

    /**
     * Replaces the whole background rather than recoloring it, so the radius and stroke width are
     * rebuilt as well.
     */
    public void setButtonBackgroundColor(int color, int borderColor){
        buttonHolder.setBackground(getBackgroundDrawable(color, borderColor));
    }

    /**
     * Each call makes a new rectangle with three properties: the corner radius that
     * Utils.convertDpToPx returns for 40f, the fill color, and a stroke as wide as the
     * stroke_height dimension drawn in borderColor.
     */
    private Drawable getBackgroundDrawable(int color, int borderColor) {
        GradientDrawable drawableActive = new GradientDrawable();
        drawableActive.setShape(GradientDrawable.RECTANGLE);
        drawableActive.setCornerRadius(Utils.convertDpToPx(getContext(), 40f));
        drawableActive.setColor(color);
        drawableActive.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_height), borderColor);

        return drawableActive;
    }

    /**
     * Sets margin_16 on the left and right and margin_4 on the top and bottom of the holder. This
     * overwrites any padding the layout file gave it.
     */
    public void setButtonPaddingNoTier(){
        buttonHolder.setPadding(getResources().getDimensionPixelOffset(R.dimen.margin_16), getResources().getDimensionPixelOffset(R.dimen.margin_4),
                getResources().getDimensionPixelOffset(R.dimen.margin_16), getResources().getDimensionPixelOffset(R.dimen.margin_4));
    }

    /**
     * Delegates to MenuTextView.setTextViewStyle; what the int means is decided there.
     */
    public void setButtonTextStyle(int style){
        buttonText.setTextViewStyle(style);
    }
}
