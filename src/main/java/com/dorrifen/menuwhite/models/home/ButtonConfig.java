/*
 * Describes a configurable button: its action, its title as a MenuString, and its colour style.
 * Only the title getter adds any logic.
 */
package com.dorrifen.menuwhite.models.home;

import com.dorrifen.sdk.brandresources.home.MenuString;

public class ButtonConfig {
    private MenuAction action;
    private MenuString title;
    private ButtonConfigStyle style;

    public MenuAction getAction() {
        return action;
    }

    public void setAction(MenuAction action) {
        this.action = action;
    }

    /**
     * Returns null both when title is missing and when its string is null, so a caller cannot tell
     * the two cases apart.
     */
    public String getTitle() {
        if (title != null && title.getString() != null) {
            return title.getString();
        }
        return null;
    }

    public void setTitle(MenuString title) {
        this.title = title;
    }

    public ButtonConfigStyle getStyle() {
        return style;
    }

    public void setStyle(ButtonConfigStyle style) {
        this.style = style;
    }
}
