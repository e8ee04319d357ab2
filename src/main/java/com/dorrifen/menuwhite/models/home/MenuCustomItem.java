/*
 * Describes one custom home item made of an image, title and description as MenuStrings, plus a
 * MenuAction. It can be made in two ways. Gson uses the public no-arg constructor and then sets
 * the fields. Code can chain calls on Builder and call build(), which hands the builder to the
 * private constructor. Any field that was never set stays null either way.
 */
package com.dorrifen.menuwhite.models.home;

import com.dorrifen.sdk.brandresources.home.MenuString;

public class MenuCustomItem {

    private MenuString image;
    private MenuString title;
    private MenuString description;
    private MenuAction action;

    /**
     * Gson uses this no-arg constructor when it parses an item from JSON.
     */
    public MenuCustomItem() {

    }

    /**
     * Copies each builder field through the public setters. The item holds the same MenuString and
     * MenuAction references as the builder, not copies of them.
     */
    private MenuCustomItem(Builder builder) {
        setImage(builder.image);
        setTitle(builder.title);
        setDescription(builder.description);
        setAction(builder.action);
    }

    public MenuString getImage() {
        return image;
    }

    public void setImage(MenuString image) {
        this.image = image;
    }

    public MenuString getTitle() {
        return title;
    }

    public void setTitle(MenuString title) {
        this.title = title;
    }

    public MenuString getDescription() {
        return description;
    }

    public void setDescription(MenuString description) {
        this.description = description;
    }

    public MenuAction getAction() {
        return action;
    }

    public void setAction(MenuAction action) {
        this.action = action;
    }

    /**
     * Each setter returns the builder so the calls can be chained. build() can be called more than
     * once, and each call returns a new item that shares the same field references.
     */
    public static class Builder {
        private MenuString image;
        private MenuString title;
        private MenuString description;
        private MenuAction action;


        public Builder setImage(MenuString image) {
            this.image = image;
            return this;
        }

        public Builder setTitle(MenuString title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(MenuString description) {
            this.description = description;
            return this;
        }

        public Builder setAction(MenuAction action) {
            this.action = action;
            return this;
        }

        public MenuCustomItem build() {
            return new MenuCustomItem(this);
        }
    }
}
