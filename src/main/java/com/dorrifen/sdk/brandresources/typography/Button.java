/*
 * Holds the button typography strings for the regular and bold weights.
 */
package com.dorrifen.sdk.brandresources.typography;

public class Button {

    private String regular;
    private String bold;

    public String getRegular() {
        return regular;
    }

    public String getBold() {
        return bold;
    }

}
