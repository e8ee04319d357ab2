/*
 * Resolves the app's colors, drawables and feature switches for views, letting brand-supplied
 * settings override the app theme. Most color getters ask BrandResourceManager for a named color
 * string and, if it is null or empty, fall back to a color attribute resolved from the context's
 * theme through getColorResource; some also replace the brand color's alpha through
 * getColorWithAlpha. Drawable getters either resolve theme attributes to drawables or build new
 * StateListDrawable and GradientDrawable instances on each call. Boolean and string getters read
 * feature objects from ConfigUtils, and each chooses its own default when a feature is absent. All
 * methods are static and keep no state, so they can be called in any order with a context whose
 * theme defines the attributes they use.
 */
package com.dorrifen.menuwhite.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.mapproviders.MapKit;
import com.dorrifen.menuwhite.models.map.BitmapDescriptor;
import com.dorrifen.sdk.brandresources.BrandResourceManager;
import com.dorrifen.sdk.brandresources.enabledfeatures.CouponTitleFeature;
import com.dorrifen.sdk.brandresources.enabledfeatures.HeadingUppercaseFeature;
import com.dorrifen.sdk.brandresources.enabledfeatures.PoweredByMenuEnabledFeature;
import com.dorrifen.sdk.brandresources.enabledfeatures.ProfileEnabledFeatures;
import com.dorrifen.sdk.brandresources.enabledfeatures.ShowVatEnabledFeature;
import com.dorrifen.sdk.brandresources.home.MenuString;
import com.dorrifen.sdk.models.FoodType;
import com.dorrifen.sdk.resources.StringResourceManager;

/**
 * Responsible for the handling of all theming related stuff.
 */
public class ResourceManager {

    /**
     * Compared case-insensitively with the heading transformation config in
     * useHeadingTitleAllCaps, so "UPPERCASE" and "Uppercase" both match.
     */
    public static final String UPPERCASE = "uppercase";

