package com.dorrifen.sdk.models.payment_processors;

import com.google.gson.annotations.SerializedName;

/**
 * Processor kinds as Gson reads them from the numeric type id in JSON; getTypeId gives code the
 * same number as an int.
 */
public enum PaymentProcessorType {

    /**
     * The numbers in SerializedName are the wire ids Gson maps, and they match typeId.
     */
    @SerializedName("1")
    SAFERPAY(1),
    @SerializedName("2")
    THREE_C(2),
    @SerializedName("3")
    FAC(3),
    @SerializedName("4")
    ADYEN(4),
    @SerializedName("5")
    TRANSBANK(5),
    @SerializedName("6")
    CYBERSOURCE(6),
    @SerializedName("7")
    FIRSTDATA(7),
    @SerializedName("8")
    CHECKOUT(8),
    @SerializedName("9")
    PAYMAYA(9),
    @SerializedName("10")
    PAYSTACK(10),
    @SerializedName("11")
    FREEDOMPAY(11),
    @SerializedName("12")
    COMPUTOP(12),
    @SerializedName("13")
    POWERTRANZ(13),
    @SerializedName("14")
    CCV(14),
    @SerializedName("15")
    AURUS(15),
    @SerializedName("16")
    MENUPAY(16),
    @SerializedName("17")
    BRAINTREE(17),
    @SerializedName("18")
    BONCARD(18),
    @SerializedName("19")
    TOAST(19),
    /**
     * GIFT_CARD, id 20, is the highest; the ids run from 1 to 20 without gaps.
     */
    @SerializedName("20")
    GIFT_CARD(20);

    /**
     * When a constant is added, its SerializedName and constructor argument must carry the same
     * number, since nothing in the enum checks that they agree.
     */
    private int typeId;

    PaymentProcessorType(int typeId) {
        this.typeId = typeId;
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
