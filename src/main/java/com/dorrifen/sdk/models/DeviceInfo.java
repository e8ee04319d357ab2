/*
 * Holds a notification token and a fingerprint session id that Gson writes under snake_case keys;
 * the constructor sets the token and the setter sets the session id.
 */
package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * Device details sent with sign-in and payment requests.
 */
public class DeviceInfo {

    @SerializedName("notification_token")
    private String notificationToken;

    @SerializedName("fingerprint_session_id")
    private String fingerprintSessionId;

    public DeviceInfo() {
    }

    public DeviceInfo(String notificationToken) {
        this.notificationToken = notificationToken;
    }

    public void setFingerprintSessionId(String fingerprintSessionId) {
        this.fingerprintSessionId = fingerprintSessionId;
    }
}
