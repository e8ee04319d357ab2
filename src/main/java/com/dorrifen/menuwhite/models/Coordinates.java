/*
 * Holds one float triple set through its three setters and turns it into a JSON object with the
 * keys "x", "y" and "z". Any axis that was never set is 0.
 */
package com.dorrifen.menuwhite.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One x, y, z sensor reading.
 */
public class Coordinates {
    private float x;
    private float y;
    private float z;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

    /**
     * Each float is widened to double by JSONObject.put(String, double), which throws
     * JSONException for NaN or infinite values.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("x", x);
        json.put("y", y);
        json.put("z", z);
        return json;
    }
}
