/*
 * Venue model filled by Gson from JSON and made Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor form one format: they write and read the
 * same fields in the same order. CREATOR is the entry point Android uses to rebuild an instance.
 * The getters return the fields as stored, except getImage, which substitutes a value.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The venue details stored on an order or receipt.
 */
public class VenueInfo implements Parcelable {

    private long id;
    private String name;
    private String address;
    private String city;
    private String zip;
    private String phone;
    @SerializedName("tax_number")
    private String taxNumber;
    private double latitude;
    private double longitude;
    private Timezone timezone;
    private Currency currency;
    private Country country;
    private Images image;
    @SerializedName("use_pos_order_number")
    private boolean usePosOrderCode;
    @SerializedName("is_dispatch_legacy")
    private boolean dispatchLegacy;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Timezone getTimezone() {
        return timezone;
    }

    public Currency getCurrency() {
        return currency;
    }

    public Country getCountry() {
        return country;
    }

    /**
     * Never null; an empty Images when the venue has no image.
     */
    public Images getImage() {
        // The fallback is created on each call and never stored, so two calls on a venue without
        // an image return different objects.
        return image != null ? image : new Images();
    }

    public boolean isUsePosOrderCode() {
        return usePosOrderCode;
    }

    public boolean isDispatchLegacy() {
        return dispatchLegacy;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each field written here has a matching read in the Parcel constructor at the same
        // position; adding, removing or reordering a field in one place without the other shifts
        // every later read.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.address);
        dest.writeString(this.city);
        dest.writeString(this.zip);
        dest.writeString(this.phone);
        dest.writeString(this.taxNumber);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        // Nested values go through writeParcelable, which records the class name so the reader
        // knows which Creator to use; a null field is written as null and comes back as null.
        dest.writeParcelable(this.timezone, flags);
        dest.writeParcelable(this.currency, flags);
        dest.writeParcelable(this.country, flags);
        dest.writeParcelable(this.image, flags);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte(this.usePosOrderCode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.dispatchLegacy ? (byte) 1 : (byte) 0);
    }

    protected VenueInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.address = in.readString();
        this.city = in.readString();
        this.zip = in.readString();
        this.phone = in.readString();
        this.taxNumber = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        // Each nested read passes the class loader of the expected type so the system can find
        // that type's Creator.
        this.timezone = in.readParcelable(Timezone.class.getClassLoader());
        this.currency = in.readParcelable(Currency.class.getClassLoader());
        this.country = in.readParcelable(Country.class.getClassLoader());
        this.image = in.readParcelable(Images.class.getClassLoader());
        this.usePosOrderCode = in.readByte() != 0;
        this.dispatchLegacy = in.readByte() != 0;
    }

    public static final Creator<VenueInfo> CREATOR = new Creator<VenueInfo>() {
        @Override
        public VenueInfo createFromParcel(Parcel source) {
            return new VenueInfo(source);
        }

        @Override
        public VenueInfo[] newArray(int size) {
            return new VenueInfo[size];
        }
    };
}
