/*
 * Pairs a link title with the MenuAction to run when the link is used. It has plain accessors
 * only.
 */
package com.dorrifen.menuwhite.models.home;

import com.dorrifen.sdk.brandresources.home.MenuString;

public class MenuLink {
    private MenuString title;
    private MenuAction action;

    public MenuString getTitle() {
        return title;
    }

    public void setTitle(MenuString title) {
        this.title = title;
    }

    public MenuAction getAction() {
        return action;
    }

    public void setAction(MenuAction action) {
        this.action = action;
    }
}
