/*
 * Lays out an offer card from view_item_offer: a rounded, raised image holder sized from the
 * screen width, a heading, optional info and paragraph lines, a pill-shaped tag, a light overlay
 * and a corner icon. Every constructor calls initView, which binds all child views once; the
 * public setters then fill those views and switch their visibility. The tag's rounded background
 * depends on its measured height, so a pre-draw listener rebuilds it, and that listener is
 * registered only while the view is attached to a window.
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

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.OutlineProvider;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class ItemOffer extends LinearLayout {

    private MenuNetworkImageView offerImage;
    private MenuTextView offerHeading;
    private MenuTextView offerInfo;
    private MenuTextView offerParagraph;
    private MenuTextView tagText;

    private LinearLayout tagWrapper;
    private FrameLayout overlayLight;
    private MenuImageView bottomRightIcon;
    private FrameLayout imageHolder;
    private MenuImageView tagImage;
    /**
     * Created in initView but registered only in onAttachedToWindow and removed in
     * onDetachedFromWindow, so the same instance must be kept for the removal to match.
     */
    private ViewTreeObserver.OnPreDrawListener tagPreDrawListener;

    public ItemOffer(Context context) {
        super(context);
        initView();
    }

    public ItemOffer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemOffer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_item_offer, this);
        offerImage = view.findViewById(R.id.item_offer_image);
        offerHeading = view.findViewById(R.id.offer_heading_title);
        offerInfo = view.findViewById(R.id.offer_optional_info);
        offerParagraph = view.findViewById(R.id.offer_optional_paragraph);
        tagWrapper = view.findViewById(R.id.tag_holder);
        tagText = view.findViewById(R.id.tag_text);
        overlayLight = view.findViewById(R.id.overlay_color);
        bottomRightIcon = view.findViewById(R.id.bottom_right_icon);
        imageHolder = view.findViewById(R.id.overlay_holder);
        tagImage = view.findViewById(R.id.tag_image);

        tagText.setTextColor(ResourceManager.getFontDefaultColor(getContext()));
        // bringToFront moves a view to the end of its own parent's drawing order; tagWrapper goes
        // second so that, where both share a parent, the tag draws above the overlay.
        overlayLight.bringToFront();
        tagWrapper.bringToFront();

        // In an RTL layout the paragraph turns right-to-left if it holds any strong RTL character;
        // in any other layout it is forced left-to-right.
        offerParagraph.setTextDirection(isRTL() ? View.TEXT_DIRECTION_ANY_RTL : View.TEXT_DIRECTION_LTR);

        // The holder is 37% of the screen width and two thirds of that tall, both truncated to
        // int; a 1080 px screen gives 1080 * 0.37 = 399.6, kept as 399, and 399 * 2 / 3 = 266.
        int width = (int) ((float) Utils.getScreenWidth() * 0.37);
        int height = width * 2 / 3; // using 3:2 aspect ratio
        LayoutParams layoutParams = new LayoutParams(width, height);
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.margin_4);
        layoutParams.setMargins(margin, margin, margin, margin);
        imageHolder.setLayoutParams(layoutParams);


        // The tag and overlay start INVISIBLE, which keeps their layout space, until setTag
        // receives non-empty text.
        showTagholder(false);
        // Runs before each draw, after layout, so the radius uses the current height: half the
        // height gives fully rounded ends, and a tag 48 px tall gets a 24 px radius. Returning
        // true lets the draw go ahead.
        tagPreDrawListener = () -> {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(tagWrapper.getHeight() / 2f);
            gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));
            tagWrapper.setBackground(gradientDrawable);
            return true;
        };

        imageHolder.setBackground(getImageHolderBackground());
        overlayLight.setBackground(getOverlayLightBackground());

        // The elevation dimension is read in whole pixels, then passed as a float to both the
        // image holder and the tag.
        int elevation = getContext().getResources().getDimensionPixelSize(R.dimen.elevation_level);
        setCustomElevation((float) elevation);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removal in onDetachedFromWindow, so the tag background is rebuilt only
        // while the card is attached.
        getViewTreeObserver().addOnPreDrawListener(tagPreDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(tagPreDrawListener);
        super.onDetachedFromWindow();
    }

    /**
     * setTagText hides this icon again whenever it receives non-empty text, so call order decides
     * which one stays visible.
     */
    public void setTagImage(Drawable drawable) {
        tagImage.setVisibility(VISIBLE);
        tagImage.setImageDrawable(drawable);
    }

    /**
     * Both rounded backgrounds use the margin_8 dimension as their corner radius, so the overlay
     * and image holder corners match.
     */
    private Drawable getOverlayLightBackground() {
        GradientDrawable gradientLight = new GradientDrawable();
        gradientLight.setShape(GradientDrawable.RECTANGLE);
        gradientLight.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_8));
        gradientLight.setColor(getContext().getResources().getColor(R.color.image_filter_light));

        return gradientLight;
    }

    private Drawable getImageHolderBackground() {
        GradientDrawable imageSkin = new GradientDrawable();
        imageSkin.setShape(GradientDrawable.RECTANGLE);
        imageSkin.setCornerRadius(getContext().getResources().getDimensionPixelSize(R.dimen.margin_8));
        imageSkin.setColor(ResourceManager.getBackgroundDefault(getContext()));

        return imageSkin;
    }

    /**
     * Switches the overlay and tag together using INVISIBLE rather than GONE, so their space is
     * kept; setTagText and setTagImageBottomRightCorner use GONE on these same views.
     */
    private void showTagholder(boolean doShow) {
        overlayLight.setVisibility(doShow ? VISIBLE : INVISIBLE);
        tagWrapper.setVisibility(doShow ? VISIBLE : INVISIBLE);
    }

    /**
     * Null or empty text hides the tag and overlay but leaves the old tag text in place; non-empty
     * text shows both and replaces the text.
     */
    public void setTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            showTagholder(true);
            tagText.setText(tag);
        } else {
            showTagholder(false);
        }
    }

    public void setTagContentDescription(String tag) {
        tagText.setContentDescription(tag);
    }

    /**
     * A null drawable hides the overlay and icon with GONE; otherwise both are shown and the icon
     * gets tag and drawable. overlayLight is shared with setTag, so the last call decides its
     * visibility.
     */
    public void setTagImageBottomRightCorner(String tag, Drawable drawable) {
        if (drawable == null) {
            overlayLight.setVisibility(GONE);
            bottomRightIcon.setVisibility(GONE);
        } else {
            overlayLight.setVisibility(VISIBLE);
            bottomRightIcon.setVisibility(VISIBLE);
            bottomRightIcon.setImage(tag, drawable);
        }
    }

    /**
     * Unlike setTag, this switches only the tag wrapper, never the overlay; non-empty text also
     * hides the tag image so that only the text shows.
     */
    public void setTagText(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tagWrapper.setVisibility(GONE);
        } else {
            tagWrapper.setVisibility(VISIBLE);
            tagImage.setVisibility(GONE);
            tagText.setText(tag);
        }
    }

    private void setCustomElevation(float level) {
        imageHolder.setElevation(level);
        // The holder's outline provider gets the same margin_8 dimension used for its background
        // corners; the tag's provider is built from the context alone.
        imageHolder.setOutlineProvider(new OutlineProvider(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.margin_8)));

        tagWrapper.setElevation(level);
        tagWrapper.setOutlineProvider(new OutlineProvider(getContext()));
    }

    public void setOfferImage(String url) {
        offerImage.setImageUrl(url);
    }

    public void setHeadingTitle(String heading) {
        offerHeading.setText(heading);
    }

    public void setHeadingTitleContentDescription(String heading) {
        offerHeading.setContentDescription(heading);
    }

    /**
     * Null or empty text collapses the line with GONE, and the text is set in either case.
     */
    public void setOfferInfo(String text) {
        offerInfo.setVisibility((text != null && !text.isEmpty()) ? VISIBLE : GONE);
        offerInfo.setText(text);
    }

    public void setOfferInfoContentDescription(String text) {
        offerInfo.setContentDescription(text);
    }

    public void setOfferParagraph(String text) {
        offerParagraph.setVisibility((text != null && !text.isEmpty()) ? VISIBLE : GONE);
        offerParagraph.setText(text);
    }

    public void setOfferParagraphContentDescription(String text) {
        offerParagraph.setContentDescription(text);
    }

    /**
     * Also forces end ellipsizing, so a title longer than maxLines ends in an ellipsis.
     */
    public void setTitleMaxLines(int maxLines) {
        offerHeading.setMaxLines(maxLines);
        offerHeading.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Reads the layout direction from the resource configuration, not from this view's resolved
     * direction.
     */
    protected boolean isRTL() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
