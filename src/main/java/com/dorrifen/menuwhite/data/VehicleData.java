/*
 * Holds a vehicle section's visibility flag, title and info text. All three are set once in the
 * constructor and only read afterwards.
 */
package com.dorrifen.menuwhite.data;

public class VehicleData {
    private boolean isVisible;
    private String title, infoText;

    public VehicleData(boolean isVisible, String title, String infoText){
        this.isVisible = isVisible;
        this.title = title;
        this.infoText = infoText;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public String getTitle() {
        return title;
    }

    public String getInfoText() {
        return infoText;
    }
}
