package com.dorrifen.sdk.models;

import com.google.gson.annotations.SerializedName;

/**
 * A step the app must take for a payment, e.g. open a redirect URL or post the params to a
 * tokenization URL.
 */
public class Action {

    /**
     * May be null for an unknown type, and switching on null throws.
     */
    private Type type;
    private String url;
    private String params;
    private Link link;

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getParams() {
        return params;
    }

    public Link getLink() {
        return link;
    }

    /**
     * Gson maps other type strings to null.
     */
    public enum Type {
        @SerializedName("redirect") REDIRECT,
        @SerializedName("create_token") CREATE_TOKEN
    }
}
