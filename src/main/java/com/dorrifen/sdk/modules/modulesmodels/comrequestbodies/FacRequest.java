/*
 * Holds the values for a hosted payment form post as plain strings: a key, the amount and the card
 * number, expiry and CVV2, plus a submit-button value. The JSON keys are the capitalized names
 * given in the annotations.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class FacRequest extends RequestBody {

    private String HPPKey;

    @SerializedName("Amount")
    private String amount;
    @SerializedName("CardNo")
    private String cardNo;
    @SerializedName("CardExpDate")
    private String cardExpDate;
    @SerializedName("CardCVV2")
    private String cardCvv2;
    @SerializedName("BtnSubmit")
    private String btnSubmit;

    /**
     * Stores every value exactly as passed, with no formatting or checks. The amount and expiry
     * date must already be in whatever string form the receiving form expects.
     */
    public FacRequest(String HPPKey, String amount, String cardNo, String cardExpDate, String cardCvv2, String btnSubmit) {
        this.HPPKey = HPPKey;
        this.amount = amount;
        this.cardNo = cardNo;
        this.cardExpDate = cardExpDate;
        this.cardCvv2 = cardCvv2;
        this.btnSubmit = btnSubmit;
    }

    public void setHPPKey(String HPPKey) {
        this.HPPKey = HPPKey;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardCvv2(String cardCvv2) {
        this.cardCvv2 = cardCvv2;
    }

    public void setBtnSubmit(String btnSubmit) {
        this.btnSubmit = btnSubmit;
    }

    public String getHPPKey() {
        return HPPKey;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardExpDate() {
        return cardExpDate;
    }

    public String getCardCvv2() {
        return cardCvv2;
    }

    public String getBtnSubmit() {
        return btnSubmit;
    }
}
