/*
 * Draws a filter chip whose inner container holds an icon, a text label, a clear image and a sort
 * image, and switches the container among rounded backgrounds for plain, selected and final-tier
 * states. initView inflates the layout, colours the label, sets the clear image and applies the
 * default background. The selected and unselected setters each change background, label colour and
 * the clear image's tint together, so calling one undoes the other. The listener is only called
 * through selectItem; nothing here triggers it on a click.
 */
package com.dorrifen.menuwhite.views.molecules.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.StyleRes;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.utils.Utils;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.sdk.brandresources.BrandResourceManager;

public class ItemFilter extends LinearLayout {
    private View container;
    private MenuImageView tagIcon, tagImage,tagSortImage;
    private MenuTextView tagText;
    /**
     * Optional listener; it may stay null, in which case selectItem does nothing.
     */
    private ItemFilterSelected itemFilterSelected;

    /**
     * Shares a name with setItemSelected(boolean), which styles the chip instead; the argument
     * type decides which one runs.
     */
    public void setItemSelected(ItemFilterSelected itemFilterSelected) {
        this.itemFilterSelected = itemFilterSelected;
    }

    public ItemFilter(Context context) {
        super(context);
        initView();
    }

    public ItemFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ItemFilter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_item_filter, this);
        container = view.findViewById(R.id.item_filter_holder);
        tagIcon = view.findViewById(R.id.tag_icon);
        tagText = view.findViewById(R.id.tag_text);
        tagImage = view.findViewById(R.id.tag_image);
        tagSortImage = view.findViewById(R.id.tag_sort_image);

        tagText.setTextColor(ResourceManager.getFontDefaultColor(getContext()));
        // The clear image gets the brand asset named clear_16 together with DrawablesUtil's clear
        // icon drawable.
        tagImage.setImage(BrandResourceManager.get().getAsset(getContext(), "clear_16"), DrawablesUtil.iconClear16(getContext()));

        setBackground();
    }

    /**
     * These overloads differ from View.setBackground(Drawable): they paint the inner container,
     * not this layout.
     */
    public void setBackground() {
        setBackground(ResourceManager.getBackgroundPoop(getContext()));
    }

    public void setBackground(int color) {
        container.setBackground(getGradientDrawable(color));
    }

    public void setItemSelected(boolean forFinalTier) {
        // Selected state: accent fill, or the two-colour gradient for the final tier, with label
        // and clear image both in the default background colour so they stand out against the
        // fill.
        container.setBackground(forFinalTier ? getGradientDrawableForSelectedFinalTier() : getGradientDrawable(ResourceManager.getAccentDefault(getContext())));
        tagText.setTextColor(ResourceManager.getBackgroundDefault(getContext()));
        setImageOverlayFilterColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    public void setItemNotSelected(boolean forFinalTier) {
        // Reverses setItemSelected: default chip fill or the bordered final-tier drawable, default
        // font colour, and no tint on the clear image.
        container.setBackground(forFinalTier ? getGradientDrawableForUnselectedFinalTier() : getGradientDrawable(ResourceManager.getBackgroundPoop(getContext())));
        tagText.setTextColor(ResourceManager.getFontDefaultColor(getContext()));
        removeImageOverlayFilterColor();
    }

    public void clearBackground() {
        container.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setSelectedBackground() {
        container.setBackground(getSelectedDrawable());
    }

    /**
     * Both overloads make the clear image visible; the URL form also passes a fallback drawable.
     */
    public void setTagImage(Drawable drawable) {
        tagImage.setVisibility(VISIBLE);
        tagImage.setImageDrawable(drawable);
    }

    public void setTagImage(String url, Drawable drawable) {
        tagImage.setVisibility(VISIBLE);
        tagImage.setImage(url, drawable);
    }

    public void setImageOverlayFilterColor(int color) {
        // SRC_ATOP paints the colour only over the image's non-transparent pixels, so the icon
        // keeps its shape and only its colour changes.
        tagImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void removeImageOverlayFilterColor() {
        tagImage.clearColorFilter();
    }

    public void selectItem() {
        if (itemFilterSelected != null) {
            itemFilterSelected.itemSelected();
        }
    }

    public void setTagText(String text) {
        tagText.setText(text);
    }

    public void setTagTextContentDescription(String text) {
        tagText.setContentDescription(text);
    }

    public void setTagIcon(Drawable drawable) {
        tagIcon.setVisibility(VISIBLE);
        tagIcon.setImageDrawable(drawable);
    }

    public void setTagIcon(String url, Drawable drawable) {
        tagIcon.setVisibility(VISIBLE);
        tagIcon.setImage(url, drawable);
    }

    public MenuImageView getTagImage() {
        return tagImage;
    }

    private Drawable getGradientDrawable(int color) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // The dimension is already in pixels; it is larger than half the chip height, so the chip
        // ends are fully round.
        gd.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.margin_40));
        gd.setColor(color);
        return gd;
    }

    private Drawable getGradientDrawableForSelectedFinalTier() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        // Colours run from the first system-process colour at the left to the second at the right.
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gd.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gd.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.margin_40));
        gd.setColors(new int[] {ResourceManager.getSystemProcess1(getContext()),ResourceManager.getSystemProcess2(getContext())});
        return gd;
    }

    private Drawable getGradientDrawableForUnselectedFinalTier() {
        // The final-tier border is built by layering: the full gradient pill below, and on top the
        // plain chip inset by margin_2 on every side, so the gradient shows only as a ring of that
        // width around it.
        Drawable outerDrawable = getGradientDrawable(ResourceManager.getBackgroundPoop(getContext()));

        InsetDrawable innerDrawable = new InsetDrawable(outerDrawable,getContext().getResources().getDimensionPixelSize(R.dimen.margin_2),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_2),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_2),
                getContext().getResources().getDimensionPixelSize(R.dimen.margin_2));

        Drawable[] layers = new Drawable[2];
        layers[0] = getGradientDrawableForSelectedFinalTier();
        layers[1] = innerDrawable;

        return new LayerDrawable(layers);
    }

    /**
     * Same drawable as getGradientDrawable with the accent colour.
     */
    private Drawable getSelectedDrawable() {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(getResources().getDimensionPixelOffset(R.dimen.margin_40));
        gd.setColor(ResourceManager.getAccentDefault(getContext()));
        return gd;
    }

    public void disableClickableView() {
        container.setClickable(false);

        // View.setForeground exists only from API 23, so older devices keep their foreground; on
        // newer ones a transparent one replaces any existing foreground.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            container.setForeground(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * The same padding goes on left and right, and verticalPadding on top and bottom.
     */
    public void setContainerPadding(int padding, int verticalPadding){
        container.setPadding(padding, verticalPadding, padding, verticalPadding);
    }

    public void setTagTextDefaultColor(){
        setTagTextColor(ResourceManager.getFontDefaultColor(getContext()));
    }

    public void setTagTextLightColor(){
        setTagTextColor(ResourceManager.getLightFontColor(getContext()));
    }

    public void setTagTextColor(int color){
        tagText.setTextColor(color);
    }

    public interface ItemFilterSelected {
        void itemSelected();
    }

    /**
     * Sort mode shows only the sort image and hides the icon and the clear image.
     */
    public void setTagSortImage(Drawable drawable) {
        tagSortImage.setVisibility(VISIBLE);
        tagIcon.setVisibility(GONE);
        tagImage.setVisibility(GONE);
        tagSortImage.setImageDrawable(drawable);
    }

    public MenuImageView getTagSortImage() {
        return tagSortImage;
    }

    public void setTagTextMargins(){
        // Assumes the label's layout params are LinearLayout.LayoutParams, or the cast throws.
        // Only the four margins carry over, with the left margin set to margin_4; width and height
        // become wrap_content.
        LinearLayout.LayoutParams lp = (LayoutParams) tagText.getLayoutParams();
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.margin_4),lp.topMargin,lp.rightMargin,lp.bottomMargin);
        tagText.setLayoutParams(layoutParams);
    }

    public void setTagTextViewStyle(@StyleRes int textAppearance) {
        tagText.setTextViewStyle(textAppearance);
    }
}