    /**
     * Takes an R.attr id, not a color id: the theme maps the attribute to a color resource id,
     * which is then loaded. If the theme does not define the attribute, getResourceId returns the
     * default 0 and getColor(0) throws Resources.NotFoundException.
     */
    public static int getColorResource(Context context, int nameResource) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{nameResource});
        final int attributeResourceId = a.getResourceId(0, 0);

        return context.getResources().getColor(attributeResourceId);
    }

    /**
     * Applies the given alpha value (0.0f to 1.0f) to the color.
     */
    private static int getColorWithAlpha(int color, float alpha) {
        // Replaces the color's alpha rather than scaling it, truncating alpha times 255; for
        // example 0.15f gives 38.25, stored as alpha 38 out of 255.
        return ColorUtils.setAlphaComponent(color, (int) (alpha * 255));
    }

    /**
     * Same attribute lookup as getColorResource, but loads a drawable; no theme is passed to
     * ResourcesCompat.getDrawable.
     */
    public static Drawable getDrawableResource(Context context, int nameResource) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{nameResource});
        final int attributeResourceId = a.getResourceId(0, 0);

        return ResourcesCompat.getDrawable(context.getResources(), attributeResourceId, null);
    }

    /**
     * Returns 0 when the theme does not define the attribute, so callers that use the id must
     * handle 0.
     */
    static int getDrawableResourceId(Context context, int nameResource) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{nameResource});
        final int attributeResourceId = a.getResourceId(0, 0);
        return attributeResourceId;
    }

    /**
     * Typical brand getter: a non-empty brand color wins over the theme, and TextUtils.isEmpty
     * treats null and "" alike. Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse, such as a color name it does not know, so brand colors must be in a format it
     * accepts.
     */
    public static int getButtonDefault(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("buttons_primary");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.buttonDefault) : Color.parseColor(attributeColor);
    }

    public static int getLineDark15(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("lines_default");
        // Shares the lines_default brand color with getLineDark10, getInputActive, getInputPassive
        // and getLineDefault, each at a different alpha; here 0.15f yields alpha 38.
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.lineDark15) : getColorWithAlpha(Color.parseColor(attributeColor), 0.15f);
    }

    public static int getLineDark10(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("lines_default");
        // 0.1f yields alpha 25 over the lines_default brand color.
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.lineDark10) : getColorWithAlpha(Color.parseColor(attributeColor), 0.1f);
    }

    public static int getLineLoyaltyOutline(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("buttons_loyalty_outline");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.lineLoyaltyOutline) : Color.parseColor(attributeColor);
    }

    public static int getButtonSecondary(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("buttons_secondary");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.buttonSecondary) : Color.parseColor(attributeColor);
    }

    public static int getButtonSecondaryPressed(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("buttons_secondary");
        // With a brand color, the pressed state is buttons_secondary at alpha 38; only the theme
        // fallback uses a separate pressed attribute.
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.buttonSecondaryPressed) : getColorWithAlpha(Color.parseColor(attributeColor), 0.15f);
    }

    public static int getButtonDisabled(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("buttons_disabled");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.buttonDisabled) : Color.parseColor(attributeColor);
    }

    public static int getCounterDefault(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("counter_default");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.counterDefault) : Color.parseColor(attributeColor);
    }

    public static int getCounterDisabled(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("counter_disabled");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.counterDisabled) : Color.parseColor(attributeColor);
    }

    public static int getAccentDefault(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("general_primary");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.accentDefault) : Color.parseColor(attributeColor);
    }

    public static int getSecondaryColor(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("general_secondary");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.secondaryColor) : Color.parseColor(attributeColor);
    }

    public static int getIconActive(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("icons_active");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.iconActive) : Color.parseColor(attributeColor);
    }

    public static int getIconIdle(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("icons_idle");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.iconIdle) : Color.parseColor(attributeColor);
    }

    public static int getHomeBackground(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("background_front");
        // Uses the same background_front brand color as getBackgroundDefault; the two differ only
        // in which theme attribute they fall back to.
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.homeBackground) : Color.parseColor(attributeColor);
    }

    public static int getBackgroundDefault(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("background_front");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.backgroundDefault) : Color.parseColor(attributeColor);
    }

    public static int getAccentLight(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("general_primary");
        // Same general_primary brand color as getAccentDefault, made faint: 0.07f gives 17.85,
        // truncated to alpha 17.
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.accentLightColor) : getColorWithAlpha(Color.parseColor(attributeColor), 0.07f);
    }

    public static int getBackgroundPoop(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("background_back");
        // background_back is the brand color behind front surfaces; it also provides the hue for
        // the pressed state in getStateListDrawable.
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.backgroundPoop) : Color.parseColor(attributeColor);
    }

    public static int getSystemInfo(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("states_info");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.systemInfo) : Color.parseColor(attributeColor);
    }

    public static int getSystemInfoDarkColor(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("states_info_dark");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.systemInfoDark) : Color.parseColor(attributeColor);
    }

    public static int getSystemError(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("states_error");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.systemError) : Color.parseColor(attributeColor);
    }

    public static int getSystemSuccess(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("states_success");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.systemSuccess) : Color.parseColor(attributeColor);
    }

    public static int getSystemProcess1(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("states_processed");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.systemProcess1) : Color.parseColor(attributeColor);
    }

    public static int getSystemProcess2(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("states_processing");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.systemProcess2) : Color.parseColor(attributeColor);
    }

    public static int getInputActive(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("lines_default");
        // Uses lines_default at full opacity, while getInputPassive uses it at alpha 51.
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.inputActive) : Color.parseColor(attributeColor);
    }

    public static int getInputPassive(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("lines_default");
        // 0.20f yields alpha 51.
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.inputPassive) : getColorWithAlpha(Color.parseColor(attributeColor), 0.20f);
    }

    public static int getLineDefault(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("lines_default");
        // 0.06f gives 15.3, truncated to alpha 15.
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.lineDefault) : getColorWithAlpha(Color.parseColor(attributeColor), 0.06f);
    }

    public static int getLineDefault6(Context context) {
        // Because setAlphaComponent replaces rather than scales the alpha, the result has alpha 15
        // whichever branch getLineDefault took; a theme fallback color keeps its RGB but loses its
        // own alpha.
        return getColorWithAlpha(getLineDefault(context), 0.06f);
    }

    public static int getIconFontColor(Context context, FoodType.Type foodType) {
        // ALCOHOL has its own brand color; every other food type falls to the default branch and
        // uses the vegetarian color. A null foodType throws NullPointerException at the switch.
        switch (foodType) {
            case ALCOHOL:
                String attributeColor = BrandResourceManager.get().getColor("miscellaneous_alcohol");
                return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.iconFontAlcoholColor) : Color.parseColor(attributeColor);

            default:
                String colorIconFont = BrandResourceManager.get().getColor("miscellaneous_vegetarian");
                return TextUtils.isEmpty(colorIconFont) ? getColorResource(context, R.attr.iconFontColor) : Color.parseColor(colorIconFont);
        }
    }

    public static int getSkeletonDefaultColor(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("skeleton_default");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.skeletonDefault) : Color.parseColor(attributeColor);
    }

    public static int getSkeletonLoadingColor(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("skeleton_loading");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.skeletonLoading) : Color.parseColor(attributeColor);
    }

    public static int getLightFontColor(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("font_light");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.fontLight) : Color.parseColor(attributeColor);
    }

    public static int getFontHeading(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("typography_heading");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.fontHeading) : Color.parseColor(attributeColor);
    }

    public static int getFontLoyaltyCard(Context context) {
        String attributeColor = BrandResourceManager.get().getColor("typography_loyalty_card");
        return TextUtils.isEmpty(attributeColor) ? getColorResource(context, R.attr.fontLoyaltyCard) : Color.parseColor(attributeColor);
    }

    public static int getFontDefaultColor(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.useLightFontForPrimary});
        // Defaults to false when the theme does not set the attribute.
        boolean useLightFontForPrimary =  a.getBoolean(0, false);
        String fontDefaultColor = BrandResourceManager.get().getColor("typography_body");
        // The theme flag is checked first, so when it is set the light font color wins even over a
        // brand typography_body color; the theme fontLight is used directly, without the brand
        // font_light override.
        if (useLightFontForPrimary) {
            return getColorResource(context, R.attr.fontLight);
        } else if (!TextUtils.isEmpty(fontDefaultColor)) {
            return Color.parseColor(fontDefaultColor);
        } else {
            return getColorResource(context, R.attr.fontDefault);
        }
    }

    public static int getFontDefaultColor80(Context context) {
        // Alpha 204 (0.8 times 255) applied to the resolved default font color.
        return getColorWithAlpha(getFontDefaultColor(context), 0.8f);
    }

    public static int getFontDefaultColor60(Context context) {
        // Alpha 153.
        return getColorWithAlpha(getFontDefaultColor(context), 0.6f);
    }

    public static int getFontDefaultColor40(Context context) {
        // Alpha 102.
        return getColorWithAlpha(getFontDefaultColor(context), 0.4f);
    }

    public static int getFontDefaultColor20(Context context) {
        // Alpha 51.
        return getColorWithAlpha(getFontDefaultColor(context), 0.2f);
    }

    public static int getLightFontColor40(Context context) {
        // Alpha 102 over getLightFontColor, so a brand font_light color is honored here.
        return getColorWithAlpha(getLightFontColor(context), 0.4f);
    }

    public static int getButtonPressed(Context context) {
        // Reads only the theme's buttonDefault attribute, so a brand buttons_primary color does
        // not affect this value; 0.9f gives 229.5, truncated to alpha 229.
        return getColorWithAlpha(getColorResource(context, R.attr.buttonDefault), 0.9f);
    }

    public static int getAccentPressed(Context context) {
        // Theme-only like getButtonPressed, using accentDefault at alpha 153.
        return getColorWithAlpha(getColorResource(context, R.attr.accentDefault), 0.6f);
    }

    public static int getLineInvert(Context context) {
        // Reads a fixed color resource rather than a theme attribute, so it is the same in every
        // theme.
        return context.getResources().getColor(R.color.line_invert);
    }

    public static int getIconInvert(Context context) {
        return context.getResources().getColor(R.color.icon_invert_clean);
    }

    public static int getLineError(Context context) {
        // Same attribute as getSystemError's fallback, but a brand states_error color is not
        // consulted here.
        return getColorResource(context, R.attr.systemError);
    }

    public static int getNativeFacebookColor(Context context) {
        return context.getResources().getColor(R.color.native_facebook);
    }

    public static int getNativeFacebookPressed(Context context) {
        // 229 is the same alpha that a 0.9f factor produces in getColorWithAlpha.
        return ColorUtils.setAlphaComponent(getNativeFacebookColor(context), 229);
    }

    public static boolean useImageRoundedCorners(Context context) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{R.attr.useImageRoundedCorners});
        // Defaults to false when the theme does not set the attribute.
        boolean useImageRoundedCorners = a.getBoolean(0, false);
        return useImageRoundedCorners;
    }

    public static boolean useHeadingTitleAllCaps(Context context) {
        // A non-empty transformation config takes precedence over the enabled-feature flag.
        String attributeValue = ConfigUtils.getHeadingTransformation(context);
        if (TextUtils.isEmpty(attributeValue)) {
            // If no uppercase config was set, then checks if it's supposed to use it or not.
            HeadingUppercaseFeature upperCasedEnabledFeature = ConfigUtils.getEnabledFeatures(context).getHeadingUpperCasedEnabledFeature();
            // With no config value, capitals are used only when the feature exists and reports it;
            // a missing feature means false.
            return upperCasedEnabledFeature != null && upperCasedEnabledFeature.isHeadingUpperCased();
        }
        // Any other non-empty value, such as "none", yields false.
        return attributeValue.equalsIgnoreCase(UPPERCASE);
    }

    public static boolean useTitleInCouponsList(Context context) {
        CouponTitleFeature couponTitleEnabledFeature = ConfigUtils.getEnabledFeatures(context).getCouponTitleEnabledFeature();
        // Unlike the heading flag, an absent feature defaults to true.
        return couponTitleEnabledFeature == null || couponTitleEnabledFeature.isUseTitleInCouponList();
    }

    public static boolean showVatOnCalculations(Context context) {
        ShowVatEnabledFeature showVatFeature = ConfigUtils.getEnabledFeatures(context).getShowVat();
        // VAT is shown unless a ShowVat feature is present and disables it.
        return showVatFeature == null || showVatFeature.isShowingVatEnabled();
    }

    public static boolean isPoweredByMenuEnabled(Context context) {
        PoweredByMenuEnabledFeature poweredByMenuEnabledFeature = ConfigUtils.getConfig(context).getEnabledFeatures().getPoweredByMenu();
        // Reads through getConfig rather than getEnabledFeatures; an absent feature means false.
        return poweredByMenuEnabledFeature != null && poweredByMenuEnabledFeature.isPoweredByMenuEnabled();
    }

    public static MenuString getPoweredByMenuTitle(Context context) {
        PoweredByMenuEnabledFeature poweredByMenuEnabledFeature = ConfigUtils.getConfig(context).getEnabledFeatures().getPoweredByMenu();
        // Returns null when the feature is absent, so callers must handle a null title.
        return poweredByMenuEnabledFeature != null ? poweredByMenuEnabledFeature.getTitle() : null;
    }

    public static String getFollowAndShareName(Context context) {
        ProfileEnabledFeatures profileEnabledFeatures = ConfigUtils.getEnabledFeatures(context).getProfileEnabledFeatures();
        // Null when the profile features are absent.
        return profileEnabledFeatures != null ? profileEnabledFeatures.getFollowAndShareName(): null;
    }

    public static String getShareMessageUrl(Context context) {
        ProfileEnabledFeatures profileEnabledFeatures = ConfigUtils.getEnabledFeatures(context).getProfileEnabledFeatures();
        // Null when the profile features are absent.
        return profileEnabledFeatures != null ? profileEnabledFeatures.getShareMessageUrl(): null;
    }

    public static String getRequiredFieldString() {
        // Wraps the localized "required" string in parentheses; a value of "Required" gives
        // "(Required)".
        return String.format("(%s)", StringResourceManager.get().getString("required"));
    }

    public static Drawable getCheckboxStateDrawable(Context context) {

        // StateListDrawable picks the first entry whose state set matches the view state, so
        // entries go from most to least specific.
        StateListDrawable resultDrawable = new StateListDrawable();

        resultDrawable.addState(new int[]{android.R.attr.state_checked},
                getDrawableResource(context, R.attr.iconCheckboxActive));
        // An empty state set matches any state, so this catch-all must be added last or it would
        // hide the checked entry.
        resultDrawable.addState(new int[]{},
                getDrawableResource(context, R.attr.iconCheckboxPassive));

        return resultDrawable;
    }

    public static Drawable getCheckboxFullStateDrawable(Context context) {

        StateListDrawable resultDrawable = new StateListDrawable();

        // Checked and enabled shows the active icon; checked but disabled falls through to the
        // expired icon below; unchecked shows the passive icon.
        resultDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                getDrawableResource(context, R.attr.iconCheckboxActive));
        resultDrawable.addState(new int[]{android.R.attr.state_checked},
                getDrawableResource(context, R.attr.iconCheckboxExpired));
        resultDrawable.addState(new int[]{},
                getDrawableResource(context, R.attr.iconCheckboxPassive));

        return resultDrawable;
    }

    public static Drawable getDisabledCheckboxStateDrawable(Context context) {

        StateListDrawable resultDrawable = new StateListDrawable();

        // Variant without an active icon: a checked box shows the expired icon whether or not it
        // is enabled.
        resultDrawable.addState(new int[]{android.R.attr.state_checked},
                getDrawableResource(context, R.attr.iconCheckboxExpired));
        resultDrawable.addState(new int[]{},
                getDrawableResource(context, R.attr.iconCheckboxPassive));

        return resultDrawable;
    }

    public static Drawable getQuantityButtonDrawable(Context context, int nameResource) {
        // Delegates directly, so nameResource must be a theme attribute that references a
        // drawable.
        return getDrawableResource(context, nameResource);
    }

    public static GradientDrawable getBackgroundNotificationItemView(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        Resources res = context.getResources();
        // The margin_8 dimension is converted to whole pixels for the corner radius.
        gradientDrawable.setCornerRadius(res.getDimensionPixelSize(R.dimen.margin_8));
        // Reads the theme's systemInfo attribute directly, so a brand states_info color does not
        // apply here, unlike getSystemInfo.
        int systemInfo = getColorResource(context, R.attr.systemInfo);
        gradientDrawable.setColor(systemInfo);

        return gradientDrawable;
    }

    public static Drawable getBackdropDefault(Context context) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);

        // Brand-aware fill through getBackgroundDefault, so a background_front brand color
        // overrides the theme.
        gradientDrawable.setColor(getBackgroundDefault(context));
        // Sixteen dp is converted to pixels, so the corner radius keeps the same physical size on
        // every screen density.
        gradientDrawable.setCornerRadius(Utils.convertDpToPx(context, 16.0f));

        return gradientDrawable;
    }

    public static BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        // Returns a map marker icon built by rasterizing a drawable resource at its intrinsic
        // size.
        Drawable d = ContextCompat.getDrawable(context, vectorResId);
        // A drawable only paints inside its bounds, so without this call it would draw nothing
        // into the bitmap.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // createBitmap throws IllegalArgumentException when either size is not positive, so the
        // resource needs a positive intrinsic size, as vector drawables declare; a plain color
        // drawable reports -1.
        Bitmap bmp = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bmp));
        // The bitmap is wrapped by MapKit's descriptor factory, which turns it into the descriptor
        // type the map code uses.
        return MapKit.getBitmapDescriptorFactory().fromBitmap(bmp);
    }

    public static Bitmap bitmapFromVector(Context context, int vectorResId) {
        // Same rasterizing steps as bitmapDescriptorFromVector, returning the plain ARGB_8888
        // bitmap.
        Drawable d = ContextCompat.getDrawable(context, vectorResId);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Bitmap bmp = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(bmp));
        return bmp;
    }

    public static Drawable getBackgroundDefaultToColorPressed(Context context) {
        // Builds the same pressed-state background as getBackgroundPoopDrawable; each call returns
        // a new instance, so views do not share one drawable's state.
        return getStateListDrawable(context);
    }

    public static Drawable getBackgroundPoopDrawable(Context context) {
        // Identical result to getBackgroundDefaultToColorPressed.
        return getStateListDrawable(context);
    }

    private static Drawable getStateListDrawable(Context context) {
        StateListDrawable res = new StateListDrawable();
        String colorBackground = BrandResourceManager.get().getColor("background_back");
        String colorBackgroundFront = BrandResourceManager.get().getColor("background_front");
        // background_back, or the theme's backgroundPoop, provides the hue and saturation for the
        // pressed color.
        int backgroundColor = TextUtils.isEmpty(colorBackground) ? getColorResource(context, R.attr.backgroundPoop) : Color.parseColor(colorBackground);
        // background_front, or the theme's backgroundDefault, is the color shown when not pressed.
        int backgroundColorFront = TextUtils.isEmpty(colorBackgroundFront) ? getColorResource(context, R.attr.backgroundDefault) : Color.parseColor(colorBackgroundFront);

        float[] colorHSL = new float[3];
        ColorUtils.colorToHSL(backgroundColor, colorHSL);
        // Keeps hue and saturation but forces lightness to 0.9; for example HSL (210, 0.5, 0.3)
        // becomes (210, 0.5, 0.9), a pale tint of the back color.
        colorHSL[2] = 0.9f; // Change luminance value
        int instensityPrssedColor = ColorUtils.HSLToColor(colorHSL);

        res.mutate();
        // The pressed entry is added before the empty catch-all, otherwise the catch-all would
        // match first and the pressed color would never show.
        res.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(instensityPrssedColor));
        res.addState(new int[]{}, new ColorDrawable(backgroundColorFront));

        return res;
    }

    public static Drawable getMapLabelBorder(Context context) {
        // Resolves the mapLabelBorder theme attribute, so each theme can supply its own border
        // drawable.
        return getDrawableResource(context, R.attr.mapLabelBorder);
    }

    public static Drawable getSkeletonMenuItemDrawable(Context context) {
        // The skeleton placeholder getters below each resolve one theme attribute to the drawable
        // shown while content loads.
        return getDrawableResource(context, R.attr.imageLoadingSkeletonMenuItem);
    }

    public static Drawable getSkeletonMenuHeaderDrawable(Context context) {
        return getDrawableResource(context, R.attr.imageLoadingSkeletonMenuHeader);
    }

    public static Drawable getSkeletonMenuItemQuantityDrawable(Context context) {
        return getDrawableResource(context, R.attr.imageLoadingSkeletonMenuItemQuantity);
    }

    public static Drawable getSkeletonMenuItemPriceLevelDrawable(Context context) {
        return getDrawableResource(context, R.attr.imageLoadingSkeletonMenuItemPriceLevel);
    }
}
