/*
 * Pairs a heading title with an optional MenuLink. It has plain accessors only.
 */
package com.dorrifen.menuwhite.models.home;

import com.dorrifen.sdk.brandresources.home.MenuString;

public class MenuHeading {
    private MenuString title;
    private MenuLink link;

    public MenuString getTitle() {
        return title;
    }

    public void setTitle(MenuString title) {
        this.title = title;
    }

    public MenuLink getLink() {
        return link;
    }

    public void setLink(MenuLink link) {
        this.link = link;
    }
}
