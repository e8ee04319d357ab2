/*
 * Maps the location type string on SDK Properties to ROOM, TABLE or SEAT, and gives each constant
 * a display name looked up by its lowercase key.
 */
package com.dorrifen.menuwhite.modelenums;

import androidx.annotation.Nullable;

import com.dorrifen.sdk.models.Properties;
import com.dorrifen.sdk.resources.StringResourceManager;

public enum LocationTypeEnum {
    ROOM("room"),
    TABLE("table"),
    SEAT("seat");

    private String locationType;

    public String getName() {
        // Falls back to the raw key, e.g. "seat", when no StringResourceManager is set.
        return StringResourceManager.get() != null ? StringResourceManager.get().getString(locationType) : locationType;
    }

    LocationTypeEnum(String locationType) {
        this.locationType = locationType;
    }

    public static LocationTypeEnum getLocationType(@Nullable Properties properties) {
        // TABLE is the result for null properties, a null type or an unknown value; case is
        // ignored, so "Room" gives ROOM.
        LocationTypeEnum locationTypeEnum = TABLE;
        if (properties != null && properties.getLocationType() != null) {
            switch (properties.getLocationType().toLowerCase()) {
                case "room":
                    locationTypeEnum = ROOM;
                    break;
                case "table":
                    locationTypeEnum = TABLE;
                    break;
                case "seat":
                    locationTypeEnum = SEAT;
                    break;
            }
        }
        return locationTypeEnum;
    }
}
