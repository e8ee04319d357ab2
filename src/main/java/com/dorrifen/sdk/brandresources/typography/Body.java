/*
 * Holds the body typography strings for the regular, bold and semibold weights, read through
 * getters only.
 */
package com.dorrifen.sdk.brandresources.typography;

public class Body {

    private String regular;
    private String bold;
    private String semibold;

    public String getRegular() {
        return regular;
    }

    public String getBold() {
        return bold;
    }

    public String getSemibold() {
        return semibold;
    }

}
