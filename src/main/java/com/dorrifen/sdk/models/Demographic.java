/*
 * Holds one demographic field definition and its value, filled by Gson from the snake_case JSON
 * keys in the annotations and passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the same nine fields in the same order and types, and CREATOR
 * is how Android rebuilds an instance from that stream. typeId stays a raw int that
 * DemographicType.getType can turn into a named type, and isNumeric checks the format string
 * against DemographicFormat.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Demographic implements Parcelable {

    public enum DemographicType {
        BIRTHDAY,
        IDENTIFICATION_NUMBER,
        COMPANY_NAME,
        UNKNOWN;

        /**
         * Maps a type id to a constant: 1, 2 and 3 give BIRTHDAY, IDENTIFICATION_NUMBER and
         * COMPANY_NAME. Any other int, including 0 from an unset typeId, gives UNKNOWN instead of
         * failing.
         */
        public static DemographicType getType(int value) {
            switch (value) {
                case 1:
                    return BIRTHDAY;
                case 2:
                    return IDENTIFICATION_NUMBER;
                case 3:
                    return COMPANY_NAME;
                default:
                    return UNKNOWN;
            }
        }
    }

    private long id;

    @SerializedName(value = "brand_id")
    private long brandId;

    @SerializedName(value = "reference_type")
    private String referenceType;

    @SerializedName(value = "type_id")
    private int typeId;

    @SerializedName(value = "is_required")
    private boolean isRequired;

    @SerializedName(value = "is_enabled")
    private boolean isEnabled;

    @SerializedName(value = "demographic_id")
    private long demographicId;

    @SerializedName(value = "value")
    private String demographicValue;

    /**
     * This class has no setter for format, so only Gson or the Parcel constructor sets it, and
     * isNumeric depends on what the JSON sent.
     */
    @SerializedName(value = "format")
    private String format;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public boolean isRequired() {
        return isRequired;
    }

    public void setRequired(boolean required) {
        isRequired = required;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * True only when format is exactly "Numeric", case-sensitive. A null format, "numeric" or
     * "Alphanumeric" all give false, and no exception is thrown because equals is called on the
     * constant, not on the field.
     */
    public boolean isNumeric() {
        return DemographicFormat.NUMERIC.value.equals(format);
    }

    public long getDemographicId() {
        return demographicId;
    }

    public void setDemographicId(long demographicId) {
        this.demographicId = demographicId;
    }

    public String getDemographicValue() {
        return demographicValue;
    }

    public void setDemographicValue(String demographicValue) {
        this.demographicValue = demographicValue;
    }

    public Demographic() {}

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.brandId);
        dest.writeString(this.referenceType);
        dest.writeInt(this.typeId);
        // Each boolean takes one byte, 1 for true and 0 for false. The constructor treats any
        // nonzero byte as true.
        dest.writeByte(this.isRequired ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEnabled ? (byte) 1 : (byte) 0);
        // format is written last, so after a Parcel round trip isNumeric() returns the same
        // result.
        dest.writeString(this.demographicValue);
        dest.writeLong(this.demographicId);
        dest.writeString(this.format);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. If either side is reordered,
     * every later field shifts and the object comes back corrupted.
     */
    protected Demographic(Parcel in) {
        this.id = in.readLong();
        this.brandId = in.readLong();
        this.referenceType = in.readString();
        this.typeId = in.readInt();
        this.isRequired = in.readByte() != 0;
        this.isEnabled = in.readByte() != 0;
        this.demographicValue = in.readString();
        this.demographicId = in.readLong();
        this.format = in.readString();
    }

    public static final Parcelable.Creator<Demographic> CREATOR = new Parcelable.Creator<Demographic>() {
        @Override
        public Demographic createFromParcel(Parcel source) {
            return new Demographic(source);
        }

        @Override
        public Demographic[] newArray(int size) {
            return new Demographic[size];
        }
    };

    public enum DemographicFormat {
        NUMERIC("Numeric"),
        ALPHANUMERIC("Alphanumeric");

        private final String value;

        DemographicFormat(String value) {
            this.value = value;
        }
    }
}
