/*
 * Builds the share-and-earn referral card on the home screen. The constructor creates the
 * component, fills its title, description and link from string resource keys, sets the icon and
 * accessibility labels, and hands it the coordinator. Each updateView shows the card only for a
 * logged-in user whose referrals exist and are enabled. It also reapplies the same texts and
 * labels and sets margin_24 top and side margins.
 */
package com.dorrifen.menuwhite.resolvers;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.coordinators.BaseCoordinator;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.DrawablesUtil;
import com.dorrifen.menuwhite.utils.HomeConfig;
import com.dorrifen.menuwhite.views.components.ReferralShareComponent;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.resources.StringResourceManager;

public class ReferralShareResolver implements BaseResolver {

    private ReferralShareComponent rootView;
    private Context context;
    private BaseFragment fragment;
    private BaseCoordinator coordinator;
    private HomeConfig config;
    /**
     * Obtained once per resolver. Texts are looked up by key on every update, so changed values
     * appear after the next updateView.
     */
    private StringResourceManager resources = StringResourceManager.get();

    public ReferralShareResolver(BaseFragment fragment, BaseCoordinator coordinator, HomeConfig config) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.coordinator = coordinator;
        this.config = config;
        initViewsAndFetchData();
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void updateView() {
        // All three module checks must be true; any false one hides the card with GONE.
        boolean shouldShowReferralShare = shouldShowReferralShare();
        this.rootView.setVisibility(shouldShowReferralShare ? View.VISIBLE : View.GONE);
        this.rootView.setTitle(this.resources.getString("share_earn"));
        this.rootView.setDescription(this.resources.getString("share_earn_offer_paragraph"));
        this.rootView.setLink(this.resources.getString("share_link"));
        // Icon visibility follows the config's hasImage flag on both construction and update.
        this.rootView.setIconVisibility(config.hasImage());
        setContentDescription();

        // Fresh layout params are built on every update and replace the previous ones; width
        // matches the parent and height wraps the content.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_24);
        layoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.margin_24));
        layoutParams.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.margin_24));
        rootView.setLayoutParams(layoutParams);
    }

    private boolean shouldShowReferralShare() {
        return MenuCoreModule.get().isLoggedIn() && MenuCoreModule.get().isReferralsExists() && MenuCoreModule.get().isReferralsEnabled();
    }

    private void initViewsAndFetchData() {
        this.rootView = new ReferralShareComponent(fragment.getContext());
        this.rootView.setTitle(this.resources.getString("share_earn"));
        this.rootView.setDescription(this.resources.getString("share_earn_offer_paragraph"));
        this.rootView.setLink(this.resources.getString("share_link"));
        this.rootView.setIconVisibility(config.hasImage());
        // getView returns rootView, so this line must run after the component is assigned above.
        // The brand asset named referral_32 and a bundled drawable are both passed to the
        // component.
        this.rootView.setReferralShareIcon(
                BrandResourceManager.get().getAsset(getView().getContext(), "referral_32"), DrawablesUtil.getIconReferral32(getView().getContext()));
        setContentDescription();
        this.rootView.setCoordinator(coordinator);
    }

    /**
     * Called from construction and from each updateView, so the card, title, description and link
     * always carry their accessibility labels.
     */
    private void setContentDescription() {
        this.rootView.setContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenTextViewComponentCell());
        this.rootView.setTitleContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenTextViewComponentTitleLabel());
        this.rootView.setDescriptionContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenTextViewComponentInfoLabel());
        this.rootView.setLinkContentDescription(AccessibilityHandler.get().getCallback().getHomeScreenTextViewComponentLinkLabel());
    }
}
