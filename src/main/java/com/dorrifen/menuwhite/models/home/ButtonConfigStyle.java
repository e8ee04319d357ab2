/*
 * Holds button colours as the strings read from JSON and parses them into ARGB ints on each getter
 * call, using Color.parseColor. For example, "#FF0000" gives 0xFFFF0000. parseColor accepts
 * #RRGGBB, #AARRGGBB and a set of colour names, and throws IllegalArgumentException for any other
 * value. Each colour therefore has to be valid by the time its getter is called.
 */
package com.dorrifen.menuwhite.models.home;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class ButtonConfigStyle {
    @SerializedName("background_color")
    private String backgroundColor;
    /**
     * The JSON key is spelled background_presses_color, and the config must use that exact
     * spelling for this field to be filled.
     */
    @SerializedName("background_presses_color")
    private String backgroundPressesColor;
    @SerializedName("text_color")
    private String textColor;
    @SerializedName("text_pressed_color")
    private String textPressedColor;

    public int getBackgroundColor() {
        return Color.parseColor(backgroundColor);
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBackgroundPressesColor() {
        return Color.parseColor(backgroundPressesColor);
    }

    public void setBackgroundPressesColor(String backgroundPressesColor) {
        this.backgroundPressesColor = backgroundPressesColor;
    }

    public int getTextColor() {
        return Color.parseColor(textColor);
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public int getTextPressedColor() {
        return Color.parseColor(textPressedColor);
    }

    public void setTextPressedColor(String textPressedColor) {
        this.textPressedColor = textPressedColor;
    }
}
