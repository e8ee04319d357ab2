/*
 * Holds a set of has_* boolean flags read from JSON, each false when its key is missing, plus one
 * MenuListGroup. The getters use the form hasX(), not isX().
 */
package com.dorrifen.menuwhite.models.home;

import com.google.gson.annotations.SerializedName;

public class MenuList {
    @SerializedName("has_image")
    private boolean hasImage;
    @SerializedName("has_title")
    private boolean hasTitle;
    @SerializedName("has_description")
    private boolean hasDescription;
    @SerializedName("has_info")
    private boolean hasInfo;
    @SerializedName("has_tag")
    private boolean hasTag;
    /**
     * There is no SerializedName here, so Gson reads this field from the "group" key.
     */
    private MenuListGroup group;

    public boolean hasImage() {
        return hasImage;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public boolean hasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public boolean hasDescription() {
        return hasDescription;
    }

    public void setHasDescription(boolean hasDescription) {
        this.hasDescription = hasDescription;
    }

    public boolean hasInfo() {
        return hasInfo;
    }

    public void setHasInfo(boolean hasInfo) {
        this.hasInfo = hasInfo;
    }

    public boolean hasTag() {
        return hasTag;
    }

    public void setHasTag(boolean hasTag) {
        this.hasTag = hasTag;
    }

    public MenuListGroup getGroup() {
        return group;
    }

    /**
     * Despite its plural name, this setter assigns the single group field.
     */
    public void setGroups(MenuListGroup group) {
        this.group = group;
    }
}
