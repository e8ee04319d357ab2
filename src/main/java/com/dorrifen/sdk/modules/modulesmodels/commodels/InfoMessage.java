package com.dorrifen.sdk.modules.modulesmodels.commodels;

/**
 * Message the server sends with a response for the user: a title and a body.
 */
public class InfoMessage {

    /**
     * Either field is null when the server leaves it out.
     */
    private String title;
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
