/*
 * Holds three strings for the profile page, each read by Gson from its snake_case key, with plain
 * getters and setters and no checks on content.
 */
package com.dorrifen.sdk.brandresources.enabledfeatures;

import com.google.gson.annotations.SerializedName;

/**
 * This class describes settings for the user profile page
 */
public class ProfileEnabledFeatures {

    /**
     * Any of these stays null when its key is missing, and the setters store null or empty text
     * unchanged.
     */
    @SerializedName("share_message_url")
    private String shareMessageUrl;

    @SerializedName("contact_url")
    private String contactUrl;

    @SerializedName("follow_and_share_name")
    private String followAndShareName;

    public String getShareMessageUrl() {
        return shareMessageUrl;
    }

    public void setShareMessageUrl(String shareMessageUrl) {
        this.shareMessageUrl = shareMessageUrl;
    }

    public String getContactUrl() {
        return contactUrl;
    }

    public void setContactUrl(String contactUrl) {
        this.contactUrl = contactUrl;
    }

    public String getFollowAndShareName() {
        return followAndShareName;
    }

    public void setFollowAndShareName(String followAndShareName) {
        this.followAndShareName = followAndShareName;
    }
}
