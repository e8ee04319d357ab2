/*
 * Holds a payment method's card details, mapped to snake_case JSON keys by Gson annotations and
 * handed between Android components as a Parcelable. Beyond plain accessors it derives values. The
 * last four digits fall back to the tail of the full card number. The expiration string, expected
 * as MM/yyyy, is either shortened to MM/yy or checked against the current time. The two date
 * methods each parse the string on their own and share no state.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PMProperties implements Parcelable {
    @SerializedName("card_number")
    private String cardNumber;

    private String cvc;

    @SerializedName("card_type")
    private String cardType;

    @SerializedName("card_label")
    private String cardLabel;

    @SerializedName("masked_number")
    private String maskedNumber;

    @SerializedName("last_four_digits")
    private String last4Digits;

    @SerializedName("expiration_date")
    private String expirationDate;

    @SerializedName("email")
    private String email;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCvc() {
        return cvc;
    }

    public void setCvc(String cvc) {
        this.cvc = cvc;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardLabel() {
        return cardLabel;
    }

    public String getMaskedNumber() {
        return maskedNumber;
    }

    public void setMaskedNumber(String maskedNumber) {
        this.maskedNumber = maskedNumber;
    }

    /**
     * Prefers the stored last_four_digits value and otherwise takes the final four characters of
     * cardNumber, so a 16-character number yields indexes 12 to 15. It returns an empty string
     * when both are null. A cardNumber shorter than four characters makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public String getLast4Digits() {
        if(last4Digits == null) {
            if(cardNumber == null) {
                return "";
            }

            return cardNumber.substring(cardNumber.length() - 4, cardNumber.length());
        }

        return last4Digits;
    }

    public void setLast4Digits(String last4Digits) {
        this.last4Digits = last4Digits;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * Re-emits the MM/yyyy value with a two-digit year, so "08/2029" becomes "08/29". It returns
     * null when nothing is stored or parsing fails; the failure is printed, not thrown.
     */
    public String getExpirationDateFormatted() {
        if(expirationDate == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("MM/yyyy");
        SimpleDateFormat formatTwoDigit = new SimpleDateFormat("MM/yy");
        Date date = null;
        try {
            date = format.parse(expirationDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        if(date != null) {
            return formatTwoDigit.format(date);
        }

        return null;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * A missing date counts as valid and an unparseable one as invalid. Parsing gives midnight on
     * the first day of the stated month in the default time zone. Adding one month moves that to
     * the start of the next month, so "12/2030" stays valid until January 2031 begins.
     */
    public boolean isCardExpirationDateValid() {
        if(expirationDate == null) {
            return true;
        }

        // SimpleDateFormat is lenient by default, so a month such as 13 rolls into the next year
        // instead of failing the parse.
        SimpleDateFormat format = new SimpleDateFormat("MM/yyyy");
        Date date = null;
        try {
            date = format.parse(expirationDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);

        return calendar.getTimeInMillis() >= System.currentTimeMillis();
    }

    public PMProperties() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Seven strings go out in a fixed order that the Parcel constructor must read back
     * identically. cardLabel is not written, so a rebuilt copy returns null from getCardLabel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cardNumber);
        dest.writeString(this.cvc);
        dest.writeString(this.cardType);
        dest.writeString(this.maskedNumber);
        dest.writeString(this.last4Digits);
        dest.writeString(this.email);
        dest.writeString(this.expirationDate);
    }

    protected PMProperties(Parcel in) {
        this.cardNumber = in.readString();
        this.cvc = in.readString();
        this.cardType = in.readString();
        this.maskedNumber = in.readString();
        this.last4Digits = in.readString();
        this.email = in.readString();
        this.expirationDate = in.readString();
    }

    public static final Creator<PMProperties> CREATOR = new Creator<PMProperties>() {
        @Override
        public PMProperties createFromParcel(Parcel source) {
            return new PMProperties(source);
        }

        @Override
        public PMProperties[] newArray(int size) {
            return new PMProperties[size];
        }
    };
}
