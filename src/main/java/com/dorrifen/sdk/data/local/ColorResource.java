package com.dorrifen.sdk.data.local;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One brand color. The compound key is the color key, followed by "_" and the name when the color
 * is one of a group (e.g. "background_back").
 */
@Entity(tableName = "color_resources")
public class ColorResource {

    @PrimaryKey
    @NonNull
    String compoundKey;
    String key;
    String name;
    String value;

    public ColorResource(String key, String name, String value) {
        // The same key with different names gives separate rows; a null name uses the key alone.
        this.compoundKey = name == null ? key : key + "_" + name;
        this.key = key;
        this.name = name;
        this.value = value;
    }

    @NonNull
    public String getCompoundKey() {
        return compoundKey;
    }

    public String getValue() {
        return value;
    }
}
