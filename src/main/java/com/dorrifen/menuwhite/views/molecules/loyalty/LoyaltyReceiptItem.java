package com.dorrifen.menuwhite.views.molecules.loyalty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

/**
 * Receipt row showing loyalty points used and earned, each with a title, an amount and an icon,
 * plus an optional cash-payment message with its own divider.
 */
public class LoyaltyReceiptItem extends LinearLayout {
    /**
     * These fields are protected and assigned in initViews, so subclasses can reach the inflated
     * children.
     */
    protected MenuTextView titleLoyaltyUsed;
    protected MenuTextView textViewPointsUsed;
    protected MenuTextView titleLoyaltyEarned;
    protected MenuTextView textViewPointsEarned;
    protected MenuTextView textViewMinus;
    protected LinearLayout linearLayoutPointsUsed;
    protected LinearLayout linearLayoutPointsEarned;
    protected MenuImageView imageViewIconUsed;
    protected MenuImageView imageViewIconEarned;
    protected DividerView dividerView;
    protected DividerView dividerViewCashPayment;
    protected MenuTextView textCashPaymentLoyaltyMessage;
    protected View root;
    private AssetsHelper assetsHelper;

    public LoyaltyReceiptItem(Context context) {
        super(context);

        // Every constructor passes the same layout, and initViews also inflates that layout no
        // matter what argument it receives.
        initViews(R.layout.view_loyalty_receipt);
    }

