/*
 * Package-private record of a concept's id, type id, reference type, point input type and tray
 * charge flag, filled by Gson from snake_case keys. It can be rebuilt from a Parcel through
 * CREATOR, which reads the fields in the same order writeToParcel writes them. Only classes in
 * com.dorrifen.sdk.models can name this type.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

class Concept implements Parcelable{

    private int id;

    /**
     * Kept as a raw int code, whereas Channel maps its type_id to an enum.
     */
    @SerializedName("type_id")
    private int typeId;

    @SerializedName("reference_type")
    private String referenceType;

    @SerializedName("singular_point_input_type")
    private String singularPointInputType;

    @SerializedName("use_tray_charge")
    private boolean useTrayCharge;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public String getSingularPointInputType() {
        return singularPointInputType;
    }

    public void setSingularPointInputType(String singularPointInputType) {
        this.singularPointInputType = singularPointInputType;
    }

    public boolean isUseTrayCharge() {
        return useTrayCharge;
    }

    public void setUseTrayCharge(boolean useTrayCharge) {
        this.useTrayCharge = useTrayCharge;
    }

    /**
     * Write order is two ints, two strings, then the boolean as one byte; the Parcel constructor
     * must read them in the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.typeId);
        dest.writeString(this.referenceType);
        dest.writeString(this.singularPointInputType);
        dest.writeByte(this.useTrayCharge ? (byte) 1 : (byte) 0);
    }

    public Concept() {
    }

    protected Concept(Parcel in) {
        this.id = in.readInt();
        this.typeId = in.readInt();
        this.referenceType = in.readString();
        this.singularPointInputType = in.readString();
        // Any non-zero byte reads as true, matching the 1 that writeToParcel writes for true.
        this.useTrayCharge = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Concept> CREATOR = new Creator<Concept>() {
        @Override
        public Concept createFromParcel(Parcel source) {
            return new Concept(source);
        }

        @Override
        public Concept[] newArray(int size) {
            return new Concept[size];
        }
    };
}
