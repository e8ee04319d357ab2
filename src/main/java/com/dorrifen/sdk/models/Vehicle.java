/*
 * Gson model of a vehicle whose two multi-word JSON keys map onto renamed fields; apart from plain
 * getters it only builds one display line from the three text details.
 */
package com.dorrifen.sdk.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's vehicle for curbside pickup.
 */
public class Vehicle {

    private long id;

    @SerializedName("brand_and_model")
    private String brandModel;

    private String color;

    @SerializedName("license_plate_number")
    private String licensePlateNumber;

    public long getId() {
        return id;
    }

    public String getBrandModel() {
        return brandModel;
    }

    public String getColor() {
        return color;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    /**
     * The non-empty details joined by ", ", e.g. "Fiat Panda, Red, AB123CD".
     */
    public String getInfo() {
        List<String> parts = new ArrayList<>();
        for (String part : new String[]{brandModel, color, licensePlateNumber}) {
            // TextUtils.isEmpty treats null and "" alike, so a null colour gives "Fiat Panda,
            // AB123CD", and a vehicle with no details gives an empty string.
            if (!TextUtils.isEmpty(part)) {
                parts.add(part);
            }
        }
        return TextUtils.join(", ", parts);
    }
}
