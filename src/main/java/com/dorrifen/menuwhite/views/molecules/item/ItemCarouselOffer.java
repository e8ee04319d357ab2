/*
 * Builds a fixed-width offer card with an image area sized from the screen width, a heading, an
 * optional paragraph, a text or image tag on a rounded pill, a light overlay and a bottom-right
 * icon. initView inflates the layout, sizes and styles the image holder and tag, and starts with
 * the tag and overlay invisible; setters then fill in content and switch parts on. The pill's
 * corner radius depends on its measured height, so a pre-draw listener rebuilds its background
 * before each frame while the view is attached.
 */
package com.dorrifen.menuwhite.views.molecules.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.OutlineProvider;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class ItemCarouselOffer extends LinearLayout {

    /**
     * Fraction of the screen width used for the card and its image; see the size trace in
     * initView.
     */
    public static final double RATIO_SCREEN_AND_CARD_WIDTH = 0.42;

    protected MenuNetworkImageView offerImage;
    protected MenuTextView offerHeading;
    protected MenuTextView offerParagraph;

    protected LinearLayout tagWrapper;
    protected MenuTextView tagText;

    protected FrameLayout overlayLight;
    protected MenuImageView bottomRightIcon;
    protected FrameLayout imageHolder;
    protected MenuImageView tagImage;
    /**
     * Kept in a field so the same listener instance can be removed in onDetachedFromWindow.
     */
    private ViewTreeObserver.OnPreDrawListener tagPreDrawListener;

    public ItemCarouselOffer(Context context) {
        super(context);
        initView();
    }

    public ItemCarouselOffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemCarouselOffer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // With this view as root, inflate attaches the layout and returns this view itself, so
        // view and this are the same object below.
        View view = inflate(getContext(), R.layout.view_item_carousel_offer, this);

        offerImage = view.findViewById(R.id.item_offer_image);
        offerHeading = view.findViewById(R.id.offer_heading_title);
        offerParagraph = view.findViewById(R.id.offer_optional_paragraph);

        tagWrapper = view.findViewById(R.id.tag_holder);
        tagText = view.findViewById(R.id.tag_text);
        overlayLight = view.findViewById(R.id.overlay_color);

        bottomRightIcon = view.findViewById(R.id.bottom_right_icon);
        imageHolder = view.findViewById(R.id.overlay_holder);
        tagImage = view.findViewById(R.id.tag_image);

        // Paragraph direction follows the configuration's layout direction: any-RTL resolution
        // under an RTL layout, forced left-to-right otherwise.
        offerParagraph.setTextDirection(isRTL() ? View.TEXT_DIRECTION_ANY_RTL : View.TEXT_DIRECTION_LTR);
        tagText.setTextColor(ResourceManager.getFontDefaultColor(getContext()));

        // Raising the overlay and then the tag puts the tag above the overlay in the parent's
        // drawing order.
        overlayLight.bringToFront();
        overlayLight.setBackground(DrawablesUtil.getImageOverlayDrawable(getContext()));

        tagWrapper.bringToFront();

        // Example: a 1080 px wide screen gives 1080 * 0.42 = 453.6, truncated to 453, and a height
        // of 453 * 2 / 3 = 302 by integer division, a 3:2 image.
        int imageWidth = (int) ((float) Utils.getScreenWidth() * RATIO_SCREEN_AND_CARD_WIDTH);
        int imageHeight = imageWidth * 2 / 3;
        ConstraintLayout.LayoutParams positionParams = new ConstraintLayout.LayoutParams(imageWidth, imageHeight);
        imageHolder.setLayoutParams(positionParams);
        imageHolder.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        // The card itself gets the image width and wraps its height, so it is exactly as wide as
        // its image.
        view.setLayoutParams(new ConstraintLayout.LayoutParams(imageWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT));
        // INVISIBLE rather than GONE keeps the tag and overlay in the layout, so cards with and
        // without a tag measure alike.
        showTagholder(false);

        // Runs before every draw while registered. The radius is half the current height, so a 40
        // px tall tag gets 20 px corners and fully round ends whatever text it holds. Returning
        // true lets the draw proceed.
        tagPreDrawListener = () -> {
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(tagWrapper.getHeight() / 2F);
            gd.setColor(ResourceManager.getBackgroundDefault(getContext()));
            tagWrapper.setBackground(gd);
            return true;
        };

        imageHolder.setBackground(getImageHolderBackground());
        // Replaces the overlay drawable set earlier in this method with a light-filter rectangle
        // whose corners match the image holder's.
        overlayLight.setBackground(getOverlayLightBackground());
        setCustomElevation(getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach ties the listener to the window's tree
        // observer only while the view is attached.
        getViewTreeObserver().addOnPreDrawListener(tagPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(tagPreDrawListener);
        super.onDetachedFromWindow();
    }

    public void setTagImage(Drawable drawable) {
        tagImage.setVisibility(VISIBLE);
        tagImage.setImageDrawable(drawable);
    }

    private Drawable getOverlayLightBackground() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_8));
        gd.setColor(getContext().getResources().getColor(R.color.image_filter_light));
        return gd;
    }

    private Drawable getImageHolderBackground() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_8));
        gd.setColor(ResourceManager.getBackgroundDefault(getContext()));
        return gd;
    }

    private void showTagholder(boolean show) {
        overlayLight.setVisibility(show ? VISIBLE : INVISIBLE);
        tagWrapper.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /**
     * A String argument picks this overload over View.setTag(Object), so it sets the visible tag
     * label instead of storing view data. Null or empty hides both pill and overlay while keeping
     * their space.
     */
    public void setTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            showTagholder(true);
            tagText.setText(tag);
        } else {
            showTagholder(false);
        }
    }

    public void setTagContentDescription(String contentDescription) {
        tagText.setContentDescription(contentDescription);
    }

    /**
     * A null placeholder hides the overlay and the icon with GONE and ignores the URL; otherwise
     * both are shown and the icon is handed the URL and placeholder.
     */
    public void setTagImageBottomRightCorner(String tagIconUrl, Drawable placeholderDrawable) {
        if (placeholderDrawable == null) {
            overlayLight.setVisibility(GONE);
            bottomRightIcon.setVisibility(GONE);
        } else {
            overlayLight.setVisibility(VISIBLE);
            bottomRightIcon.setVisibility(VISIBLE);
            bottomRightIcon.setImage(tagIconUrl, placeholderDrawable);
        }
    }

    /**
     * Unlike setTag, this leaves the overlay alone, uses GONE for empty text, and hides the tag
     * image so only the text shows in the pill.
     */
    public void setTagText(String tagText) {
        if (TextUtils.isEmpty(tagText)) {
            tagWrapper.setVisibility(GONE);
        } else {
            tagWrapper.setVisibility(VISIBLE);
            tagImage.setVisibility(GONE);
            this.tagText.setText(tagText);
        }
    }

    private void setCustomElevation(float height) {
        imageHolder.setElevation(height);
        imageHolder.setOutlineProvider(new OutlineProvider(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.margin_8)));

        tagWrapper.setElevation(height);
        tagWrapper.setOutlineProvider(new OutlineProvider(getContext()));
    }

    public void setOfferImage(String image) {
        offerImage.setImageUrl(image);
    }

    public void setHeadingTitle(String headingTitle) {
        offerHeading.setText(headingTitle);
    }

    public void setHeadingTitleContentDescription(String headingTitle) {
        offerHeading.setContentDescription(headingTitle);
    }

    public void setOfferParagraph(String offerParagraph) {
        this.offerParagraph.setVisibility(offerParagraph != null && !offerParagraph.isEmpty() ? VISIBLE : GONE);
        this.offerParagraph.setText(offerParagraph);
    }

    public void setOfferParagraphContentDescription(String offerParagraph) {
        this.offerParagraph.setContentDescription(offerParagraph);
    }

    /**
     * Text beyond maxLines is cut with an ellipsis at the end.
     */
    public void setTitleMaxLines(int maxLines) {
        offerHeading.setMaxLines(maxLines);
        offerHeading.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setParagraphMaxLines(int maxLines) {
        offerParagraph.setMaxLines(maxLines);
        offerParagraph.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Reads the resource configuration rather than this view's resolved layout direction.
     */
    protected boolean isRTL() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

}
