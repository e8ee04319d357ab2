/*
 * Holds a method string and a URL, readable only through getters.
 */
package com.dorrifen.sdk.models;

public class Link {

    private String method;
    private String url;

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

}
