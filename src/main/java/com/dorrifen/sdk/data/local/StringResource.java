package com.dorrifen.sdk.data.local;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One translated string. The compound key is key-language, the form the string cache uses.
 */
@Entity(tableName = "string_resources")
public class StringResource {

    @PrimaryKey
    @NonNull
    public String compoundKey;
    public String key;
    public String language;
    public String value;

    public StringResource(String key, String language, String value) {
        // Key "title" with language "en" gives "title-en"; a null language gives "title-null".
        this.compoundKey = key + "-" + language;
        this.key = key;
        this.language = language;
        this.value = value;
    }
}
