/*
 * Draws one list row from view_item: a count bubble, title, info, a two-line description, tag
 * text, a network image and a divider, bound once by initViews from every constructor. The
 * optional text setters collapse their view with GONE on null or empty input and still pass the
 * value through. setEnabled restyles the row through alpha and a recolored count bubble. Clicks go
 * through a wrapper that forwards them only when isSingleClick() allows.
 */
package com.dorrifen.menuwhite.views.molecules.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.common.customization.ImageStyle;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;

public class ItemView extends BaseLinearLayout {

    private MenuTextView textviewCount;
    private MenuTextView textviewTitle;
    private MenuTextView textviewInfo;
    private MenuTextView textviewDescription;
    private MenuTextView textviewTag;
    private MenuNetworkImageView imageview;
    private DividerView itemDivider;

    /**
     * Holds the caller's listener; the wrapper installed in setOnClickListener reads this field at
     * click time, so the latest stored listener is the one run.
     */
    private OnClickListener onClickListener;

    public ItemView(Context context) {
        super(context);
        initViews();
    }

    public ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        View v = inflate(getContext(), R.layout.view_item, this);

        textviewCount = v.findViewById(R.id.text_view_count);
        textviewTitle = v.findViewById(R.id.text_view_title);
        textviewInfo = v.findViewById(R.id.text_view_info);
        textviewDescription = v.findViewById(R.id.text_view_description);
        textviewTag = v.findViewById(R.id.text_tag_view);
        imageview = v.findViewById(R.id.imageView);
        itemDivider = v.findViewById(R.id.item_divider);

        // The description is capped at two lines that end in an ellipsis.
        textviewDescription.setMaxLines(2);
        textviewDescription.setEllipsize(TextUtils.TruncateAt.END);

