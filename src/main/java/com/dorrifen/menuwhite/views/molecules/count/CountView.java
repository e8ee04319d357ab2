/*
 * Builds an item row inside this LinearLayout from the view_count layout. It shows a round counter
 * bubble, which can be swapped for a discount icon, plus a title, optional info and description, a
 * tag and a points component. The text setters hide their views when given null or empty text.
 * setEnabled restyles the row from its current state: it recolors the bubble, strikes through the
 * info text, shows the tag and fades the text views. Because it reads the current info and tag
 * text, set those before calling setEnabled.
 */
package com.dorrifen.menuwhite.views.molecules.count;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.components.UsePointsComponent;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceManager;

public class CountView extends LinearLayout {

    /**
     * Shared string lookup, used here for the points label.
     */
    private StringResourceManager resources;
    /**
     * Brand asset source for the coin and offer-cart images loaded below.
     */
    private final BrandResourceManager brandResourceManager;

    /**
     * Protected so code calling initViews can reach the inflated children.
     */
    protected View root;
    private MenuTextView textviewTitle;
    private MenuTextView textviewInfo;
    private MenuTextView textviewCounter;
    private MenuTextView textviewTag;
    private LinearLayout layoutDescription;
    private MenuTextView textviewLeftDescription;
    private DividerView dividerView;
    private UsePointsComponent usePointsComponent;
    private MenuImageView imageViewDiscount;

