/*
 * Holds the payment values a server response can carry for checkout: merchant and customer
 * identifiers, keys, signed-form fields such as the field-name lists and signature, billing
 * contact and address, card data and URLs. Gson fills the fields from snake_case JSON keys,
 * setters change them one at a time, and Parcelable support lets the object move between Android
 * components. Every member is optional: an absent JSON key leaves a String null and an int at 0.
 * writeToParcel and the Parcel constructor must list fields in the same order, and only fields
 * handled by both survive a parcel round trip.
 */
package com.dorrifen.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdditionalInfo implements Parcelable {
    /**
     * Has no SerializedName, so Gson matches the JSON key url by the field name itself.
     */
    private String url;
    @SerializedName("merchant_id")
    private String merchantId;
    @SerializedName("validation_code")
    private String validationCode;
    /**
     * The getters return these key strings unchanged; nothing here decodes or validates them.
     */
    @SerializedName("client_encryption_public_key")
    private String clientEncryptionKey;
    @SerializedName("fd_customer_id")
    private String fdCustomerId;
    @SerializedName("api_key")
    private String fdApiKey;
    @SerializedName("api_public_key")
    private String apiPublicKey;
    @SerializedName("customer_id")
    private String customerId;
    @SerializedName("verification_url")
    private String verificationUrl;

    /**
     * Where members are placed does not affect Gson or parceling; the parcel order is fixed by
     * writeToParcel alone.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Fields from accessKey through signature map JSON keys of the same snake_case names and are
     * parceled in declaration order.
     */
    @SerializedName("access_key")
    private String accessKey;
    @SerializedName("profile_id")
    private String profileId;
    @SerializedName("transaction_uuid")
    private String transactionUuid;
    @SerializedName("signed_field_names")
    private String signedFieldNames;
    @SerializedName("unsigned_field_names")
    private String unsignedFieldNames;
    /**
     * Kept as the raw String from JSON; nothing here parses or checks its format.
     */
    @SerializedName("signed_date_time")
    private String signedDateTime;
    @SerializedName("locale")
    private String locale;
    @SerializedName("transaction_type")
    private String transactionType;
    @SerializedName("reference_number")
    private String referenceNumber;
    /**
     * Kept as a String, so the value stays exactly as sent, with no number parsing or rounding.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("currency")
    private String currency;
    @SerializedName("session_key")
    private String sessionKey;
    @SerializedName("payment_method")
    private String paymentMethod;
    /**
     * Each billing field is an independent String; nothing here checks that an address is
     * complete.
     */
    @SerializedName("bill_to_forename")
    private String billToForename;
    @SerializedName("bill_to_surname")
    private String billToSurname;
    @SerializedName("bill_to_email")
    private String billToEmail;
    @SerializedName("bill_to_phone")
    private String billToPhone;
    @SerializedName("bill_to_address_line1")
    private String billToAddressLine1;
    @SerializedName("bill_to_address_city")
    private String billToAddressCity;
    @SerializedName("bill_to_address_state")
    private String billToAddressState;
    @SerializedName("bill_to_address_country")
    private String billToAddressCountry;
    @SerializedName("bill_to_address_postal_code")
    private String billToAddressPostalCode;
    @SerializedName("signature")
    private String signature;
    /**
     * An int, so a missing JSON key leaves 0 rather than null.
     */
    @SerializedName("card_type")
    private int cardType;
    @SerializedName("card_number")
    private String cardNumber;
    /**
     * Kept as a raw String; its format is whatever the JSON supplies.
     */
    @SerializedName("card_expiry_date")
    private String cardExpiryDate;
    /**
     * Held as a String, so leading zeros in the value are kept. For example, "012" stays "012".
     */
    @SerializedName("card_cvn")
    private String cardCvn;
    /**
     * Package-private, like initJWT, so classes in this package can read it without the getter.
     */
    @SerializedName("cvv_approval_url")
    String cvvApprovalURL;
    @SerializedName("init_jwt")
    String initJWT;
    /**
     * Set only by Gson: it has a getter but no setter and is not written to a parcel.
     */
    @SerializedName("microform_url")
    private String microformUrl;
    @SerializedName("public_key")
    private String publicKey;
    /**
     * Uses the field name as its JSON key. It has a getter but no setter, so only Gson or the
     * Parcel constructor sets it.
     */
    private String email;
    /**
     * The JSON key trans_id is separate from transactionUuid's key, and the two hold independent
     * values.
     */
    @SerializedName("trans_id")
    private String transactionId;
    /**
     * An int like cardType, so it defaults to 0 when absent. It has a setter and is parceled, but
     * this class gives it no getter.
     */
    @SerializedName("payment_method_id")
    private int paymentMethodId;

    /**
     * Lets code build an instance and fill it through setters; Gson can also use it to create
     * instances.
     */
    public AdditionalInfo(){}


    /**
     * The accessors below read and write fields directly, with no validation, trimming or null
     * checks, so a null or empty value is stored and returned as is.
     */
    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getClientEncryptionKey() {
        return clientEncryptionKey;
    }

    public String getFdCustomerId() {
        return fdCustomerId;
    }

    public String getFdApiKey() {
        return fdApiKey;
    }

    public String getApiPublicKey() {
        return apiPublicKey;
    }

    public void setApiPublicKey(String apiPublicKey) {
        this.apiPublicKey = apiPublicKey;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getVerificationUrl() {
        return verificationUrl;
    }

    public void setVerificationUrl(String verificationUrl) {
        this.verificationUrl = verificationUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setClientEncryptionKey(String clientEncryptionKey) {
        this.clientEncryptionKey = clientEncryptionKey;
    }

    public void setFdCustomerId(String fdCustomerId) {
        this.fdCustomerId = fdCustomerId;
    }

    public void setFdApiKey(String fdApiKey) {
        this.fdApiKey = fdApiKey;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public String getTransactionUuid() {
        return transactionUuid;
    }

    public void setTransactionUuid(String transactionUuid) {
        this.transactionUuid = transactionUuid;
    }

    public String getSignedFieldNames() {
        return signedFieldNames;
    }

    public void setSignedFieldNames(String signedFieldNames) {
        this.signedFieldNames = signedFieldNames;
    }

    public String getUnsignedFieldNames() {
        return unsignedFieldNames;
    }

    public void setUnsignedFieldNames(String unsignedFieldNames) {
        this.unsignedFieldNames = unsignedFieldNames;
    }

    public String getSignedDateTime() {
        return signedDateTime;
    }

    public void setSignedDateTime(String signedDateTime) {
        this.signedDateTime = signedDateTime;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    /**
     * publicKey and sessionKey have getters only; their values come from JSON or from a parcel.
     */
    public String getPublicKey() {
        return publicKey;
    }

    public String getEmail() {
        return email;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getBillToForename() {
        return billToForename;
    }

    public void setBillToForename(String billToForename) {
        this.billToForename = billToForename;
    }

    public String getBillToSurname() {
        return billToSurname;
    }

    public void setBillToSurname(String billToSurname) {
        this.billToSurname = billToSurname;
    }

    public String getBillToEmail() {
        return billToEmail;
    }

    public void setBillToEmail(String billToEmail) {
        this.billToEmail = billToEmail;
    }

    public String getBillToPhone() {
        return billToPhone;
    }

    public void setBillToPhone(String billToPhone) {
        this.billToPhone = billToPhone;
    }

    public String getBillToAddressLine1() {
        return billToAddressLine1;
    }

    public void setBillToAddressLine1(String billToAddressLine1) {
        this.billToAddressLine1 = billToAddressLine1;
    }

    public String getBillToAddressCity() {
        return billToAddressCity;
    }

    public void setBillToAddressCity(String billToAddressCity) {
        this.billToAddressCity = billToAddressCity;
    }

    public String getBillToAddressState() {
        return billToAddressState;
    }

    public void setBillToAddressState(String billToAddressState) {
        this.billToAddressState = billToAddressState;
    }

    public String getBillToAddressCountry() {
        return billToAddressCountry;
    }

    public void setBillToAddressCountry(String billToAddressCountry) {
        this.billToAddressCountry = billToAddressCountry;
    }

    public String getBillToAddressPostalCode() {
        return billToAddressPostalCode;
    }

    public void setBillToAddressPostalCode(String billToAddressPostalCode) {
        this.billToAddressPostalCode = billToAddressPostalCode;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns 0 when the key was absent, so a real 0 cannot be told apart from a missing value.
     */
    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardExpiryDate() {
        return cardExpiryDate;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        this.cardExpiryDate = cardExpiryDate;
    }

    public String getCardCvn() {
        return cardCvn;
    }

    public void setCardCvn(String cardCvn) {
        this.cardCvn = cardCvn;
    }

    /**
     * initJWT is set and read through these accessors but is not written by writeToParcel, so it
     * does not survive parceling.
     */
    public void setInitJWT(String initJWT) {
        this.initJWT = initJWT;
    }

    /**
     * Returns the cvv_approval_url value; unlike initJWT beside it, this field is parceled.
     */
    public String getCvvApprovalURL() {
        return cvvApprovalURL;
    }

    public void setCvvApprovalURL(String cvvApprovalURL) {
        this.cvvApprovalURL = cvvApprovalURL;
    }

    public String getInitJWT() {
        return initJWT;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setPaymentMethodId(int paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    public String getMicroformUrl() {
        return microformUrl;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 36 strings and then paymentMethodId as an int, in exactly the order the Parcel
     * constructor reads them. Adding, removing or moving a field on one side without the other
     * shifts every later value into the wrong field. cardType, cardNumber, cardExpiryDate,
     * cardCvn, initJWT and microformUrl are not written, so they come back as null or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.merchantId);
        dest.writeString(this.validationCode);
        dest.writeString(this.clientEncryptionKey);
        dest.writeString(this.fdCustomerId);
        dest.writeString(this.fdApiKey);
        dest.writeString(this.apiPublicKey);
        dest.writeString(this.customerId);
        dest.writeString(this.verificationUrl);
        dest.writeString(this.accessKey);
        dest.writeString(this.profileId);
        dest.writeString(this.transactionUuid);
        dest.writeString(this.signedFieldNames);
        dest.writeString(this.unsignedFieldNames);
        dest.writeString(this.signedDateTime);
        dest.writeString(this.locale);
        dest.writeString(this.transactionType);
        dest.writeString(this.referenceNumber);
        dest.writeString(this.amount);
        dest.writeString(this.currency);
        dest.writeString(this.sessionKey);
        dest.writeString(this.paymentMethod);
        dest.writeString(this.billToForename);
        dest.writeString(this.billToSurname);
        dest.writeString(this.billToEmail);
        dest.writeString(this.billToPhone);
        dest.writeString(this.billToAddressLine1);
        dest.writeString(this.billToAddressCity);
        dest.writeString(this.billToAddressState);
        dest.writeString(this.billToAddressCountry);
        dest.writeString(this.billToAddressPostalCode);
        dest.writeString(this.signature);
        dest.writeString(this.cvvApprovalURL);
        dest.writeString(this.publicKey);
        dest.writeString(this.email);
        dest.writeString(this.transactionId);
        dest.writeInt(this.paymentMethodId);
    }

    /**
     * Reads values back in writeToParcel's order; a null String written with writeString comes
     * back as null.
     */
    protected AdditionalInfo(Parcel in) {
        this.url = in.readString();
        this.merchantId = in.readString();
        this.validationCode = in.readString();
        this.clientEncryptionKey = in.readString();
        this.fdCustomerId = in.readString();
        this.fdApiKey = in.readString();
        this.apiPublicKey = in.readString();
        this.customerId = in.readString();
        this.verificationUrl = in.readString();
        this.accessKey = in.readString();
        this.profileId = in.readString();
        this.transactionUuid = in.readString();
        this.signedFieldNames = in.readString();
        this.unsignedFieldNames = in.readString();
        this.signedDateTime = in.readString();
        this.locale = in.readString();
        this.transactionType = in.readString();
        this.referenceNumber = in.readString();
        this.amount = in.readString();
        this.currency = in.readString();
        this.sessionKey = in.readString();
        this.paymentMethod = in.readString();
        this.billToForename = in.readString();
        this.billToSurname = in.readString();
        this.billToEmail = in.readString();
        this.billToPhone = in.readString();
        this.billToAddressLine1 = in.readString();
        this.billToAddressCity = in.readString();
        this.billToAddressState = in.readString();
        this.billToAddressCountry = in.readString();
        this.billToAddressPostalCode = in.readString();
        this.signature = in.readString();
        this.cvvApprovalURL = in.readString();
        this.publicKey = in.readString();
        this.email = in.readString();
        this.transactionId = in.readString();
        this.paymentMethodId = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to size typed arrays;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<AdditionalInfo> CREATOR = new Parcelable.Creator<AdditionalInfo>() {
        @Override
        public AdditionalInfo createFromParcel(Parcel source) {
            return new AdditionalInfo(source);
        }

        @Override
        public AdditionalInfo[] newArray(int size) {
            return new AdditionalInfo[size];
        }
    };
}
