/*
 * Shows a points expiry message and a use points button, both inflated from
 * view_use_points_loyalty into this layout. Each constructor stores the context and runs
 * initViews, which finds the children and sets the button's paddings once. After that the public
 * setters forward text, labels, images, gravity and visibility to those children, while margins
 * and background go to the inner container.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.buttons.ButtonFAB;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class LoyaltyUsePointsComponent extends LinearLayout {

    private View root;
    private MenuTextView textPointsExpiriation;
    private ButtonFAB buttonUsePoints;

    private LinearLayout layoutUsePointsContainer;
    private Context context;

    public LoyaltyUsePointsComponent(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LoyaltyUsePointsComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public LoyaltyUsePointsComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        root = inflate(getContext(), R.layout.view_use_points_loyalty, this);
        textPointsExpiriation = root.findViewById(R.id.text_points_expiriation);
        buttonUsePoints = root.findViewById(R.id.button_use_points);
        layoutUsePointsContainer = root.findViewById(R.id.layout_use_points_container);
        // The arguments are dimension resource ids, not pixel sizes, so changing the spacing means
        // swapping resource ids here rather than editing numbers.
        buttonUsePoints.setPaddings(R.dimen.margin_18, R.dimen.margin_13, R.dimen.fab_margin_16,
                R.dimen.margin_14);
    }

    public void setTextPointsExpiriation(String text) {
        textPointsExpiriation.setText(text);
    }

    public void setTextPointsExpirationContentDescription(String contentDescription) {
        textPointsExpiriation.setContentDescription(contentDescription);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden text also gives up its space in the layout.
     */
    public void showHidePointsExpiriationText(boolean isVisible) {
        textPointsExpiriation.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setButtonUsePointsText(String text) {
        buttonUsePoints.setButtonText(text);
    }

    public void setButtonUsePointsContentDescription(String contentDescription) {
        buttonUsePoints.setContentDescription(contentDescription);
    }

    public void setButtonGravity(int gravity) {
        buttonUsePoints.setGravity(gravity);
    }

    public void setButtonUsePointsImage(Drawable image) {
        buttonUsePoints.setButtonImage(image);
    }

    public ButtonFAB getButtonUsePoints() {
        return buttonUsePoints;
    }

    /**
     * Applies to layoutUsePointsContainer, not to this component; the new params replace any from
     * the layout file with match-parent width and wrap-content height. For example,
     * setComponentMargins(0, 16, 0, 0) leaves a 16 px gap above the container.
     */
    public void setComponentMargins(int left, int top, int right, int bottom) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(left, top, right, bottom);
        layoutUsePointsContainer.setLayoutParams(layoutParams);
    }

    public void setComponentBackground(Drawable drawable) {
        layoutUsePointsContainer.setBackground(drawable);
    }

}
