/*
 * Shows a referral card with a rounded, bordered background: title, description, link text and a
 * top icon that can be hidden. Callers fill in each part through setters after construction. After
 * setLink runs while the link view is visible, tapping anywhere on the card opens
 * ReferralsActivity with the boolean "referral_flow" extra set to true.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.activities.ReferralsActivity;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;

public class ReferralShareComponent extends LinearLayout {

    private MenuTextView textviewTitle;
    private MenuTextView textviewDescription;
    private MenuTextView textviewLink;
    private MenuImageView referralShareIcon;
    private BaseCoordinator coordinator;

    public ReferralShareComponent(Context context) {
        super(context);
        initViews();
    }

    public ReferralShareComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ReferralShareComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Padding and background are applied to this view itself, so the whole component forms the
     * card.
     */
    private void initViews() {
        View rootView = inflate(getContext(), R.layout.view_referral_share, this);

        textviewTitle = rootView.findViewById(R.id.text_view_title);
        textviewDescription = rootView.findViewById(R.id.text_view_description);
        textviewLink = rootView.findViewById(R.id.text_view_link);
        referralShareIcon = rootView.findViewById(R.id.top_icon);

        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.margin_24);
        // margin_24 on both horizontal sides, margin_17 on top and margin_19 at the bottom.
        setPaddingRelative(horizontalPadding, getResources().getDimensionPixelSize(R.dimen.margin_17), horizontalPadding, getResources().getDimensionPixelSize(R.dimen.margin_19));
        setBackground(getDrawableBackground());

    }

    /**
     * Builds a new drawable on each call: corner_radius rounding, the default background fill, and
     * a stroke_height border in the default line color.
     */
    private GradientDrawable getDrawableBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.corner_radius));
        gradientDrawable.setColor(ResourceManager.getBackgroundDefault(getContext()));
        gradientDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke_height), ResourceManager.getLineDefault(getContext()));
        return gradientDrawable;
    }

    public void setTitle(String text) {
        textviewTitle.setText(text);
    }

    public void setTitleContentDescription(String contentDescription){
        textviewTitle.setContentDescription(contentDescription);
    }

    public void setDescription(String text) {
        textviewDescription.setText(text);
    }

    public void setDescriptionContentDescription(String contentDescription){
        textviewDescription.setContentDescription(contentDescription);
    }

    public void setCoordinator(BaseCoordinator coordinator){
        this.coordinator = coordinator;
    }

    /**
     * The click target depends on the link's visibility when this runs, so call setLink after
     * setting that visibility.
     */
    public void setLink(String text) {
        textviewLink.setText(text);
        // Visibility is read only here; if the link view changes visibility later, the card keeps
        // its old click behavior until setLink is called again. A null listener clears any earlier
        // one.
        OnClickListener listener =  textviewLink.getVisibility() == View.VISIBLE ? v -> {
            final Intent intent = new Intent(getContext(), ReferralsActivity.class);
            intent.putExtra("referral_flow", true);
            getContext().startActivity(intent);
        } : null;
        // The listener goes on the whole card, not on the link text; a non-null listener also
        // makes the card clickable.
        this.setOnClickListener(listener);
    }

    public void setIconVisibility(boolean isVisible) {
        // GONE removes the icon from layout, so the views below it move up instead of leaving a
        // gap.
        referralShareIcon.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setLinkContentDescription(String contentDescription){
        textviewLink.setContentDescription(contentDescription);
    }

    public void setReferralShareIcon(String iconUrl, Drawable iconDrawable) {
        this.referralShareIcon.setImage(iconUrl, iconDrawable);
    }
}