    public CountView(Context context) {
        super(context);
        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();
        // The singletons are fetched before inflation so that every setter can use them
        // afterwards.
        initViews(R.layout.view_count);
    }

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();
        initViews(R.layout.view_count);
    }

    public CountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resources = StringResourceManager.get();
        brandResourceManager = BrandResourceManager.get();
        initViews(R.layout.view_count);
    }

    /**
     * The layout must contain each id looked up here, because later methods use these fields
     * without null checks.
     */
    protected void initViews(int resourceId) {
        // With this view passed as the parent, the layout's children are attached to this
        // LinearLayout, and the lookups below search them.
        root = inflate(getContext(), resourceId, this);
        textviewCounter = root.findViewById(R.id.textViewCounter);
        textviewTitle = root.findViewById(R.id.text_view_title);
        textviewInfo = root.findViewById(R.id.text_view_info);
        layoutDescription = root.findViewById(R.id.layout_description);
        textviewLeftDescription = root.findViewById(R.id.text_view_left_description);
        dividerView = root.findViewById(R.id.view_divider);
        textviewTag = root.findViewById(R.id.textview_tag);
        usePointsComponent = root.findViewById(R.id.use_points);
        imageViewDiscount = root.findViewById(R.id.imageViewDiscount);
        // The tag defaults to the "not_available" string, so a disabled row shows it unless
        // setTagText replaced it with empty text.
        textviewTag.setText(StringResourceManager.get().getString("not_available"));
        textviewTag.setContentDescription(AccessibilityHandler.get().getCallback().getSummaryUnavailableLevel());

        // Uses the current enabled state so the bubble color matches from the start.
        textviewCounter.setBackground(getCounterBubble(isEnabled()));
        root.findViewById(R.id.layout_wrapper).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        root.findViewById(R.id.text_view_delete).setBackgroundColor(ResourceManager.getSystemError(getContext()));
    }

    /**
     * Makes a new 24x24 oval each call, colored with the default counter color when enabled or the
     * disabled color otherwise.
     */
    private Drawable getCounterBubble(boolean isEnabled) {

        GradientDrawable bubbleShape = new GradientDrawable();
        bubbleShape.setShape(GradientDrawable.OVAL);
        bubbleShape.setSize(getResources().getDimensionPixelSize(R.dimen.item_view_image_24x24), getResources().getDimensionPixelSize(R.dimen.item_view_image_24x24));
        bubbleShape.setColor(isEnabled ?
            ResourceManager.getCounterDefault(getContext()) :
            ResourceManager.getCounterDisabled(getContext()));

        return bubbleShape;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Rewrites the info text that is showing now, so text set after this call is not struck
        // through.
        CharSequence infoText = textviewInfo.getText();
        textviewInfo.setText(enabled ? infoText : getStrikeThroughSpannableString(infoText));
        // The tag shows only when the row is disabled and the tag has text: disabled with
        // "not_available" gives VISIBLE, while disabled with "" or any enabled state gives GONE.
        textviewTag.setVisibility(enabled || textviewTag.getText().toString().isEmpty() ? GONE : VISIBLE);
        textviewCounter.setBackground(getCounterBubble(enabled));
        // The counter and the points component are not faded here; the counter marks the disabled
        // state through its bubble color instead.
        setViewsAlpha(enabled, textviewTitle, textviewInfo, layoutDescription, textviewTag);
    }

    /**
     * Shows the number and hides the discount icon, undoing setDiscountIcon(true).
     */
    public void setCounterText(int value) {
        textviewCounter.setText(String.valueOf(value));
        textviewCounter.setVisibility(VISIBLE);
        imageViewDiscount.setVisibility(GONE);
    }

    public void setCounterTextContentDescription(String contentDescription) {
        textviewCounter.setContentDescription(contentDescription);
    }

    public void setTitle(String title) {
        textviewTitle.setText(title);
    }

    public void setTitle(CharSequence charSequence) {
        textviewTitle.setText(charSequence);
    }

    public void setTitleContentDescription(String contentDescription) {
        textviewTitle.setContentDescription(contentDescription);
    }

    public CharSequence getTitle() {
        return textviewTitle.getText();
    }

    public void setInfo(String info) {
        // The text is set even when the view is hidden, so getInfo still returns it.
        boolean wasInfoSet = info != null && !info.isEmpty();
        textviewInfo.setVisibility(wasInfoSet ? VISIBLE : GONE);
        textviewInfo.setText(info);
    }

    public void setInfo(CharSequence info) {
        boolean wasInfoSet = info != null && !info.toString().isEmpty();
        textviewInfo.setVisibility(wasInfoSet ? VISIBLE : GONE);
        textviewInfo.setText(info);
    }

    public void setInfoContentDescription(String infoContentDescription) {
        textviewInfo.setContentDescription(infoContentDescription);
    }

    public CharSequence getInfo() {
        return textviewInfo.getText();
    }

    public void setDescription(String description) {
        // Visibility applies to the whole description container, not just the text view.
        layoutDescription.setVisibility(description != null && !description.isEmpty() ? VISIBLE : GONE);
        textviewLeftDescription.setText(description);
    }

    public void setDescription(CharSequence description) {
        layoutDescription.setVisibility(description != null && description.length() != 0 ? VISIBLE : GONE);
        textviewLeftDescription.setText(description);
    }

    public void setDescriptionContentDescription(String description) {
        textviewLeftDescription.setContentDescription(description);
    }

    public void setDescriptionContentDescription(CharSequence description) {
        textviewLeftDescription.setContentDescription(description);
    }

    public void setDescriptionTextColor(int color) {
        textviewLeftDescription.setTextColor(color);
    }

    /**
     * Changes only the text; the tag's visibility is decided on the next setEnabled call.
     */
    public void setTagText(CharSequence tagText) {
        textviewTag.setText(tagText);
    }

    /**
     * The span covers the whole sequence, from 0 to its length.
     */
    private Spannable getStrikeThroughSpannableString(CharSequence charSequence) {
        Spannable spannable = new SpannableString(charSequence);
        spannable.setSpan(new StrikethroughSpan(), 0, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void setDividerStyle(int style) {
        dividerView.setStyle(style);
    }

    private void setViewsAlpha(boolean shouldEnableViews, View... views) {
        for (View view : views) {
            // Disabled views get 0.6 alpha and enabled ones full opacity.
            view.setAlpha(shouldEnableViews ? 1f : 0.6f);
        }
    }

    /**
     * Hiding leaves the component's old content in place; only showing refreshes the "used" label,
     * the coin icon and the count, e.g. (true, 250) shows "250".
     */
    public void setUsePointsComponent(boolean isPointsVisible, int NumberOfPoints) {
        usePointsComponent.setVisibility(isPointsVisible ? VISIBLE : GONE);
        if (isPointsVisible) {
            usePointsComponent.setUsePointsText(resources.getString("used"));
            usePointsComponent.setRewardIcon(brandResourceManager.getAsset(getContext(), "coin"), DrawablesUtil.iconCoin16ResId(getContext()));
            usePointsComponent.setNumberOfPointsText(String.valueOf(NumberOfPoints));
        }
    }

    public UsePointsComponent getUsePointsComponent() {
        return this.usePointsComponent;
    }

    public void changeUsePointsComponentBackground() {
        usePointsComponent.setSelectedBackground();
    }

    /**
     * Shows either the discount icon or the counter, never both; the offer-cart image is loaded
     * only when the icon is shown.
     */
    public void setDiscountIcon(boolean isIconVisible) {
        imageViewDiscount.setVisibility(isIconVisible ? VISIBLE : GONE);
        textviewCounter.setVisibility(isIconVisible ? GONE : VISIBLE);

        if (isIconVisible) {
            imageViewDiscount.setImage(brandResourceManager.getAsset(getContext(), "offer_cart"), DrawablesUtil.iconOfferCart(getContext()));
        }

    }
}
