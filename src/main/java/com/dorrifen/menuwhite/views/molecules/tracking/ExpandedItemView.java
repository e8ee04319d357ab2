/*
 * Builds a list row from the view_item_expanded layout with an icon, a title, an optional link
 * text, a switch and a divider, plus a second section with its own icon and title that opens and
 * closes by animating its height. Every constructor calls initViews, which looks up the child
 * views once; the setters then write text, images and visibility straight into them.
 * showExpandedSection and hideExpandedSection each pair a divider style change with the height
 * animation, so the divider and the section change together.
 */
package com.dorrifen.menuwhite.views.molecules.tracking;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.views.elements.dividerview.DividerView;
import com.dorrifen.menuwhite.views.elements.imageview.MenuImageView;
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView;
import com.dorrifen.menuwhite.views.molecules.base.BaseLinearLayout;

public class ExpandedItemView extends BaseLinearLayout {

    /**
     * The expand and collapse animations both use this length, in milliseconds.
     */
    private final static long ANIMATION_DURATION = 200; //in ms
    /**
     * Kept so expand can read the target height from resources.
     */
    private final Context context;
    private MenuImageView icon;
    private MenuImageView expandedIcon;

    private MenuTextView title;
    private MenuTextView expandedTitle;

    private SwitchCompat switchCompat;

    private MenuTextView link;

    private RelativeLayout expandedLayout;
    private DividerView dividerView;

    public ExpandedItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ExpandedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public ExpandedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.view_item_expanded, this);
        icon = view.findViewById(R.id.imageView);
        expandedIcon = view.findViewById(R.id.image_view_extended);

        title = view.findViewById(R.id.text_view_title);
        expandedTitle = view.findViewById(R.id.text_view_title_extended);

        switchCompat = view.findViewById(R.id.switch_indicator);
        link = view.findViewById(R.id.text_view_optional_info);

        expandedLayout = view.findViewById(R.id.layout_extended_wrapper);

        dividerView = view.findViewById(R.id.view_divider);
        // Starts in style 3, the same style hideExpandedSection re-applies, so a new row looks
        // like a collapsed one.
        dividerView.setDividerStyle(3);


    }

    public MenuImageView getIcon() {
        return icon;
    }

    /**
     * Only swaps the stored reference; later calls such as setIconResource then act on the view
     * passed in.
     */
    public void setIcon(MenuImageView icon) {
        this.icon = icon;
    }

    public MenuImageView getExpandedIcon() {
        return expandedIcon;
    }

    public MenuTextView getTitle() {
        return title;
    }

    public void setTitle(MenuTextView title) {
        this.title = title;
    }

    public MenuTextView getExpandedTitle() {
        return expandedTitle;
    }

    public SwitchCompat getSwitchCompat() {
        return switchCompat;
    }

    public MenuTextView getLink() {
        return link;
    }

    public void setLink(MenuTextView link) {
        this.link = link;
    }

    public RelativeLayout getExpandedLayout() {
        return expandedLayout;
    }

    public DividerView getDividerView() {
        return dividerView;
    }

    public void setDividerView(DividerView dividerView) {
        this.dividerView = dividerView;
    }

    /**
     * Starts the collapse animation and resets the divider at once, so the divider changes before
     * the section has finished shrinking.
     */
    public void hideExpandedSection(){
        collapse(expandedLayout);
        dividerView.setDividerStyle(3);
    }

    /**
     * Sets the divider before the section starts growing, the reverse of the order in
     * hideExpandedSection.
     */
    public void showExpandedSection(){
        dividerView.setDividerStyle(1);
        expand(expandedLayout);
    }

    /**
     * Replaces any earlier listener, because the switch holds only one check listener.
     */
    public void setCheckChangedLister(CompoundButton.OnCheckedChangeListener listener) {
        switchCompat.setOnCheckedChangeListener(listener);
    }

    /**
     * Null or "" hides the title with GONE, which also frees its space; the text is set either
     * way.
     */
    public void setTitle(String title) {
        this.title.setVisibility(!TextUtils.isEmpty(title) ? VISIBLE : GONE);
        this.title.setText(title);
    }

    public void setTitle(CharSequence title) {
        this.title.setVisibility(!TextUtils.isEmpty(title) ? VISIBLE : GONE);
        this.title.setText(title);
    }

    public CharSequence getTitleText() {
        return this.title.getText();
    }

    /**
     * Uses the same empty rule as setTitle: null or "" removes the link from the layout.
     */
    public void setLinkText(String link) {
        this.link.setVisibility(!TextUtils.isEmpty(link) ? VISIBLE : GONE);
        this.link.setText(link);
    }

    public void setLinkText(CharSequence link) {
        this.link.setVisibility(!TextUtils.isEmpty(link) ? VISIBLE : GONE);
        this.link.setText(link);
    }

    public CharSequence getLinkText() {
        return this.link.getText();
    }

    public void setIconResource(int resource) {
        this.icon.setImageResource(resource);
    }

    public void setIconDrawable(String url, Drawable placeholder) {
        this.icon.setImage(url, placeholder);
    }

    public void setDividerStyle(int style) {
        dividerView.setDividerStyle(style);
    }

    public void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * Applies the setTitle visibility rule to the expanded section's title.
     */
    public void setExpandedTitle(String title) {
        this.expandedTitle.setVisibility(!TextUtils.isEmpty(title) ? VISIBLE : GONE);
        this.expandedTitle.setText(title);
    }

    public void setExpandedTitle(CharSequence title) {
        this.expandedTitle.setVisibility(!TextUtils.isEmpty(title) ? VISIBLE : GONE);
        this.expandedTitle.setText(title);
    }

    public CharSequence getExpandedTitleText() {
        return this.expandedTitle.getText();
    }

    public void setExpandedIconDrawable(String url, Drawable placeholder) {
        this.expandedIcon.setImage(url, placeholder);
    }

    /**
     * Animates from the current laid-out height to the expanded_item_height dimension. For
     * example, with a 120 px dimension it runs 0 to 120 over 200 ms and slows near the end through
     * DecelerateInterpolator.
     */
    private void expand(final View v) {
        int initialHeight = v.getHeight();

        // Made visible before the first frame so the section is drawn while it grows.
        v.setVisibility(View.VISIBLE);

        int targetHeight = context.getResources().getDimensionPixelOffset(R.dimen.expanded_item_height);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialHeight, targetHeight);
        valueAnimator.addUpdateListener(animation -> {
            // Each frame writes the animated value into the layout params and requests a new
            // layout; changing the params alone would not resize the view until some later layout
            // pass.
            v.getLayoutParams().height = (int) animation.getAnimatedValue();
            v.requestLayout();
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.start();
    }

    private void collapse(final View v) {
        // Starts from the measured height rather than getHeight() and always ends at 0. Visibility
        // is not changed, so the section stays VISIBLE at zero height.
        int initialHeight = v.getMeasuredHeight();
        int targetHeight = 0;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(initialHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            v.getLayoutParams().height = (int) animation.getAnimatedValue();
            v.requestLayout();
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.start();
    }

    /**
     * Sets the text that screen readers announce for the switch.
     */
    public void setSwitchContentDescription(String switchAccessibility) {
        switchCompat.setContentDescription(switchAccessibility);
    }
}
