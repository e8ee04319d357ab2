/*
 * Describes the bottom tabs. Each constant carries active and passive icon theme attributes, brand
 * asset keys for remote active and passive icon URLs, and a NavigationType. The URLs stay null
 * until setUrlActive and setUrlPassive are called with a Context. Because each enum constant is a
 * single instance, those values are shared process-wide. getDefaultDrawable and getTextColor build
 * state lists that show the active look when pressed or selected and the passive look otherwise.
 * Title, screen name and content description are chosen by switch, with an empty string for any
 * constant a switch leaves out.
 */
package com.dorrifen.menuwhite.modelenums;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.accessibility.AccessibilityCallback;
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler;
import com.dorrifen.menuwhite.models.analytics.type.NavigationType;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.resources.StringResourceManager;
import com.dorrifen.sdk.resources.StringResourceParameter;

public enum TabType {

    HOME(R.attr.iconTabHomeFill, R.attr.iconTabHomeLine, "home_fill", "home_line", NavigationType.HOME),
    ORDER(R.attr.iconTabOrderFill, R.attr.iconTabOrderLine, "order_fill", "order_line", NavigationType.ORDER),
    COUPONS(R.attr.iconTabCouponFill, R.attr.iconTabCouponLine, "coupon_fill", "coupon_line", NavigationType.COUPONS),
    LOYALTY(R.attr.iconTabLoyaltyFill, R.attr.iconTabLoyaltyLine, "loyalty_fill", "loyalty_line", NavigationType.REWARDS),
    /**
     * OFFERS repeats the icons, asset keys and NavigationType of COUPONS. They differ in text:
     * COUPONS gets a screen name but no content description, and OFFERS gets the reverse.
     */
    OFFERS(R.attr.iconTabCouponFill, R.attr.iconTabCouponLine, "coupon_fill", "coupon_line", NavigationType.COUPONS),
    PROFILE(R.attr.iconTabProfileFill, R.attr.iconTabProfileLine, "profile_fill", "profile_line", NavigationType.PROFILE),
    /**
     * CUSTOM reuses the delivery asset keys and delivery accessibility text, and its title comes
     * from the delivery_tab template.
     */
    CUSTOM(R.attr.iconTabCustomFill, R.attr.iconTabCustomLine, "delivery_fill", "delivery_line", NavigationType.CUSTOM);

    private final int drawableActive;
    private final int drawablePassive;
    private final String urlActiveKey;
    private final String urlPassiveKey;
    private final NavigationType navigationType;

    /**
     * Mutable state on a shared enum constant: null until the matching setter runs, then visible
     * to every user of this tab type.
     */
    private String urlActive;
    private String urlPassive;

    TabType(@AttrRes int drawableActive, @AttrRes int drawablePassive, @NonNull String urlActiveKey, @NonNull String urlPassiveKey, @NonNull NavigationType navigationType) {
        this.drawableActive = drawableActive;
        this.drawablePassive = drawablePassive;
        this.urlActiveKey = urlActiveKey;
        this.urlPassiveKey = urlPassiveKey;
        this.navigationType = navigationType;
    }

    public String getUrlActive() {
        return urlActive;
    }

    public void setUrlActive(Context context) {
        // Looks the asset up by key on each call, e.g. "home_fill" for HOME, and overwrites any
        // earlier value.
        this.urlActive = BrandResourceManager.get().getAsset(context, urlActiveKey);
    }

    public String getUrlPassive() {
        return urlPassive;
    }

    public void setUrlPassive(Context context) {
        this.urlPassive = BrandResourceManager.get().getAsset(context, urlPassiveKey);
    }

    @NonNull
    public StateListDrawable getDefaultDrawable(@NonNull Context context) {
        Drawable drawableActive = ResourceManager.getDrawableResource(context, this.drawableActive);
        Drawable drawablePassive = ResourceManager.getDrawableResource(context, this.drawablePassive);

        StateListDrawable stateList = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. The empty set matches
        // everything, so it must come last or it would hide the pressed and selected icons.
        stateList.addState(new int[]{android.R.attr.state_pressed}, drawableActive);
        stateList.addState(new int[]{android.R.attr.state_selected}, drawableActive);
        stateList.addState(new int[]{}, drawablePassive);

        return stateList;
    }

    @NonNull
    public ColorStateList getTextColor(@NonNull Context context) {
        int colorActive = ResourceManager.getAccentDefault(context);
        // Only the alpha byte changes, keeping the font color's RGB: 153 / 255 = 0.6.
        int colorPassive = ColorUtils.setAlphaComponent(ResourceManager.getFontDefaultColor(context), 153); // 60%

        // As with the drawable, the first matching state set wins, so the empty default stays
        // last; the states and colors arrays pair up by index.
        return new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed}, // pressed
                        new int[]{android.R.attr.state_selected}, // selected
                        new int[]{} // default
                },
                new int[]{
                        colorActive,
                        colorActive,
                        colorPassive
                }
        );
    }

    @NonNull
    public String getTitle() {
        return getTitleByType();
    }

    @NonNull
    public String getScreenName(@NonNull Context context) {
        return getScreenNameByType(context);
    }

    @NonNull
    public String getContentDescription() {
        AccessibilityCallback accessibilityCallback = AccessibilityHandler.get().getCallback();
        switch (this) {
            case HOME:
                return accessibilityCallback.getTabBarHome();
            case ORDER:
                return accessibilityCallback.getTabBarOrder();
            case OFFERS:
                return accessibilityCallback.getTabBarOffers();
            case LOYALTY:
                return accessibilityCallback.getTabBarRewards();
            case CUSTOM:
                return accessibilityCallback.getTabBarDelivery();
            case PROFILE:
                return accessibilityCallback.getTabBarProfile();
        }
        // Reached for COUPONS, the one constant without a case above.
        return "";
    }

    public NavigationType getNavigationType() {
        return navigationType;
    }

    @NonNull
    private String getTitleByType() {
        StringResourceManager stringResourceManager = StringResourceManager.get();
        switch (this) {
            case HOME:
                return stringResourceManager.getString("home_in_tab_bar");
            case ORDER:
                return stringResourceManager.getString("order");
            case OFFERS:
                return stringResourceManager.getString("offers_bottom_tab");
            case LOYALTY:
                return stringResourceManager.getString("rewards_bottom_tab");
            case CUSTOM:
                // The localized "delivery" string fills the "delivery" parameter of the
                // "delivery_tab" template.
                return StringResourceManager.get().getString("delivery_tab", new StringResourceParameter("delivery", stringResourceManager.getString("delivery")));
            case PROFILE:
                return stringResourceManager.getString("profile");
            case COUPONS:
                return stringResourceManager.getString("coupons");

        }
        // Every constant has a case above; this return only satisfies the compiler.
        return "";
    }

    @NonNull
    private String getScreenNameByType(@NonNull Context context) {
        switch (this) {
            case HOME:
                return context.getString(R.string.analytics_home_tab);
            case ORDER:
                return context.getString(R.string.analytics_order_tab);
            case LOYALTY:
                return context.getString(R.string.analytics_rewards_tab);
            case PROFILE:
                return context.getString(R.string.analytics_profile_tab);
            case COUPONS:
                return context.getString(R.string.analytics_coupons_tab);
        }
        // Reached for OFFERS and CUSTOM, which have no analytics screen name here.
        return "";
    }
}
