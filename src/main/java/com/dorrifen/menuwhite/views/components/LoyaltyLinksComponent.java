/*
 * Shows three link rows, for FAQ, rewards terms and opt-out, inside one container. Callers set
 * each row's title, visibility and content description, fetch the rows to attach click handling,
 * and may override the container's margins. initViews paints the container and all three rows with
 * brand background colors.
 */
package com.dorrifen.menuwhite.views.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.views.molecules.simpleitemviews.SimpleItemView;

public class LoyaltyLinksComponent extends LinearLayout {

    private View root;
    private LinearLayout layoutLinksContainer;
    private SimpleItemView viewFaq;
    private SimpleItemView viewRewardsTerms;
    private SimpleItemView viewOptOut;

    public LoyaltyLinksComponent(Context context) {
        super(context);
        initViews();
    }

    public LoyaltyLinksComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LoyaltyLinksComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        root = inflate(getContext(), R.layout.view_loyalty_social, this);
        layoutLinksContainer = root.findViewById(R.id.layout_links_container);
        viewFaq = root.findViewById(R.id.view_faq);
        viewRewardsTerms = root.findViewById(R.id.view_rewards_terms);
        viewOptOut = root.findViewById(R.id.view_opt_out);

        // Runs after the lookups above, because it paints the views they found.
        setComponentBackground();
    }

    public void setFaqText(String text) {
        viewFaq.setTitle(text);
    }

    public void setViewRewardsTermsText(String text) {
        viewRewardsTerms.setTitle(text);
    }

    public void setViewOptOutText(String text) {
        viewOptOut.setTitle(text);
    }

    public void setFaqVisibility(boolean isVisible) {
        viewFaq.setVisibility(isVisible? VISIBLE : GONE);
    }

    public void setRewardsTermsVisibility(boolean isVisible) {
        viewRewardsTerms.setVisibility(isVisible? VISIBLE : GONE);
    }

    public void setOptOutVisibility(boolean isVisible) {
        viewOptOut.setVisibility(isVisible? VISIBLE : GONE);
    }

    public SimpleItemView getViewFaq() {
        return viewFaq;
    }

    public SimpleItemView getViewRewardsTerms() {
        return viewRewardsTerms;
    }

    public SimpleItemView getViewOptOut() {
        return viewOptOut;
    }

    public void setComponentMargins(int left, int top, int rigth, int bottom){
        // Replaces the container's layout params outright with MATCH_PARENT width and height plus
        // the given margins, discarding any size set in the XML layout.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(left, top, rigth, bottom);
        layoutLinksContainer.setLayoutParams(params);
    }

    public boolean checkVisibilityOfLinks() {
        // True when at least one row is GONE. All three visible gives false, while hiding only
        // opt-out gives true. An INVISIBLE row does not count as GONE.
        return viewFaq.getVisibility() == GONE ||
                viewOptOut.getVisibility() == GONE ||
                viewRewardsTerms.getVisibility() == GONE;
    }

    public void setTitleContentDescription(String description) {
        // All three rows receive the same description.
        viewFaq.setContentDescription(description);
        viewRewardsTerms.setContentDescription(description);
        viewOptOut.setContentDescription(description);
    }

    public void setComponentBackground(){
        // The container gets a flat color, while each row gets a drawable from a separate
        // ResourceManager call.
        layoutLinksContainer.setBackgroundColor(ResourceManager.getBackgroundPoop(getContext()));
        viewFaq.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewRewardsTerms.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
        viewOptOut.setBackground(ResourceManager.getBackgroundPoopDrawable(getContext()));
    }
}
