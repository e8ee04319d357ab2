/*
 * Describes one section of the home screen as read from JSON: which kind of section it is, plus
 * its image, title, description, link, button, heading, list and layout flags. The annotations are
 * Gson's, so JSON keys and enum values map onto these fields and constants by their serialized
 * names. The class only holds data and has no logic of its own.
 */
package com.dorrifen.menuwhite.utils;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.models.home.ButtonConfig;
import com.dorrifen.menuwhite.models.home.MenuHeading;
import com.dorrifen.menuwhite.models.home.MenuLink;
import com.dorrifen.menuwhite.models.home.MenuList;
import com.dorrifen.sdk.brandresources.home.MenuString;

public class HomeConfig {

    private Type type;
    private MenuString image;
    private MenuString title;
    private MenuString description;
    private MenuLink link;
    private ButtonConfig button;
    private MenuHeading heading;
    private MenuList list;
    /**
     * The JSON key has_image fills this field. It has a getter but no setter, so it is set only
     * when the JSON is read.
     */
    @SerializedName("has_image")
    private boolean hasImage;
    private boolean compact;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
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

    public MenuLink getLink() {
        return link;
    }

    public void setLink(MenuLink link) {
        this.link = link;
    }

    public ButtonConfig getButton() {
        return button;
    }

    public void setButton(ButtonConfig button) {
        this.button = button;
    }

    public MenuHeading getHeading() {
        return heading;
    }

    public void setHeading(MenuHeading heading) {
        this.heading = heading;
    }

    public MenuList getList() {
        return list;
    }

    public void setList(MenuList list) {
        this.list = list;
    }

    public boolean hasImage() {
        return hasImage;
    }

    public boolean isCompact() {
        return compact;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * Each constant is read from the lower-case, underscored string in its annotation, for example
     * "venue_list" becomes VENUE_LIST. When Gson meets a string that is not in this list, type
     * ends up null.
     */
    public enum Type {
        @SerializedName("hero")
        HERO,

        @SerializedName("big_image_list")
        BIG_IMAGE_LIST,

        @SerializedName("medium_image_list")
        MEDIUM_IMAGE_LIST,

        @SerializedName("venue_list")
        VENUE_LIST,

        @SerializedName("text_view")
        TEXT_VIEW,

        @SerializedName("loyalty_points_header")
        LOYALTY_POINTS_HEADER,

        @SerializedName("reward_tier")
        REWARD_TIER,

        @SerializedName("referral_share")
        REFERRAL_SHARE,

        @SerializedName("powered_by_menu")
        POWERED_BY_MENU,

        @SerializedName("receipt_list")
        RECEIPT_LIST,

        @SerializedName("currency_balance")
        CURRENCY_BALANCE,

        @SerializedName("base_reward")
        BASE_REWARD,
    }
}
