/*
 * Shows a venue as a full list card with a tag, caption, info, lower description, link-button text
 * and a divider, in addition to the title, description and image from VenueView. Most text setters
 * hide their view with GONE when given null or empty text, but still set the text. viewIsActive
 * recolors the texts and the tag and sets the image overlay from a Style value. It dims everything
 * for the two disabled styles.
 */
package com.dorrifen.menuwhite.views.molecules.venueviews;

import android.content.Context;
import android.util.AttributeSet;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class DefaultVenueView extends VenueView  {

    private MenuTextView textviewTag;
    private MenuTextView textViewCaption;
    private MenuTextView textViewInfo;
    private MenuTextView textViewLowerDescription;
    private MenuTextView textViewButtonLink;
    private DividerView dividerView;

    public DefaultVenueView(Context context) {
        super(context);
        initViews(R.layout.view_default_venue);
    }

    public DefaultVenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_default_venue);
    }

    public DefaultVenueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(R.layout.view_default_venue);
    }

    @Override
    protected void initViews(int layout) {
        super.initViews(layout);
        // When called from these constructors the view has no parent yet, so getRootView() returns
        // this view and the lookups search its own layout.
        textviewTag = getRootView().findViewById(R.id.text_view_tag);
        dividerView = getRootView().findViewById(R.id.divider_view);
        textViewLowerDescription = getRootView().findViewById(R.id.text_view_lower_description);
        textViewCaption = getRootView().findViewById(R.id.text_view_caption);
        textViewInfo = getRootView().findViewById(R.id.text_view_info);
        textViewButtonLink = getRootView().findViewById(R.id.text_view_button_link);
    }

    public void setButtonLinkText(String linkText) {
        // Null or empty text removes the link with GONE; any other text shows it.
        textViewButtonLink.setVisibility((linkText != null && linkText.length() > 0) ? VISIBLE : GONE);
        textViewButtonLink.setText(linkText);
    }

    public MenuTextView getTextViewButtonLink() {
        return textViewButtonLink;
    }

    @Override
    public void setDescription(String description) {
        // Applies the same null-or-empty rule to the inherited description view.
        textviewDescription.setVisibility((description != null && description.length() > 0)? VISIBLE : GONE);
        textviewDescription.setText(description);
    }

    public void setInfoText(String infoText) {
        textViewInfo.setVisibility((infoText != null && infoText.length() > 0) ? VISIBLE : GONE);
        textViewInfo.setText(infoText);
    }

    /**
     * Changes only visibility and leaves whatever text setInfoText put there.
     */
    public void setInfoTextVisibility(boolean visible) {
        textViewInfo.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setInfoTextContentDescription(String infoTextAccessibility) {
        textViewInfo.setContentDescription(infoTextAccessibility);
    }

    /**
     * Sets the text shown in the lower description view; null or empty hides it.
     */
    public void setTextViewLowerDescription(String accessibility) {
        textViewLowerDescription.setVisibility((accessibility != null && accessibility.length() > 0) ? VISIBLE : GONE);
        textViewLowerDescription.setText(accessibility);
    }

    public void setTextViewLowerDescriptionContentDescription(String lowerDescriptionAccessibility) {
        textViewLowerDescription.setContentDescription(lowerDescriptionAccessibility);
    }

    public void setTextCaption(String caption) {
        textViewCaption.setVisibility(caption != null && caption.length() > 0 ? VISIBLE : GONE);
        textViewCaption.setText(caption);
    }

    @Override
    public void setTagText(int resId){
        // A resource id of 0 hides the tag and skips setText, since 0 is never a valid resource
        // id.
        textviewTag.setVisibility(resId != 0 ? VISIBLE : GONE);
        if (resId != 0) textviewTag.setText(resId);
    }

    public void setTagColor(int color){
        textviewTag.setTagBackgroundColor(color);
    }

    @Override
    public void setTagText(String text) {
        textviewTag.setVisibility((text != null && !text.isEmpty() ? VISIBLE : GONE));
        // The String and CharSequence overloads use the same empty rule.
        textviewTag.setText(text);
    }

    @Override
    public void setTagText(CharSequence text) {
        textviewTag.setVisibility((text != null && text.length() > 0) ? VISIBLE : GONE);
        textviewTag.setText(text);
    }

    public void setTagTextContentDescription(String tagAccessibility) {
        textviewTag.setContentDescription(tagAccessibility);
    }

    public void setDividerViewVisible(boolean visible){
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerStyle(int style) {
        dividerView.setStyle(style);
    }

    public MenuTextView getInfoTextView() {
        return textViewInfo;
    }

    public void viewIsActive(Style style, int tagColor) {
        // Only DISABLED and DISABLED_ORDER count as low energy; every other style gets the full
        // colors.
        boolean lowEnergy = (style == Style.DISABLED || style == Style.DISABLED_ORDER);
        textViewCaption.setTextColor(lowEnergy ? ResourceManager.getFontDefaultColor40(getContext()) :
                ResourceManager.getFontDefaultColor(getContext()));
        textviewTitle.setTextColor(lowEnergy ? ResourceManager.getFontDefaultColor40(getContext()) :
                ResourceManager.getFontDefaultColor(getContext()));
        textViewInfo.setTextColor(lowEnergy ? ResourceManager.getFontDefaultColor40(getContext()) :
                ResourceManager.getFontDefaultColor(getContext()));
        // When not disabled, the description and lower description use the 60 color, a step softer
        // than the title, caption and info.
        textviewDescription.setTextColor(lowEnergy ? ResourceManager.getFontDefaultColor40(getContext()) :
                ResourceManager.getFontDefaultColor60(getContext()));
        // Text style 11 is used only for ACTIVE; every other style, disabled or not, gets 10.
        textViewLowerDescription.setTextViewStyle(style == Style.ACTIVE ? 11 : 10);
        textViewLowerDescription.setTextColor(lowEnergy ? ResourceManager.getFontDefaultColor40(getContext()) :
                ResourceManager.getFontDefaultColor60(getContext()));
        // Low-energy cards ignore the tag color passed in and use the 60 font color.
        setTagColor(lowEnergy ? ResourceManager.getFontDefaultColor60(getContext()) : tagColor);

        // Passes a one-space string when low energy and null otherwise; MenuImageView decides what
        // each one draws.
        imageview.setOverlayWithText(lowEnergy ? " " : null);
    }
}
