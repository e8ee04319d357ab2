package com.dorrifen.sdk.pushnotifications.models;

import android.net.Uri;

/**
 * A received push: its custom payload, the message text and an optional image.
 */
public class NotificationMessage {

    private Custom custom;
    private String message;
    /**
     * Holds a Uri, not a String, despite the name. It stays null unless setImageUrl is called.
     */
    private Uri imageUrl;

    public Custom getCustom() {
        return custom;
    }

    public void setCustom(Custom custom) {
        this.custom = custom;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Uri getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(Uri imageUrl) {
        this.imageUrl = imageUrl;
    }
}
