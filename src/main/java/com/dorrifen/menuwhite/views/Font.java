/*
 * Maps each text role to an asset path under "fonts/". Body, button and heading roles take the
 * file name from the typography that ConfigUtils returns when it is set, and otherwise use a fixed
 * name. ICON_FONT uses the icon font's food type name. HEADING_DEFAULT and ICON_IDLE are always
 * fixed. The enum implements FontInterface, as MenuFont does, so callers can resolve either kind
 * of font through getFontAbsolutePath.
 */
package com.dorrifen.menuwhite.views;

import android.content.Context;
import android.text.TextUtils;

import com.dorrifen.menuwhite.utils.ConfigUtils;
import com.dorrifen.sdk.brandresources.typography.IconFont;
import com.dorrifen.sdk.brandresources.typography.Typography;

public enum Font implements FontInterface {

    HEADING,
    BODY_BOLD,
    BODY_SEMIBOLD,
    BODY_REGULAR,
    BUTTON_BOLD,
    BUTTON_REGULAR,

    ICON_FONT,
    ICON_IDLE,
    HEADING_DEFAULT;


    @Override
    public String getFontAbsolutePath(Context context) {
        // All nine constants have a case, so this empty start value is always replaced before the
        // return.
        String fontFileName = "";
        // The typography may be null. Every case checks it and the needed section before reading,
        // and an empty configured name counts as absent.
        Typography typography = ConfigUtils.getTypography(context);

        switch (this) {
            case BODY_REGULAR:
                fontFileName = "Regular.ttf";
                // Example: a configured body regular name "Brand.ttf" gives "fonts/Brand.ttf".
                // Without one, the result is "fonts/Regular.ttf".
                if (typography != null && typography.getBody() != null && !TextUtils.isEmpty(typography.getBody().getRegular())) {
                    fontFileName = typography.getBody().getRegular();
                }
                break;
            case BODY_SEMIBOLD:
                fontFileName = "SemiBold.ttf";
                if (typography != null && typography.getBody() != null && !TextUtils.isEmpty(typography.getBody().getSemibold())) {
                    fontFileName = typography.getBody().getSemibold();
                }
                break;
            case BODY_BOLD:
                fontFileName = "Bold.ttf";
                if (typography != null && typography.getBody() != null && !TextUtils.isEmpty(typography.getBody().getBold())) {
                    fontFileName = typography.getBody().getBold();
                }
                break;
            case BUTTON_REGULAR:
                // This shares the fallback file with BODY_REGULAR but reads the buttons section of
                // the typography.
                fontFileName = "Regular.ttf";
                if (typography != null && typography.getButtons() != null && !TextUtils.isEmpty(typography.getButtons().getRegular())) {
                    fontFileName = typography.getButtons().getRegular();
                }
                break;
            case BUTTON_BOLD:
                fontFileName = "Bold.ttf";
                if (typography != null && typography.getButtons() != null && !TextUtils.isEmpty(typography.getButtons().getBold())) {
                    fontFileName = typography.getButtons().getBold();
                }
                break;
            case HEADING:
                // HEADING checks the same three conditions as the other roles, written as the
                // inverse test.
                if (typography == null || typography.getHeading() == null || TextUtils.isEmpty(typography.getHeading().getRegular())) {
                    fontFileName = "Heading.ttf";
                } else {
                    fontFileName = typography.getHeading().getRegular();
                }
                break;
            case HEADING_DEFAULT:
                fontFileName = "HeadingDefault.ttf";
                break;
            case ICON_FONT:
                // getIconFontName is called twice here. Each call queries ConfigUtils again.
                if (!TextUtils.isEmpty(getIconFontName(context))) {
                    fontFileName = (getIconFontName(context));
                } else {
                    fontFileName = ("iconfont.otf");
                }
                break;
            case ICON_IDLE:
                fontFileName = "icon_idle_font.ttf";
                break;
        }

        // The prefix is added in every case, so the result is a relative path with no leading
        // slash.
        return "fonts/" + fontFileName;
    }


    /**
     * Returns "" when no icon font is configured. A null food type is also treated as empty by the
     * caller's TextUtils.isEmpty check.
     */
    private String getIconFontName(Context context) {
        IconFont iconFont = ConfigUtils.getIconFont(context);
        if (iconFont != null) {
            return iconFont.getFoodType();
        } else {
            return "";
        }
    }


}
