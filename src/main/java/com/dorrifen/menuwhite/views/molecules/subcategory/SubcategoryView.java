/*
 * Builds a list row with a network image, a title, an optional description, an optional tag and a
 * disclosure image, inflated from one layout by initViews, which every constructor calls. Setters
 * fill these children after construction. The description and tag setters also hide their view
 * when given null or empty text, and the description setter changes the title's bottom padding to
 * match. A per-view AssetsHelper loads the disclosure image from a URL.
 */
package com.dorrifen.menuwhite.views.molecules.subcategory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuNetworkImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class SubcategoryView extends LinearLayout {

    private MenuNetworkImageView imageView;

    private MenuTextView textviewTitle;
    private MenuTextView textviewDescription;
    private MenuTextView textViewTag;

    private MenuImageView imageViewDisclosure;

    private AssetsHelper assetsHelper;

    public SubcategoryView(Context context) {
        super(context);
        initViews();
    }

    public SubcategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SubcategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // All three constructors come here, so the child lookups and the divider style are set
        // however the view is created.
        final View root = inflate(getContext(), R.layout.view_subcategory, this);

        imageView = root.findViewById(R.id.imageView);

        textviewTitle = root.findViewById(R.id.text_view_title);
        textviewDescription = root.findViewById(R.id.text_view_description);

        textViewTag = root.findViewById(R.id.text_view_tag);

        imageViewDisclosure = root.findViewById(R.id.image_view_disclosure);

        DividerView dividerView = root.findViewById(R.id.divider_view);
        dividerView.setStyle(2);


        // Created once per view and used only by setDisclosureImage.
        assetsHelper = new AssetsHelper();
    }

    /**
     * The URL and the placeholder are both handed to the helper, which does the loading into the
     * disclosure image.
     */
    public void setDisclosureImage(String url, Drawable placeholder) {
        assetsHelper.loadRemoteDrawable(imageViewDisclosure, url, placeholder);
    }

    public void setTitle(final String title) {
        textviewTitle.setText(title);
    }

    public void setTitle(final CharSequence title) {
        textviewTitle.setText(title);
    }

    public void setTitleContentDescription(final String description) {
        textviewTitle.setContentDescription(description);
    }

    public CharSequence getTitleText(){
        return textviewTitle.getText();
    }

    public void setDescription(final String description) {
        // A null or empty description hides the description view and sets the title's bottom
        // padding to 0; any other text shows it and gives the title a bottom padding of margin_2,
        // so the gap under the title appears only when both texts show. Left, top and right
        // padding are kept.
        textviewDescription.setVisibility(description != null && !description.isEmpty() ? VISIBLE : GONE);

        textviewTitle.setPadding(textviewTitle.getPaddingLeft(), textviewTitle.getPaddingTop(), textviewTitle.getPaddingRight(),
                description != null && !description.isEmpty() ? getResources().getDimensionPixelSize(R.dimen.margin_2) : 0);

        textviewDescription.setText(description);
    }

    public void setDescription(final CharSequence description) {
        // Same rule as the String overload, with emptiness tested through toString so any
        // CharSequence, such as styled text, works.
        textviewDescription.setVisibility(description != null && !description.toString().isEmpty() ? VISIBLE : GONE);

        textviewTitle.setPadding(textviewTitle.getPaddingLeft(), textviewTitle.getPaddingTop(), textviewTitle.getPaddingRight(),
                description != null && !description.toString().isEmpty() ? getResources().getDimensionPixelSize(R.dimen.margin_2) : 0);

        textviewDescription.setText(description);
    }

    public void setDescriptionContentDescription(final String description) {
        textviewDescription.setContentDescription(description);
    }

    public CharSequence getDescriptionText(){
        return textviewDescription.getText();
    }

    public void setTagText(final String tagText) {
        // Null or empty tag text removes the tag from the layout with GONE.
        textViewTag.setVisibility(tagText != null && !tagText.isEmpty() ? VISIBLE : GONE);
        textViewTag.setText(tagText);
    }

    public void setTagText(final CharSequence tagText) {
        textViewTag.setVisibility(tagText != null && !tagText.toString().isEmpty() ? VISIBLE : GONE);
        textViewTag.setText(tagText);
    }

    public void setDisclosureArrow(boolean value) {
        // Hiding uses INVISIBLE, not GONE, so the arrow's space stays reserved in the layout.
        imageViewDisclosure.setVisibility(value ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Dims the title, description and image to 40% opacity when disabled and back to full when
        // enabled; the tag and the disclosure image keep their alpha.
        textviewTitle.setAlpha(enabled ? 1f : 0.4f);
        textviewDescription.setAlpha(enabled ? 1f : 0.4f);
        imageView.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setImageUrl(String imageUrl) {
        imageView.setImageUrl(imageUrl);
    }
}
