/*
 * Shows a small reward heading made of a title, a description and an icon loaded from a URL. Each
 * constructor calls initViews, which binds this class's own title and description views and
 * creates the AssetsHelper used for the icon. The title and description setters hide their view
 * when the text is null or empty. The margin and size helpers change the layout params of views
 * that sit inside a LinearLayout.
 */
package com.dorrifen.menuwhite.views.molecules.headingviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.google.android.material.imageview.ShapeableImageView;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.viewmodels.branding.AssetsHelper;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class SmallHeadingRewardView extends HeadingView {
    private ShapeableImageView imageViewIcon;

    /**
     * This field hides the textViewTitle inherited from HeadingView, so setTitle,
     * setTitleContentDescription and getTextViewTitle here all act on the view found in initViews.
     */
    private MenuTextView textViewTitle;


    public MenuTextView getTextViewTitle() {
        return textViewTitle;
    }

    private MenuTextView textViewDescription;

    public MenuTextView getTextViewDescription() {
        return textViewDescription;
    }

    /**
     * Created once per view in initViews and reused for every icon load.
     */
    private AssetsHelper assetsHelper;

    public SmallHeadingRewardView(Context context) {
        super(context);
        initViews(R.layout.view_small_heading_reward);
    }

    public SmallHeadingRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(R.layout.view_small_heading_reward);
    }

    public SmallHeadingRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(R.layout.view_small_heading_reward);
    }


    @Override
    protected void initViews(int layoutId) {
        super.initViews(layoutId);
        // The views are looked up under the inherited root after super.initViews has run with this
        // class's layout id.
        this.textViewTitle = root.findViewById(R.id.text_view_title);
        this.textViewDescription = root.findViewById(R.id.text_view_description);
        this.imageViewIcon = root.findViewById(R.id.image_view_icon);
        this.assetsHelper = new AssetsHelper();
    }

    @Override
    public void setTitle(String title) {
        // Null or empty text hides the title with GONE; the text is still set.
        this.textViewTitle.setVisibility(title != null && !title.isEmpty() ? View.VISIBLE : View.GONE);
        this.textViewTitle.setText(title);
    }

    @Override
    public void setTitleContentDescription(String title) {
        this.textViewTitle.setContentDescription(title);
    }

    public void setDescription(String description) {
        this.textViewDescription.setVisibility(description != null && !description.isEmpty() ? View.VISIBLE : View.GONE);
        this.textViewDescription.setText(description);
    }

    public void setDescriptionContentDescription(String desc) {
        this.textViewDescription.setContentDescription(desc);
    }

    /**
     * Replaces only the top and bottom margins and keeps the left and right ones; the view must
     * already carry LinearLayout.LayoutParams, or the cast throws. setLayoutParams is called again
     * so that the new margins take effect in the next layout pass.
     */
    public void setViewMarginVertical(View textView, int topPx, int bottomPx) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textView.getLayoutParams();
        params.setMargins(params.leftMargin, topPx, params.rightMargin, bottomPx);
        textView.setLayoutParams(params);
    }

    /**
     * The horizontal counterpart keeps the top and bottom margins; with leftPx 16 and rightPx 0,
     * only the side margins change.
     */
    public void setViewMarginHorizontal(View textView, int leftPx, int rightPx) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textView.getLayoutParams();
        params.setMargins(leftPx, params.topMargin, rightPx, params.bottomMargin);
        textView.setLayoutParams(params);
    }

    /**
     * Passes the icon view, the URL and the default drawable resource to the AssetsHelper created
     * in initViews.
     */
    public void setImageViewIcon(String url, @DrawableRes int defaultIcon) {
        assetsHelper.loadRemoteDrawable(this.imageViewIcon, url, defaultIcon);
    }

    /**
     * Builds fresh params, so any margins, gravity or weight the icon had are dropped; an
     * iconSizePx of 48 gives a 48 by 48 pixel icon.
     */
    public void setImageViewIconSize(int iconSizePx) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSizePx, iconSizePx);
        this.imageViewIcon.setLayoutParams(params);
    }
}
