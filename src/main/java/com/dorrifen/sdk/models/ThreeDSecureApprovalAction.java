package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * A 3D Secure action decoded from the approval JSON, with the processor's camelCase keys.
 */
public class ThreeDSecureApprovalAction {

    /**
     * Null when the JSON type is none of the three SerializedName strings, since Gson leaves
     * unknown enum values null.
     */
    private ThreeDSActionType type;
    private String url;
    private String method;
    private String token;
    /**
     * These fields have no SerializedName, so the JSON keys must match the field names exactly.
     */
    private String paymentData;
    private String paymentMethodType;

    public ThreeDSActionType getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getToken() {
        return token;
    }

    public String getPaymentData() {
        return paymentData;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    /**
     * The value is the action type string the action component expects.
     */
    public enum ThreeDSActionType {
        @SerializedName("redirect") REDIRECT_ACTION("redirect"),
        @SerializedName("threeDS2Fingerprint") FINGERPRINT_ACTION("threeDS2Fingerprint"),
        @SerializedName("threeDS2Challenge") CHALLENGE_ACTION("threeDS2Challenge");

        /**
         * This equals the SerializedName string, so getValue and the JSON name must change
         * together.
         */
        private final String value;

        ThreeDSActionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
