/*
 * Base venue card that owns an inflated layout with a network image, title and description, and
 * maps a venue's ordering state to a display Style. Its constructors inflate nothing, so a
 * subclass must call initViews with its layout before any setter or getter; until then the child
 * fields are null. Setters hide the title and description when the text is null or empty, and tag
 * text is drawn as an overlay on the image. viewIsActive recolours the texts from a Style, usually
 * one produced by toStyle.
 */
package com.dorrifen.menuwhite.views.molecules.venueviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;

public class VenueView extends BaseLinearLayout {

    /**
     * Same limit as setTitleMaxLines, but without turning on end ellipsizing.
     */
    public void setMaxLines(int maxLines) {
        textviewTitle.setMaxLines(maxLines);
    }

    //region enums

    public enum Style {
        ACTIVE,
        DISABLED,
        WILL_OPEN,
        DISABLED_ORDER;

        /**
         * Checks run in priority order, so noOrderTypes wins over everything. Advance ordering
         * alone gives ACTIVE, even when the venue is closed or ordering is disabled. Example:
         * closed, willOpen true, ordering enabled and no advance ordering gives WILL_OPEN; the
         * same inputs with ordering disabled give DISABLED_ORDER.
         */
        public static Style toStyle(boolean isOpen, boolean willOpen, boolean orderingDisabled, boolean noOrderTypes, boolean availableOrderingInAdvance) {
            if (noOrderTypes)
                return DISABLED_ORDER;

            if ((isOpen && !orderingDisabled) || availableOrderingInAdvance)
                return ACTIVE;
            else if (willOpen && !orderingDisabled)
                return WILL_OPEN;
            else if (orderingDisabled)
                return DISABLED_ORDER;
            else
                return DISABLED;
        }

        /**
         * Stricter variant for batch scheduling: missing order types, or a batch that cannot be
         * scheduled, gives DISABLED here rather than DISABLED_ORDER. Without advance ordering,
         * every input ends as DISABLED.
         */
        public static Style toStyle(boolean isOpen, boolean willOpen, boolean orderingDisabled, boolean noOrderTypes,
                                    boolean availableOrderingInAdvance, boolean batchCanBeScheduled) {
            if (noOrderTypes || !batchCanBeScheduled) {
                return DISABLED;
            }

            if (!availableOrderingInAdvance) {
                return DISABLED;
            }

            // From here on availableOrderingInAdvance is known to be true, so only open, willOpen
            // and orderingDisabled decide. Example: open with ordering disabled fails the first
            // two checks and gives DISABLED_ORDER.
            if (availableOrderingInAdvance && isOpen && !orderingDisabled) {
                return ACTIVE;
            }

            if (availableOrderingInAdvance && willOpen && !orderingDisabled) {
                return WILL_OPEN;
            }

            if (availableOrderingInAdvance && orderingDisabled) {
                return DISABLED_ORDER;
            }

            return DISABLED;
        }
    }

    // endregion

    //region variables

    protected View view;
    protected MenuNetworkImageView imageview;
    protected MenuTextView textviewTitle;
    protected MenuTextView textviewDescription;

    //endregion

    //region constructors

    public VenueView(Context context) {
        super(context);
    }

    public VenueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VenueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //endregion

    protected void initViews(int resContentViewId) {
        // The inflated layout is attached to this view, so view and this share one child tree; the
        // ids below must exist in every layout passed in.
        view = inflate(getContext(), resContentViewId, this);
        imageview = view.findViewById(R.id.imageView);
        textviewTitle = view.findViewById(R.id.text_view_title);
        textviewDescription = view.findViewById(R.id.text_view_description);
        // Stays hidden until setDescription gets non-empty text; the colour matches the one
        // viewIsActive uses for a description that is not disabled.
        textviewDescription.setVisibility(GONE); // invisible by default
        textviewDescription.setTextColor(ResourceManager.getFontDefaultColor60(getContext()));
    }

    /**
     * Delegates with isFromServer false, so a subclass override of the two-argument form also runs
     * for this call.
     */
    public void setImageUrl(String imageUrl) {
        setImageUrl(imageUrl, false);
    }

    public void setImageUrl(String imageUrl, boolean isFromServer) {
        imageview.setImageUrl(imageUrl, isFromServer);
    }

    public void setTitle(String title) {
        textviewTitle.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
        textviewTitle.setText(title);
    }

    public void setTitle(CharSequence title) {
        textviewTitle.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
        textviewTitle.setText(title);
    }

    public void setTitleContentDescription(String title) {
        textviewTitle.setContentDescription(title);
    }

    public CharSequence getTitle() {
        return textviewTitle.getText();
    }

    public void setDescription(String description) {
        textviewDescription.setVisibility(description == null || description.isEmpty() ? GONE : VISIBLE);
        textviewDescription.setText(description);
    }

    public void setDescription(CharSequence description) {
        textviewDescription.setVisibility(description == null || description.toString().isEmpty() ? GONE : VISIBLE);
        textviewDescription.setText(description);
    }

    public void setDescriptionContentDescription(String descriptionContentDescription) {
        textviewDescription.setContentDescription(descriptionContentDescription);
    }

    public CharSequence getDescription() {
        return textviewDescription.getText();
    }

    public void setTagText(String tagText) {
        imageview.setOverlayWithText(tagText);
    }

    public MenuNetworkImageView getImageview() {
        return imageview;
    }

    public MenuTextView getTextViewDescription() {
        return textviewDescription;
    }

    /**
     * The text is turned into a String before it reaches the overlay, so any spans on the
     * CharSequence are not kept.
     */
    public void setTagText(CharSequence tagText) {
        imageview.setOverlayWithText(tagText.toString());
    }

    /**
     * A resid of 0 sets the overlay text to null instead of looking up a resource.
     */
    public void setTagText(int resid) {
        imageview.setOverlayWithText(resid != 0 ? getResources().getString(resid) : null);
    }

    public String getTagText() {
        return imageview.getOverlayText();
    }

    /**
     * END ellipsizing makes text beyond the limit end in an ellipsis instead of being cut off
     * without a mark.
     */
    public void setTitleMaxLines(int limit) {
        textviewTitle.setMaxLines(limit);
        textviewTitle.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setDescriptionMaxLines(int limit) {
        textviewDescription.setMaxLines(limit);
        textviewDescription.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * DISABLED and DISABLED_ORDER grey both texts with the getFontDefaultColor40 colour; ACTIVE
     * and WILL_OPEN give the title the default colour and the description the
     * getFontDefaultColor60 colour.
     */
    public void viewIsActive(Style style) {
        boolean isDisabled = Style.DISABLED == style || Style.DISABLED_ORDER == style;
        textviewTitle.setTextColor(isDisabled ? ResourceManager.getFontDefaultColor40(getContext())
                : ResourceManager.getFontDefaultColor(getContext()));

        textviewDescription.setTextColor(isDisabled ? ResourceManager.getFontDefaultColor40(getContext())
                : ResourceManager.getFontDefaultColor60(getContext()));
    }

    public void setTextViewTitleStyle(int tag) {
        textviewTitle.setTextViewStyle(tag);
    }
}
