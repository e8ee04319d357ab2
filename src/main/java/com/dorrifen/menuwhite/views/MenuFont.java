/*
 * Fixed menu font weights, each mapped to a file under "fonts/". Unlike Font, the Context is
 * ignored.
 */
package com.dorrifen.menuwhite.views;

import android.content.Context;

public enum MenuFont implements FontInterface {
    REGULAR("MenuFontRegular.ttf"),
    SEMIBOLD("MenuFontSemiBold.ttf"),
    BOLD("MenuFontBold.ttf");

    String name;

    MenuFont(String name) {
        this.name = name;
    }

    @Override
    public String getFontAbsolutePath(Context context) {
        return "fonts/" + name;
    }
}
