// Stand-in for Braze's event properties (see com/braze/Braze.java); nothing is kept.
package com.braze.models.outgoing;

public class BrazeProperties {

    public void addProperty(String key, Object value) {
    }
}
