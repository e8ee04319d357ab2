/*
 * Models one payment method as Gson reads it from JSON, as the Builder or a constructor builds it,
 * and as Android carries it between components in a Parcel. The method's kind is a constant of the
 * nested Type enum, and a PMProperties object holds the card data. The expiry check, the duplicate
 * checks run before adding a card, lunch check or gift card, and the display label all read from
 * that PMProperties object. writeToParcel and the Parcel constructor must handle the fields in the
 * same order, and the type travels as its enum ordinal.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.resources.StringResourceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentMethod implements Parcelable {

    /**
     * Boxed, so it stays null after the no-arg or Builder constructor, while the Type constructor
     * sets it to -1.
     */
    private Integer id;
    @SerializedName("parent_id")
    private Integer parentId;
    @SerializedName("payment_method_id")
    private Type paymentMethodId;
    private Boolean preselected;
    @SerializedName("payment_processors")
    private List<Class<? extends PaymentProcessor>> paymentProcessors;
    private PMProperties properties;
    @SerializedName("billing_country_code")
    private String billingCountryCode ;
    @SerializedName("billing_zip_code")
    private String billingZipCode ;

    /**
     * Instantiates a new Payment method.
     */
    public PaymentMethod() { }

    /**
     * Instantiates a new Payment method.
     *
     * @param type the type
     */
    public PaymentMethod(Type type){
        // -1 is the id every method made from a bare Type starts with.
        id = -1;
        this.paymentMethodId = type;
    }

    /**
     * Instantiates a new Payment method.
     *
     * @param builder the builder
     */
    private PaymentMethod(Builder builder) {
        // Only type, preselected flag and processor list are copied; id, parentId, properties and
        // billing fields stay null.
        paymentMethodId = builder.type;
        preselected = builder.preselected;
        paymentProcessors = builder.paymentProcessors;
    }

    /**
     * Builder instance.
     */
    public static class Builder {

        private Type type;
        /**
         * Starts empty and is handed to each built PaymentMethod by reference, so processors added
         * after build() also appear in methods already built.
         */
        private List<Class<? extends PaymentProcessor>> paymentProcessors = new ArrayList<>();
        /**
         * Primitive, so a Builder that never calls setPreelected builds a method whose preselected
         * is false, not null.
         */
        public boolean preselected;

        public PaymentMethod.Builder setPaymentMethodId(Type type) {
            this.type = type;
            return this;
        }

        public PaymentMethod.Builder addPaymentProcessor(Class<? extends PaymentProcessor> processor) {
            this.paymentProcessors.add(processor);
            return this;
        }

        public PaymentMethod.Builder setPreelected(boolean preelected) {
            this.preselected = preelected;
            return this;
        }

        /**
         * Each call makes a new PaymentMethod, but all of them share this Builder's processor
         * list.
         */
        public PaymentMethod build() {
            return new PaymentMethod(this);
        }
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public Integer getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Gets parent id.
     *
     * @return the parent id
     */
    public int getParentId() {
        // The boxed field is unboxed to int here, so this throws NullPointerException while
        // parentId is unset, as after the Builder or either public constructor.
        return parentId;
    }

    /**
     * Sets parent id.
     *
     * @param parentId the parent id
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * Sets payment method type.
     *
     * @param paymentMethodId the payment method id
     */
    public void setPaymentMethodType(Type paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    /**
     * Gets payment method type.
     *
     * @return the payment method type
     */
    public Type getPaymentMethodType() {
        return paymentMethodId;
    }

    /**
     * Is preselected boolean.
     *
     * @return the boolean
     */
    public boolean isPreselected() {
        // preselected is boxed; a value never set, as after the Type constructor, counts as
        // false.
        return Boolean.TRUE.equals(preselected);
    }

    /**
     * Sets preselected.
     *
     * @param preselected the preselected
     */
    public void setPreselected(boolean preselected) {
        this.preselected = preselected;
    }

    /**
     * Gets payment processors.
     *
     * @return the payment processors
     */
    public List<Class<? extends PaymentProcessor>> getPaymentProcessors() {
        return paymentProcessors;
    }

    /**
     * Sets payment processor.
     *
     * @param paymentProcessor the payment processor
     */
    public void setPaymentProcessor(List<Class<? extends PaymentProcessor>> paymentProcessor) {
        this.paymentProcessors = paymentProcessor;
    }

    /**
     * Gets properties.
     *
     * @return the properties
     */
    public PMProperties getProperties() {
        return properties;
    }

    /**
     * Sets properties.
     *
     * @param properties the properties
     */
    public void setProperties(PMProperties properties) {
        this.properties = properties;
    }

    public String getBillingCountryCode() {
        return billingCountryCode;
    }

    public void setBillingCountryCode(String billingCountryCode) {
        this.billingCountryCode = billingCountryCode;
    }

    public String getBillingZipCode() {
        return billingZipCode;
    }

    public void setBillingZipCode(String billingZipCode) {
        this.billingZipCode = billingZipCode;
    }

    /**
     * True only when properties exist and carry no full card number, so a method with null
     * properties is never this type.
     */
    public boolean isCreditCardType() {
        return properties != null && properties.getCardNumber() == null;
    }

    /**
     * Only methods that pass isCreditCardType and have an expiration date are checked; all others
     * report false. The text is parsed as "MM/yyyy", which gives the first instant of that month.
     * One month is then added, so a card marked month 05 stays valid through the end of May and
     * counts as expired from the start of June.
     */
    public boolean isExpired() {
        String expirationDate = isCreditCardType() ? properties.getExpirationDate() : null;
        if (expirationDate != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/yyyy");
            Date date;
            try {
                date = dateFormat.parse(expirationDate);
            } catch (ParseException e) {
                e.printStackTrace();
                // Text that cannot be parsed is reported as expired.
                return true;
            }

            Calendar expirationDateCalendar = Calendar.getInstance();
            expirationDateCalendar.setTime(date);
            // Without this step, a card would count as expired during its own expiry month.
            expirationDateCalendar.add(Calendar.MONTH, 1);

            Calendar currentCalendar = Calendar.getInstance();
            return currentCalendar.after(expirationDateCalendar);
        }
        return false;
    }

    /**
     * Returns false only when all four match: same type, same last four digits ignoring case,
     * typeId equal to this method's id, and the same expiry month. The checks run left to right
     * and stop at the first difference, so getProperties() and its last four digits are read only
     * when the type matches, and must then be non-null.
     */
    public boolean isPaymentMethodAllowedToAdd(int typeId, PaymentMethod.Type type, String last4Digits, String expirationDate) {
        return paymentMethodId != type
                || !getProperties().getLast4Digits().equalsIgnoreCase(last4Digits)
                || !checkIfIdIsSame(typeId)
                || !checkIfDateIsSame(expirationDate);
    }

    private boolean checkIfIdIsSame(int paymentTypeId) {
        // Comparing an int with the boxed id unboxes it, so a null id throws NullPointerException.
        return paymentTypeId == id;
    }

    private boolean isFirst4DigitsSame(String cardNumber, String maskedNumber) {
        return cardNumber.substring(0, 4).equalsIgnoreCase(maskedNumber.substring(0, 4));
    }

    /**
     * Allows the add unless stored properties have both a card number and a CVC and both equal the
     * given values, ignoring case. The null checks come first, so the equalsIgnoreCase calls never
     * run on a missing value.
     */
    public boolean isSwissLunchCheckmethodAllowedToAdd(String swissLunchCheckCvc, String swissLunchCheckCardNumber) {
        return getProperties() == null
                || getProperties().getCardNumber() == null
                || getProperties().getCvc() == null
                || !getProperties().getCardNumber().equalsIgnoreCase(swissLunchCheckCardNumber)
                || !getProperties().getCvc().equalsIgnoreCase(swissLunchCheckCvc);
    }

    /**
     * Allows the add unless the stored card number matches ignoring case, the given pin is
     * non-empty, and that pin matches the stored CVC. getCvc() is reached only once the number has
     * matched and the pin is non-empty.
     */
    public boolean isGiftCardMethodAllowedToAdd(String giftCardNumber, String giftCardPin) {
        return getProperties() == null
                || getProperties().getCardNumber() == null
                || !getProperties().getCardNumber().equalsIgnoreCase(giftCardNumber)
                || TextUtils.isEmpty(giftCardPin)
                || !getProperties().getCvc().equalsIgnoreCase(giftCardPin);
    }

    /**
     * Compares a user's "MM/yy" entry with the stored "MM/yyyy" text. Both parse to the first day
     * of their month, so they are equal when month and year agree. SimpleDateFormat places a
     * two-digit year within the century window around the current date.
     */
    private boolean checkIfDateIsSame(String newDate) {

        SimpleDateFormat dateFormatFromUser = new SimpleDateFormat(
                "MM/yy", Locale.getDefault());
        SimpleDateFormat dateFormatToPosh = new SimpleDateFormat(
                "MM/yyyy", Locale.getDefault());

        Date dateFromUser = null;
        Date dateFromPosh = null;

        // If the user text fails, the stored text is never parsed; if the stored text fails,
        // dateFromPosh stays null and equals returns false. Either way the result is false, which
        // lets isPaymentMethodAllowedToAdd allow the add.
        try {
            dateFromUser = dateFormatFromUser.parse(newDate);
            dateFromPosh = dateFormatToPosh.parse(getProperties().getExpirationDate());
        } catch (ParseException pe) {
            pe.printStackTrace();
        }
        return dateFromUser != null && dateFromUser.equals(dateFromPosh);
    }

    /**
     * With last four digits "1234" and default "Visa", the result is "Visa (1234)". Without
     * digits, a non-empty stored card label replaces the default entirely, and otherwise the
     * default is returned as given. properties must be non-null.
     */
    public String getCardLabel (String defaultCardLabel){
        String fullCardLabel = defaultCardLabel;

        String last4Digits = getProperties().getLast4Digits();
        if (!TextUtils.isEmpty(last4Digits)) {
            fullCardLabel = String.format("%s (%s)", defaultCardLabel, last4Digits);
        } else if (!TextUtils.isEmpty(getProperties().getCardLabel())) {
            fullCardLabel = getProperties().getCardLabel();
        }
        return fullCardLabel;
    }

    /**
     * Plain == checks, so null, UNKNOWN and card brands such as VISA or DISCOVER all give false.
     */
    public static boolean isNonCreditCardPaymentMethod(PaymentMethod.Type type) {
        return type == PaymentMethod.Type.PAY_PAL
                || type == PaymentMethod.Type.MERCADO_PAGO
                || type == PaymentMethod.Type.CASH_PAYMENT
                || type == PaymentMethod.Type.BANK
                || type == PaymentMethod.Type.TRANSFER
                || type == PaymentMethod.Type.USSD
                || type == PaymentMethod.Type.VISAQR
                || type == PaymentMethod.Type.PAYMAYA
                || type == PaymentMethod.Type.IDEAL
                || type == PaymentMethod.Type.GCASH
                || type == PaymentMethod.Type.GOOGLE_PAY
                || type == Type.UNTOKENIZED_CREDIT_CARD;
    }

    /**
     * The type Payment method type.
     */
    public enum Type {

        @SerializedName("0")
        UNKNOWN(0, ""),
        @SerializedName("1")
        VISA(1, "VISA"),
        @SerializedName("2")
        MASTER_CARD(2, "MasterCard"),
        @SerializedName("3")
        AMEX(3, "AMEX"),
        /**
         * This name, like CASH_PAYMENT's, is looked up through StringResourceManager once, when
         * the enum is first initialised, and does not change afterwards.
         */
        @SerializedName("4")
        LUNCH_CHECK(4, StringResourceManager.get().getString("swiss_lunch_check")),
        @SerializedName("5")
        DINERS(5, "Diners"),
        @SerializedName("7")
        MAESTRO(7, "Maestro"),
        @SerializedName("6")
        JCB(6, "JCB"),
        @SerializedName("14")
        PAY_PAL(14, "PayPal"),
        @SerializedName("15")
        MERCADO_PAGO(15, "Mercado Pago"),
        @SerializedName("16")
        IDEAL(16, "iDEAL"),
        @SerializedName("17")
        REDCOMPRA(17, "Redcompra"),
        @SerializedName("19")
        CASH_PAYMENT(19, StringResourceManager.get().getString("cash_payment_method")),
        @SerializedName("20")
        CARNET(20, "OTHER"),
        @SerializedName("21")
        PAYMAYA(21, "PayMaya"),
        @SerializedName("22")
        BANK(22, "Bank"),
        @SerializedName("23")
        TRANSFER(23, "Transfer"),
        @SerializedName("24")
        USSD(24, "USSD"),
        @SerializedName("25")
        VISAQR(25, "Visa QR"),
        @SerializedName("26")
        VERVE(26, "Verve"),
        @SerializedName("28")
        GCASH(28, "Gcash"),
        @SerializedName("29")
        GOOGLE_PAY(29, "Google Pay"),
        @SerializedName(value = "30")
        UNTOKENIZED_CREDIT_CARD(30, "Credit card"),
        @SerializedName("31")
        DISCOVER(31, "Discover"),
        @SerializedName("32")
        GIFT_CARD(32, "Gift Card");

        private int typeId;
        private String typeName;

        Type(int typeId, String typeName) {
            this.typeId = typeId;
            this.typeName = typeName;
        }

        /**
         * Gets type name.
         *
         * @return the type name
         */
        public String getTypeName() {
            return this.typeName;
        }

        /**
         * Gets type id.
         *
         * @return the type id
         */
        public int getTypeId() {
            return this.typeId;
        }
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps null distinct from a number for the boxed id, parentId and preselected;
        // the Parcel constructor must read fields in this exact order.
        dest.writeValue(this.id);
        dest.writeValue(this.parentId);
        // The enum is stored as its ordinal, with -1 for no type, and read back through
        // Type.values().
        dest.writeInt(this.paymentMethodId == null ? -1 : this.paymentMethodId.ordinal());
        dest.writeValue(this.preselected);
        dest.writeList(this.paymentProcessors);
        dest.writeParcelable(this.properties, flags);
        dest.writeString(this.billingCountryCode);
        dest.writeString(this.billingZipCode);
    }

    protected PaymentMethod(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.parentId = (Integer) in.readValue(Integer.class.getClassLoader());
        int tmpPaymentMethodId = in.readInt();
        // Inverts the -1 marker used in writeToParcel; any other value indexes Type.values(), so
        // it must be a valid ordinal.
        this.paymentMethodId = tmpPaymentMethodId == -1 ? null : Type.values()[tmpPaymentMethodId];
        this.preselected = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // A fresh list is created, and readList appends the parcelled classes into it.
        this.paymentProcessors = new ArrayList<Class<? extends PaymentProcessor>>();
        in.readList(this.paymentProcessors,
                PaymentProcessor.class.getClassLoader());
        // Uses PMProperties' own class loader so its CREATOR can be found.
        this.properties = in.readParcelable(PMProperties.class.getClassLoader());
        this.billingCountryCode = in.readString();
        this.billingZipCode = in.readString();
    }

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
