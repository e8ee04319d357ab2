/*
 * Renders a larger venue card by inflating view_large_venue on top of VenueView, adding a caption,
 * info line, lower description, tag label and divider. Each constructor calls initViews, which
 * must run before any setter because every child view is looked up there. Most text setters hide
 * their view when the text is null or empty, so blank fields take no space. Disabled colouring
 * comes from viewIsActive or updateDescriptionStyleNoOrderTypes, which grey the extra texts along
 * with the base title and description.
 */
package com.dorrifen.menuwhite.views.molecules.venueviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.models.Venue;

public class LargeVenueView extends VenueView {

    private MenuTextView viewCaption;
    private MenuTextView textviewInfo;
    private MenuTextView textviewDescriptionLower;
    private MenuTextView textviewTagDescription;
    private DividerView dividerView;

    public LargeVenueView(Context context) {
        super(context);
        initViews(R.layout.view_large_venue);
    }

    public LargeVenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_large_venue);
    }

    public LargeVenueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(R.layout.view_large_venue);
    }

    /**
     * The base class inflates the layout and binds image, title and description first, because
     * view is only set there; the extra children are then found in that same inflated tree.
     */
    @Override
    protected void initViews(int resContentViewId) {
        super.initViews(resContentViewId);
        viewCaption = view.findViewById(R.id.text_view_caption);
        textviewInfo = view.findViewById(R.id.text_view_info);
        textviewDescriptionLower = view.findViewById(R.id.text_view_description_lower);
        textviewTagDescription = view.findViewById(R.id.largeViewTag);
        dividerView = view.findViewById(R.id.divider_view);
    }

    public void setCaptionText(String caption) {
        viewCaption.setVisibility(TextUtils.isEmpty(caption) ? GONE : VISIBLE);
        viewCaption.setText(caption);
    }

    /**
     * The base call goes into the two-argument override below with fromServer false, so an empty
     * URL hides the image either way.
     */
    @Override
    public void setImageUrl(String imageUrl) {
        super.setImageUrl(imageUrl);
        imageview.setVisibility(TextUtils.isEmpty(imageUrl) ? GONE : VISIBLE);
    }

    /**
     * An empty URL keeps the image visible when fromServer is true; only an empty URL that is not
     * from the server hides it.
     */
    @Override
    public void setImageUrl(String imageUrl, boolean fromServer) {
        super.setImageUrl(imageUrl, fromServer);
        imageview.setVisibility((TextUtils.isEmpty(imageUrl) && !fromServer) ? GONE : VISIBLE);
    }

    @Override
    public void setTitle(String title) {
        textviewTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        textviewTitle.setText(title);
    }

    public void setInfoText(String info){
        textviewInfo.setVisibility(TextUtils.isEmpty(info) ? GONE : VISIBLE);
        textviewInfo.setText(info);
    }

    public void setInfoTextContentDescription(String contentDescription){
        textviewInfo.setContentDescription(contentDescription);
    }

    @Override
    public void setDescription(String description) {
        textviewDescription.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
        textviewDescription.setText(description);
    }

    @Override
    public void setDescription(CharSequence description) {
        textviewDescription.setVisibility(TextUtils.isEmpty(description) ? GONE : VISIBLE);
        textviewDescription.setText(description);
    }

    public void setTextviewDescriptionLower(String textviewDescriptionLower) {
        this.textviewDescriptionLower.setVisibility(TextUtils.isEmpty(textviewDescriptionLower) ? GONE : VISIBLE);
        this.textviewDescriptionLower.setText(textviewDescriptionLower);
    }

    /**
     * Unlike the base class, the tag goes to a separate text label instead of the image overlay;
     * getTagText reads that same label, so the two stay paired.
     */
    @Override
    public void setTagText(String tagText) {
        textviewTagDescription.setVisibility(TextUtils.isEmpty(tagText) ? GONE : VISIBLE);
        textviewTagDescription.setText(tagText);
    }

    @Override
    public String getTagText() {
        return textviewTagDescription.getText().toString();
    }

    public void setTagColor(@ColorInt int color) {
        textviewTagDescription.setTagBackgroundColor(color);
    }

    /**
     * Reaches the base image overlay, which the setTagText override here no longer touches; null
     * or empty text leaves any existing overlay as it is.
     */
    public void setImageOverlay(String tagText){
        if(!TextUtils.isEmpty(tagText)) {
            super.setTagText(tagText);
        }
    }

    public void setDividerStyle(int tag){
        dividerView.setStyle(tag);
    }

    /**
     * Applies the base colours to title and description, then greys caption, info and lower
     * description for DISABLED and DISABLED_ORDER. The lower description gets one text style for
     * ACTIVE and another for every other style. When disabled, the tag takes the
     * getFontDefaultColor60 colour instead of tagColor.
     */
    public void viewIsActive(Style style, @ColorInt int tagColor){
        super.viewIsActive(style);
        boolean isDisabled = Style.DISABLED == style || Style.DISABLED_ORDER == style;

        viewCaption.setTextColor(isDisabled ? ResourceManager.getFontDefaultColor40(getContext()) : ResourceManager.getFontDefaultColor(getContext()));

        textviewInfo.setTextColor(isDisabled? ResourceManager.getFontDefaultColor40(getContext()) : ResourceManager.getFontDefaultColor(getContext()));

        textviewDescriptionLower.setTextViewStyle((style == Style.ACTIVE) ? 11 : 10);
        textviewDescriptionLower.setTextColor(isDisabled ? ResourceManager.getFontDefaultColor40(getContext()) : ResourceManager.getFontDefaultColor60(getContext()));

        setTagColor(isDisabled ? ResourceManager.getFontDefaultColor60(getContext()) : tagColor);
    }

    /**
     * Resets the lower description to style 10 and recolours it from the venue state. For an open
     * venue only that label changes: it is greyed when toStyle gives DISABLED or DISABLED_ORDER,
     * for example when the venue has no order types. A closed venue gets the one-argument base
     * viewIsActive, which greys only title and description, so caption, info and lower description
     * are greyed here by hand; the tag colour is left as it was.
     */
    public void updateDescriptionStyleNoOrderTypes(Venue venueSummary){
        textviewDescriptionLower.setTextViewStyle(10);
        if (venueSummary.isOpen()) {
            Style style = Style.toStyle(venueSummary.isOpen(), venueSummary.isWillOpen(), venueSummary.isOrderingDisabled(), venueSummary.noOrderTypes(), venueSummary.isAvailableOrderingInAdvance());
            textviewDescriptionLower.setTextColor(
                    (style == Style.DISABLED || style == Style.DISABLED_ORDER) ?
                            ResourceManager.getFontDefaultColor40(getContext()) : ResourceManager.getFontDefaultColor60(getContext()));
        } else {
            viewIsActive(Style.DISABLED);
            viewCaption.setTextColor(ResourceManager.getFontDefaultColor40(getContext()));
            textviewInfo.setTextColor(ResourceManager.getFontDefaultColor40(getContext()));
            textviewDescriptionLower.setTextColor(ResourceManager.getFontDefaultColor40(getContext()));
        }
    }
}
