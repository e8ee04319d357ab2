/*
 * Represents one social network link read by Gson: a display title, a username and a network type.
 * The nested Type enum holds the constants for each network: image and icon keys, a web URL
 * pattern, an analytics label, an app deep-link pattern, an optional Android package to launch and
 * an accessibility identifier. SocialNetwork passes each getter through to its type and fills the
 * username into the patterns that take one.
 */
package com.dorrifen.sdk.brandresources.socialnetworks;

import com.google.gson.annotations.SerializedName;

public class SocialNetwork {

    private String title;

    @SerializedName("username")
    private String userName;

    private Type type;

    public String getName() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * This getter and every one after it calls into type, so each throws NullPointerException when
     * type is null. That happens when the field was never set or when Gson met a JSON value that
     * matches no constant.
     */
    public String getImageName() {
        return type.getImageName();
    }

    public String getUrlIconKey() {
        return type.getUrlIconKey();
    }

    public String getUrl() {
        return type.getUrl(userName);
    }

    public String getAnalyticsName() {
        return type.getAnalyticsName();
    }

    /**
     * May be null, since TIKTOK has no scheme. For SPOTIFY and "abc" this gives
     * "spotify:artist:abc".
     */
    public String getUrlScheme() {
        return type.getUrlScheme(userName);
    }

    /**
     * Only INSTAGRAM names a package; every other constant returns null.
     */
    public String getLaunchPackage() {
        return type.getLaunchPackage();
    }

    public String getAccessibilityIdentifier() {
        return type.getAccessibilityIdentifier();
    }

    public void setType(Type type) {
        this.type = type;
    }

    public enum Type {
        @SerializedName("twitter")
        TWITTER("twitter", "twitter", "https://twitter.com/%s", "Twitter",
                "twitter://user?screen_name=%s", null,"twitter_cell"),

        @SerializedName("facebook")
        FACEBOOK("facebook", "facebook", "https://www.facebook.com/%s", "Facebook",
                "fb://facewebmodal/f?href=https://www.facebook.com/%s", null, "fb_cell"),

        @SerializedName("instagram")
        INSTAGRAM("instagram", "instagram", "https://www.instagram.com/%s/", "Instagram",
                "http://instagram.com/_u/%s", "com.instagram.android", "instagram_cell"),

        @SerializedName("linkedin")
        LINKEDIN("linkedin", "linkedin", "https://ch.linkedin.com/company/%s", "Linkedin",
                "linkedin://company/%s/", null, "linkedIn_cell"),

        @SerializedName("youtube")
        YOUTUBE("youtube", "youtube", "https://www.youtube.com/%s", "Youtube",
                "youtube://www.youtube.com/%s", null, "youTube_cell"),

        @SerializedName("tiktok")
        TIKTOK("tiktok", "tiktok", "https://www.tiktok.com/%s", "TikTok",
                null, null, "tikTok_cell"),

        @SerializedName("spotify")
        SPOTIFY("spotify", "spotify", "https://open.spotify.com/artist/%s", "Spotify",
                "spotify:artist:%s", null, "spotify_cell");

        private String imageName;
        private String urlIconKey;
        private String url;
        private String analyticsName;
        private String urlScheme;
        private String launchPackage;
        private final String accessibilityIdentifier;

        /**
         * Arguments follow the field order: imageName, urlIconKey, url pattern, analyticsName,
         * urlScheme pattern, launchPackage, accessibilityIdentifier. Each pattern has one %s for
         * the username.
         */
        Type(String imageName, String urlIconKey, String url, String analyticsName,
             String urlScheme, String launchPackage, String accessibilityIdentifier) {
            this.imageName = imageName;
            this.urlIconKey = urlIconKey;
            this.url = url;
            this.analyticsName = analyticsName;
            this.urlScheme = urlScheme;
            this.launchPackage = launchPackage;
            this.accessibilityIdentifier = accessibilityIdentifier;
        }

        public String getImageName() {
            return imageName;
        }

        public String getUrlIconKey() {
            return urlIconKey;
        }

        public String getAnalyticsName() {
            return analyticsName;
        }

        public String getLaunchPackage() {
            return launchPackage;
        }

        public String getUrl(String username) {
            // String.format puts the username in place of %s. A null username becomes the text
            // "null" in the result.
            return url != null ? String.format(url, username) : null;
        }

        public String getUrlScheme(String username) {
            return urlScheme != null ? String.format(urlScheme, username) : null;
        }

        public String getAccessibilityIdentifier() {
            return accessibilityIdentifier;
        }
    }
}
