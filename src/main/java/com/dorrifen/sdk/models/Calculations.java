/*
 * Holds the priced result of an order: totals, discount, tip, tax and fee figures, per-rate tax
 * data and loyalty info. Gson maps these from snake_case JSON keys, and the object is passed
 * between Android components as a Parcel. Each field has a plain getter, and all except taxRates
 * also have a setter, so taxRates is filled only by Gson or by unparceling. The getter for
 * taxRates exposes the map's keys but not its values.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Calculations implements Parcelable {

    @SerializedName("calculation_method")
    private String calculationMethod;

    /**
     * These are floats, while minimumSurcharge, subsidy and amountForPayment are longs and
     * deliveryFee is an int; the parcel code uses the matching write and read call for each type.
     */
    private float total;
    private float subtotal;
    private float discount;
    private float tip;

    @SerializedName("tip_rate")
    private float tipRate;

    @SerializedName("delivery_fee")
    private int deliveryFee;

    @SerializedName("tip_tax_rate")
    private float tipTaxRate;

    private float tax;

    @SerializedName("tax_exemption")
    private float taxExemption;

    /**
     * String keys with Double values; only the keys leave this class, through getTaxRates.
     */
    @SerializedName("tax_rates")
    private HashMap<String, Double> taxRates;

    @SerializedName("loyalty_info")
    private LoyaltyInfo loyaltyInfo;

    @SerializedName("minimum_surcharge")
    private long minimumSurcharge;

    private long subsidy;

    @SerializedName("amount_for_payment")
    private long amountForPayment;

    public String getCalculationMethod() {
        return calculationMethod;
    }

    public void setCalculationMethod(String calculationMethod) {
        this.calculationMethod = calculationMethod;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public float getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(float subtotal) {
        this.subtotal = subtotal;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getTip() {
        return tip;
    }

    public void setTip(float tip) {
        this.tip = tip;
    }

    public float getTipRate() {
        return tipRate;
    }

    public void setTipRate(float tipRate) {
        this.tipRate = tipRate;
    }

    public float getTipTaxRate() {
        return tipTaxRate;
    }

    public void setTipTaxRate(float tipTaxRate) {
        this.tipTaxRate = tipTaxRate;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public float getTaxExemption() {
        return taxExemption;
    }

    public void setTaxExemption(float taxExemption) {
        this.taxExemption = taxExemption;
    }

    /**
     * Builds a new list of the map's keys on every call, so changes to it do not touch the map,
     * and a null map gives an empty list. Key order follows HashMap iteration, which is
     * unspecified.
     */
    public List<String> getTaxRates() {
        return taxRates == null ? new ArrayList<String>() : new ArrayList<>(taxRates.keySet());
    }

    public LoyaltyInfo getLoyaltyInfo() {
        return loyaltyInfo;
    }

    public void setLoyaltyInfo(LoyaltyInfo loyaltyInfo) {
        this.loyaltyInfo = loyaltyInfo;
    }

    public int getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public long getMinimumSurcharge() {
        return minimumSurcharge;
    }

    public void setMinimumSurcharge(long minimumSurcharge) {
        this.minimumSurcharge = minimumSurcharge;
    }

    public long getSubsidy() {
        return subsidy;
    }

    public void setSubsidy(long subsidy) {
        this.subsidy = subsidy;
    }

    public long getAmountForPayment() {
        return amountForPayment;
    }

    public void setAmountForPayment(long amountForPayment) {
        this.amountForPayment = amountForPayment;
    }

    public Calculations() {
    }

    /**
     * Write order must match the Parcel constructor field for field. A new field has to be added
     * at the same position on both sides, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.calculationMethod);
        dest.writeFloat(this.total);
        dest.writeFloat(this.subtotal);
        dest.writeFloat(this.discount);
        dest.writeFloat(this.tip);
        dest.writeFloat(this.tipRate);
        dest.writeInt(this.deliveryFee);
        dest.writeFloat(this.tipTaxRate);
        dest.writeFloat(this.tax);
        dest.writeFloat(this.taxExemption);
        // The map goes through Java serialization; a null map is written as null and reads back as
        // null.
        dest.writeSerializable(this.taxRates);
        // writeParcelable accepts a null loyaltyInfo, and readParcelable then returns null.
        dest.writeParcelable(this.loyaltyInfo, flags);
        dest.writeLong(this.minimumSurcharge);
        dest.writeLong(this.subsidy);
        dest.writeLong(this.amountForPayment);
    }

    protected Calculations(Parcel in) {
        this.calculationMethod = in.readString();
        this.total = in.readFloat();
        this.subtotal = in.readFloat();
        this.discount = in.readFloat();
        this.tip = in.readFloat();
        this.tipRate = in.readFloat();
        this.deliveryFee = in.readInt();
        this.tipTaxRate = in.readFloat();
        this.tax = in.readFloat();
        this.taxExemption = in.readFloat();
        // Unchecked cast of the HashMap that writeToParcel serialized.
        this.taxRates = (HashMap<String, Double>) in.readSerializable();
        this.loyaltyInfo = in.readParcelable(LoyaltyInfo.class.getClassLoader());
        this.minimumSurcharge = in.readLong();
        this.subsidy = in.readLong();
        this.amountForPayment = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Calculations> CREATOR = new Creator<Calculations>() {
        @Override
        public Calculations createFromParcel(Parcel source) {
            return new Calculations(source);
        }

        @Override
        public Calculations[] newArray(int size) {
            return new Calculations[size];
        }
    };
}