        // Uses the view's current enabled flag, which is true for a newly created view, so the
        // bubble starts in the default counter color.
        textviewCount.setBackground(getCounterBubble(isEnabled()));
    }

    /**
     * Builds a new oval on each call, with both sides set to the item_view_image_24x24 dimension;
     * the fill is the default counter color when enabled and the disabled color otherwise.
     */
    private Drawable getCounterBubble(boolean isEnabled) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize(
                getResources().getDimensionPixelSize(R.dimen.item_view_image_24x24),
                getResources().getDimensionPixelSize(R.dimen.item_view_image_24x24));
        gradientDrawable.setColor(isEnabled ? ResourceManager.getCounterDefault(getContext()) : ResourceManager.getCounterDisabled(getContext()));

        return gradientDrawable;
    }

    /**
     * Counts of zero or less hide the bubble but are still written as text, so after setCount(0)
     * getCount() returns "0".
     */
    public void setCount(int count) {
        textviewCount.setVisibility(count > 0 ? VISIBLE : GONE);
        textviewCount.setText(String.valueOf(count));
    }

    public void setCountContentDescription(String count) {
        textviewCount.setContentDescription(count);
    }

    /**
     * Returns the shown text, not an int.
     */
    public CharSequence getCount() {
        return textviewCount.getText();
    }

    public void setTitle(String title) {
        textviewTitle.setText(title);
    }

    public void setTitle(CharSequence title) {
        textviewTitle.setText(title);
    }

    public void setTitleContentDescription(String title) {
        textviewTitle.setContentDescription(title);
    }

    public CharSequence getTitle() {
        return textviewTitle.getText();
    }

    public void setInfo(String info) {
        textviewInfo.setVisibility(info != null && !info.isEmpty() ? VISIBLE : GONE);
        textviewInfo.setText(info);
    }

    /**
     * The CharSequence overloads test emptiness through toString(), so a spanned value with no
     * characters hides the view just as "" does.
     */
    public void setInfo(CharSequence info) {
        textviewInfo.setVisibility(info != null && !info.toString().isEmpty() ? VISIBLE : GONE);
        textviewInfo.setText(info);
    }

    public void setInfoContentDescription(String info) {
        textviewInfo.setContentDescription(info);
    }

    public CharSequence getInfo() {
        return textviewInfo.getText();
    }

    public void setDescription(String description) {
        textviewDescription.setVisibility(description != null && !description.isEmpty() ? VISIBLE : GONE);
        textviewDescription.setText(description);
    }

    public void setDescription(CharSequence description) {
        textviewDescription.setVisibility(description != null && !description.toString().isEmpty() ? VISIBLE : GONE);
        textviewDescription.setText(description);
    }

    public void setDescriptionContentDescription(String description) {
        textviewDescription.setContentDescription(description);
    }

    public CharSequence getDescription() {
        return textviewDescription.getText();
    }

    public void setTagText(String tagText) {
        textviewTag.setVisibility(tagText != null && !tagText.isEmpty() ? VISIBLE : GONE);
        textviewTag.setText(tagText);
    }

    public void setTagText(CharSequence tagText) {
        textviewTag.setVisibility(tagText != null && !tagText.toString().isEmpty() ? VISIBLE : GONE);
        textviewTag.setText(tagText);
    }

    public void setTagTextContentDescription(String tagText) {
        textviewTag.setContentDescription(tagText);
    }

    public void setDividerStyle(int dividerStyle) {
        itemDivider.setStyle(dividerStyle);
    }

    public void setTitleMaxNumberOfTextLines(int maxLines) {
        textviewTitle.setMaxLines(maxLines);
    }

    public void setTitleEllipsize(TextUtils.TruncateAt ellipsize) {
        textviewTitle.setEllipsize(ellipsize);
    }

    /**
     * Because this overload is private, callers outside the class who pass a SpannableString reach
     * setTitle(CharSequence); both end in the same setText.
     */
    private void setTitle(SpannableString spannableString) {
        textviewTitle.setText(spannableString);
    }

    public void setImageUrl(String url) {
        imageview.setImageUrl(url);
    }

    /**
     * Edits the image's current layout params in place, then sets them back so layout picks up the
     * new size. STANDARD and LARGE each become a square of their dimension; any other style leaves
     * measure at 0, which gives a 0 by 0 image.
     */
    public void setImageViewStyle(ImageStyle imageStyle) {
        ViewGroup.LayoutParams params = imageview.getLayoutParams();
        int measure = 0;
        switch (imageStyle) {

            case STANDARD:
                measure = getResources().getDimensionPixelSize(R.dimen.item_view_image_standard);
                break;
            case LARGE:
                measure = getResources().getDimensionPixelSize(R.dimen.item_view_image_large);
                break;
            default:
                break;
        }
        params.height = measure;
        params.width = measure;
        imageview.setLayoutParams(params);
    }

    /**
     * The row's own background stays as it is; the color goes to the inner layout_holder.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Looks up layout_holder within this view's own hierarchy, so only this row is recolored.
        findViewById(R.id.layout_holder).setBackgroundColor(color);
    }

    /**
     * Only the look changes: when disabled, title, description, info and image fade to 40% alpha
     * and the count bubble is rebuilt in the matching color, while the tag text keeps its alpha.
     */
    @Override
    public void setEnabled(boolean enabled) {
        textviewTitle.setAlpha(enabled ? 1.0f : 0.4f);
        textviewDescription.setAlpha(enabled ? 1.0f : 0.4f);
        textviewCount.setBackground(getCounterBubble(enabled));
        textviewInfo.setAlpha(enabled ? 1.0f : 0.4f);
        imageview.setAlpha(enabled ? 1.0f : 0.4f);
    }

    /**
     * The wrapper is handed to super even when the argument is null, and then it does nothing on
     * click; otherwise the stored listener runs only when isSingleClick() returns true.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        super.setOnClickListener(view -> {
            if (isSingleClick()) {
                if (this.onClickListener != null) {
                    this.onClickListener.onClick(view);
                }
            }
        });
    }
}