    public LoyaltyReceiptItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(R.layout.view_loyalty_receipt);
    }

    public LoyaltyReceiptItem(Context context, AttributeSet attrs, int defStyleAttribute) {
        super(context, attrs, defStyleAttribute);

        initViews(R.layout.view_loyalty_receipt);
    }

    public LoyaltyReceiptItem(Context context, AttributeSet attrs, int defStyleAttribute, int defStyleResources) {
        super(context, attrs, defStyleAttribute, defStyleResources);

        initViews(R.layout.view_loyalty_receipt);
    }


    /**
     * Initializes all the views.
     * */
    protected void initViews(int layout) {
        // The layout argument is ignored here, so an override must inflate its own layout to show
        // different content.
        root = LayoutInflater.from(getContext()).inflate(R.layout.view_loyalty_receipt, this);
        titleLoyaltyUsed = root.findViewById(R.id.title_loyalty_points_used);
        textViewPointsUsed = root.findViewById(R.id.text_view_points_used);
        imageViewIconUsed = root.findViewById(R.id.image_view_icon_points_used);
        titleLoyaltyEarned = root.findViewById(R.id.title_loyalty_points_earned);
        textViewPointsEarned = root.findViewById(R.id.text_view_points_earned);
        textViewMinus = root.findViewById(R.id.text_view_minus);
        imageViewIconEarned = root.findViewById(R.id.image_view_icon_points_earned);
        linearLayoutPointsUsed = root.findViewById(R.id.ll_points_used);
        linearLayoutPointsEarned = root.findViewById(R.id.ll_points_earned);
        dividerView = root.findViewById(R.id.view_divider);
        dividerViewCashPayment = root.findViewById(R.id.view_divider_cash);
        textCashPaymentLoyaltyMessage = root.findViewById(R.id.textCashPaymentLoyaltyMessage);

        this.assetsHelper = new AssetsHelper();
        // The minus sign is fixed in code rather than coming from the caller, and it is always the
        // same character.
        textViewMinus.setText("-");
    }

    /**
     * Set the loyalty points used title of the loyalty item.
     *
     * @param text The points title of the loyalty item.
     */
    public void setTitleLoyaltyUsed(String text) {
        this.titleLoyaltyUsed.setText(text);
    }

    /**
     * Set the loyalty points used title content description of the loyalty item.
     *
     * @param text The points title content description of the loyalty item.
     */
    public void setTitleLoyaltyUsedContentDescription(String text) {
        this.titleLoyaltyUsed.setContentDescription(text);
    }

    /**
     * Set the number of points used of the loyalty item.
     *
     * @param text The number of points used of the loyalty item.
     */
    public void setNumberOfPointsUsed(String text) {
        this.textViewPointsUsed.setText(text);
    }

    /**
     * Set the number of points used content description of the loyalty item.
     *
     * @param text The number of points used content description of the loyalty item.
     */
    public void setNumberOfPointsUsedContentDescription(String text) {
        this.textViewPointsUsed.setContentDescription(text);
    }


    /**
     * Load the image of the imageview Icon Used.
     *
     * @param imageUrl Url of the image to show.
     */
    public void setImageViewUsedIcon(String imageUrl, int placeholderResId) {
        // The trailing 16F is passed unchanged to AssetsHelper for every icon in this class.
        assetsHelper.loadRemoteDrawable(imageViewIconUsed, imageUrl, placeholderResId, 16F);
    }

    /**
     * Set the width and height of the imageview Icon Used.
     *
     * @param size Width and height of the imageview.
     */
    public void setImageViewUsedIconSize(int size) {
        // New LayoutParams replace any margins or weight the layout gave the icon, and the size is
        // in pixels, so 48 means 48 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        imageViewIconUsed.setLayoutParams(layoutParams);
    }


    /**
     * Set the loyalty points title of the loyalty item.
     *
     * @param text The points title of the loyalty item.
     */
    public void setTitleLoyaltyEarned(String text) {
        this.titleLoyaltyEarned.setText(text);
    }

    /**
     * Set the loyalty points title content description of the loyalty item.
     *
     * @param text The points title content description of the loyalty item.
     */
    public void setTitleLoyaltyEarnedContentDescription(String text) {
        this.titleLoyaltyEarned.setContentDescription(text);
    }

    /**
     * Set the number of points of the loyalty item.
     *
     * @param text The number of points of the loyalty item.
     */
    public void setNumberOfPointsEarned(String text) {
        this.textViewPointsEarned.setText(text);
    }

    /**
     * Set the number of points content description of the loyalty item.
     *
     * @param text The number of points content description of the loyalty item.
     */
    public void setNumberOfPointsEarnedContentDescription(String text) {
        this.textViewPointsEarned.setContentDescription(text);
    }

    /**
     * Load the image of the imageview Icon Earned.
     *
     * @param imageUrl Url of the image to show.
     */
    public void setImageViewEarnedIcon(String imageUrl, int placeholderResId) {
        assetsHelper.loadRemoteDrawable(imageViewIconEarned, imageUrl, placeholderResId, 16F);
    }

    /**
     * Set visibility of the points earned layout.
     * <p>
     * Permissible values:      0 for visible, 8 for gone.
     *
     * @param visibility Visible or gone.
     */
    public void setVisibilityPointsEarned(int visibility) {
        linearLayoutPointsEarned.setVisibility(visibility);
    }

    /**
     * Set visibility of the points used layout.
     * <p>
     * Permissible values:      0 for visible, 8 for gone.
     *
     * @param visibility Visible or gone.
     */
    public void setVisibilityPointsUsed(int visibility) {
        linearLayoutPointsUsed.setVisibility(visibility);
    }

    /**
     * Set the width and height of the imageview Icon Earned.
     *
     * @param size Width and height of the imageview.
     */
    public void setImageViewEarnedIconSize(int size) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        imageViewIconEarned.setLayoutParams(layoutParams);
    }


    /**
     * Sets the style of all the text views.
     *
     * @param style the text style of the views.
     */
    public void setTextStyle(int style) {
        textViewPointsUsed.setTextViewStyle(style);
        titleLoyaltyUsed.setTextViewStyle(style);
        textViewPointsEarned.setTextViewStyle(style);
        titleLoyaltyEarned.setTextViewStyle(style);
        textViewMinus.setTextViewStyle(style);
    }

    public void setDividerViewStyle(int dividerStyle){
        // The divider is styled through setDividerStyle, not the setStyle method that LinkView
        // calls on the same divider type.
        this.dividerView.setDividerStyle(dividerStyle);
    }

    /**
     * This has the same effect as setDividerVisibility(false).
     */
    public void hideDivider() {
        this.dividerView.setVisibility(GONE);
    }

    public void setDividerVisibility(boolean isVisible) {
        this.dividerView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * The cash-payment message is left out here as well; its color is set through
     * setCashPaymentLoyaltyMessageTextColor.
     */
    public void setTextColor(int color) {
        textViewPointsUsed.setTextColor(color);
        titleLoyaltyUsed.setTextColor(color);
        textViewPointsEarned.setTextColor(color);
        titleLoyaltyEarned.setTextColor(color);
        textViewMinus.setTextColor(color);
    }

    public void setCashPaymentLoyaltyMessage(String text) {
        this.textCashPaymentLoyaltyMessage.setText(text);
    }

    public void setCashPaymentLoyaltyMessageStyle(int style) {
        this.textCashPaymentLoyaltyMessage.setTextViewStyle(style);
    }

    public void setCashPaymentLoyaltyMessageTextColor(int color) {
        this.textCashPaymentLoyaltyMessage.setTextColor(color);
    }

    public void setDividerViewCashPaymentStyle(int dividerStyle){
        this.dividerViewCashPayment.setDividerStyle(dividerStyle);
    }

    /**
     * The message and its divider are toggled separately, so callers must change both to keep them
     * in step.
     */
    public void setVisibilityPaymentLoyaltyMessage(boolean isVisible) {
        this.textCashPaymentLoyaltyMessage.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setDividerCashVisibility(boolean isVisible) {
        this.dividerViewCashPayment.setVisibility(isVisible ? VISIBLE : GONE);
    }
}
