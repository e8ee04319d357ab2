/*
 * Groups the body, heading and button typography settings; the button group sits in the field
 * named buttons.
 */
package com.dorrifen.sdk.brandresources.typography;

public class Typography {

    private Body body;
    private Heading heading;
    private Button buttons;

    public Body getBody() {
        return body;
    }

    public Heading getHeading() {
        return heading;
    }

    public Button getButtons() {
        return buttons;
    }
}
