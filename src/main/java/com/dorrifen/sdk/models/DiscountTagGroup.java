/*
 * Groups DiscountTag objects under a name, read by Gson from the discount_tags key. The
 * constructor sets only the list, so name, translations and isVisible keep their defaults until
 * deserialization fills them.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscountTagGroup {
    private String name;

    @SerializedName("discount_tags")
    private List<DiscountTag> discountTagList;

    private Translation translations;

    @SerializedName("is_visible")
    private boolean isVisible;

    public DiscountTagGroup(List<DiscountTag> discountTagList) {
        this.discountTagList = discountTagList;
    }

    public List<DiscountTag> getDiscountTagList() {
        return discountTagList;
    }

    public void setDiscountTagList(List<DiscountTag> discountTagList) {
        this.discountTagList = discountTagList;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public String getName() {
        return name;
    }
}
