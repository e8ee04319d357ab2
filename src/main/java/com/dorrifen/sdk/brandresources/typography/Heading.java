/*
 * Holds the heading typography string and a text transformation value, which Gson reads from the
 * JSON key text_transform.
 */
package com.dorrifen.sdk.brandresources.typography;

import com.google.gson.annotations.SerializedName;

public class Heading {

    private String regular;

    @SerializedName("text_transform")
    private String transformation;

    public String getRegular() {
        return regular;
    }

    public String getTransformation() {
        return transformation;
    }
}
