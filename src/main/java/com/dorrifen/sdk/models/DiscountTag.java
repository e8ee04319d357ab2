/*
 * Represents a discount tag that Gson reads from JSON and that Android passes between components
 * as a Parcelable. Display code should call getName, which prefers a non-empty translated name
 * over the raw one. Identity rests on id alone, so sets and maps treat tags with the same id as
 * one entry. writeToParcel fixes the field order that both the Parcel constructor and
 * readFromParcel must follow.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountTag implements Parcelable, Serializable {
    private int id;
    private String name;

    @SerializedName("is_visible")
    private boolean isVisible;

    private Translation translations;

    private int position;

    @SerializedName("is_primary")
    private boolean isPrimary;

    /**
     * isPrimary is not a parameter, so a tag built here is not primary until setIsPrimary(true) is
     * called.
     */
    public DiscountTag(int id, String name, boolean isVisible, Translation translations, int position) {
        this.id = id;
        this.name = name;
        this.isVisible = isVisible;
        this.translations = translations;
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A null or empty translated name falls back to name. For example, translations whose name is
     * "" plus a name of "Lunch" gives "Lunch".
     */
    public String getName() {
        if (translations != null && translations.getName() != null && !translations.getName().isEmpty()) {
            return translations.getName();
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public Translation getTranslations() {
        return translations;
    }

    public void setTranslations(Translation translations) {
        this.translations = translations;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    public void setIsPrimary(boolean isPrimary) {
        this.isPrimary = isPrimary;
    }

    /**
     * Two tags with the same id are equal even when the other fields differ; hashCode is
     * overridden to match.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof DiscountTag && ((DiscountTag) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeByte(this.isVisible ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.translations, flags);
        dest.writeInt(this.position);
        dest.writeByte(this.isPrimary ? (byte) 1 : (byte) 0);
    }

    /**
     * Refills this existing instance in place from the stream, unlike CREATOR, which builds a new
     * one. It has to read the six values in writeToParcel's order.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.name = source.readString();
        this.isVisible = source.readByte() != 0;
        this.translations = source.readParcelable(Translation.class.getClassLoader());
        this.position = source.readInt();
        this.isPrimary = source.readByte() != 0;
    }

    /**
     * Repeats readFromParcel's reads, so any change to writeToParcel must be made in all three
     * places.
     */
    protected DiscountTag(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.isVisible = in.readByte() != 0;
        this.translations = in.readParcelable(Translation.class.getClassLoader());
        this.position = in.readInt();
        this.isPrimary = in.readByte() != 0;
    }

    public static final Creator<DiscountTag> CREATOR = new Creator<DiscountTag>() {
        @Override
        public DiscountTag createFromParcel(Parcel source) {
            return new DiscountTag(source);
        }

        @Override
        public DiscountTag[] newArray(int size) {
            return new DiscountTag[size];
        }
    };
}
