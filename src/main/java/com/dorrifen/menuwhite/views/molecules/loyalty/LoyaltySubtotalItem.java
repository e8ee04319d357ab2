package com.dorrifen.menuwhite.views.molecules.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

/**
 * Row with the loyalty subtotal, its icon, and optional "maximum points reached" and cash-payment
 * messages, each sitting next to its own divider.
 */
public class LoyaltySubtotalItem extends LinearLayout {
    protected MenuTextView titleLoyaltySubtotal;
    protected MenuTextView textViewPoints;
    protected MenuImageView imageViewIcon;
    protected DividerView dividerView;
    protected DividerView dividerMaximumPointsReached;
    protected DividerView dividerCashPayment;
    protected View root;
    private AssetsHelper assetsHelper;
    protected MenuTextView textMaximumPointsReached;
    protected MenuTextView textCashPaymentLoyaltyMessage;

    public LoyaltySubtotalItem(Context context) {
        super(context);

        initViews(R.layout.view_loyalty_subtotal);
    }

    public LoyaltySubtotalItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(R.layout.view_loyalty_subtotal);
    }

    /**
     * The style argument is ignored, so this behaves the same as the single-argument constructor.
     */
    public LoyaltySubtotalItem(Context context, int style) {
        super(context);

        initViews(R.layout.view_loyalty_subtotal);
    }

    public LoyaltySubtotalItem(Context context, AttributeSet attrs, int defStyleAttribute) {
        super(context, attrs, defStyleAttribute);

        initViews(R.layout.view_loyalty_subtotal);
    }

    /**
     * Initializes all the views.
     */
    protected void initViews(@LayoutRes int layout) {
        // The layout parameter is ignored and view_loyalty_subtotal is always inflated, including
        // when an override calls super.
        root = LayoutInflater.from(getContext()).inflate(R.layout.view_loyalty_subtotal, this);
        titleLoyaltySubtotal = root.findViewById(R.id.title_loyalty_subtotal);
        textViewPoints = root.findViewById(R.id.text_view_points);
        imageViewIcon = root.findViewById(R.id.image_view_icon);
        dividerView = root.findViewById(R.id.view_divider);
        dividerMaximumPointsReached = root.findViewById(R.id.viewDividerMaxPoints);
        textMaximumPointsReached = root.findViewById(R.id.text_maximum_points_reached);
        textCashPaymentLoyaltyMessage = root.findViewById(R.id.textCashPaymentLoyaltyMessage);
        dividerCashPayment = root.findViewById(R.id.viewDividerCashPayment);

        this.assetsHelper = new AssetsHelper();
    }

    /**
     * Set the title of the loyalty item.
     *
     * @param text The title of the loyalty item.
     */
    public void setTitle(String text) {
        this.titleLoyaltySubtotal.setText(text);
    }

    /**
     * Set the title content description of the loyalty item.
     *
     * @param text The title content description of the loyalty item.
     */
    public void setTitleContentDescription(String text) {
        this.titleLoyaltySubtotal.setContentDescription(text);
    }

    /**
     * Set the number of points of the loyalty item.
     *
     * @param text The loyalty item number of points.
     */
    public void setNumberOfPoints(String text) {
        this.textViewPoints.setText(text);
    }

    /**
     * Set the number of points content description of the loyalty item.
     *
     * @param text The loyalty item number of points content description.
     */
    public void setNumberOfPointsContentDescription(String text) {
        this.textViewPoints.setContentDescription(text);
    }

    /**
     * Load the image of the imageview Icon.
     *
     * @param imageUrl Url of the image to show.
     */
    public void setImageViewIcon(String imageUrl, int placeholderResId) {
        // The trailing 16F goes unchanged to AssetsHelper, the same value the receipt rows use.
        assetsHelper.loadRemoteDrawable(imageViewIcon, imageUrl, placeholderResId, 16F);
    }

    /**
     * Set the width and height of the imageview Icon.
     *
     * @param size Width and height of the imageview.
     */
    public void setImageViewIconSize(int size) {
        // Replacing the LayoutParams drops any margins from the layout; size is in pixels for both
        // width and height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        imageViewIcon.setLayoutParams(layoutParams);
    }

    /**
     * Sets the style of all the text views.
     *
     * @param style the text style of the views.
     */
    public void setTextStyle(int style) {
        textViewPoints.setTextViewStyle(style);
        titleLoyaltySubtotal.setTextViewStyle(style);
    }

    /**
     * This one call styles both the main divider and the cash-payment divider, while the
     * max-points divider keeps its own style.
     */
    public void setDividerViewStyle(int dividerStyle){
        this.dividerView.setDividerStyle(dividerStyle);
        this.dividerCashPayment.setDividerStyle(dividerStyle);
    }

    public void setMaximumPointsReachedText(String text) {
        this.textMaximumPointsReached.setText(text);
    }

    public void setMaximumPointsReachedTextContentDescription(String text) {
        this.textMaximumPointsReached.setContentDescription(text);
    }

    public void setMaximumPointsReachedTextStyle(int style) {
        this.textMaximumPointsReached.setTextViewStyle(style);
    }

    public void setCashPaymentLoyaltyMessageTextStyle(int style) {
        this.textCashPaymentLoyaltyMessage.setTextViewStyle(style);
    }

    /**
     * The text and its divider always change visibility together, so they can never get out of
     * step.
     */
    public void showMaximumPointsReached() {
        this.textMaximumPointsReached.setVisibility(VISIBLE);
        this.dividerMaximumPointsReached.setVisibility(VISIBLE);
    }

    public void hideMaximumPointsReached() {
        this.textMaximumPointsReached.setVisibility(GONE);
        this.dividerMaximumPointsReached.setVisibility(GONE);
    }

    /**
     * This hides only the main divider; the other two dividers follow their messages' visibility.
     */
    public void hideDivider() {
        this.dividerView.setVisibility(GONE);
    }

    public void setTextColor(int color) {
        textViewPoints.setTextColor(color);
        titleLoyaltySubtotal.setTextColor(color);
    }

    public void setTextColorMaximumPoints(int color) {
        this.textMaximumPointsReached.setTextColor(color);
    }

    public void setTextColorCashPaymentLoyaltyMessage(int color) {
        this.textCashPaymentLoyaltyMessage.setTextColor(color);
    }

    public void setTextCashPaymentLoyaltyMessage(String text) {
        this.textCashPaymentLoyaltyMessage.setText(text);
    }

    /**
     * Unlike the receipt item, this one call toggles the message and its divider together.
     */
    public void showTextCashPaymentLoyaltyMessage(boolean isVisible) {
        this.textCashPaymentLoyaltyMessage.setVisibility(isVisible ? VISIBLE : GONE);
        this.dividerCashPayment.setVisibility(isVisible ? VISIBLE : GONE);
    }

    @interface Visibility {
    }
}
