/*
 * Gson model of a processor token entry. Each field is filled from its JSON key and none is set in
 * Java, so a key missing from the response leaves its field null, or 0 for ppId.
 */
package com.dorrifen.sdk.models.payment_processors;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Action;
import com.dorrifen.sdk.models.AdditionalInfo;
import com.dorrifen.sdk.models.gift_cards.BinRange;

import java.util.List;

/**
 * One processor's token from generate-tokens (or an approval reply). ppId, token and
 * additionalInfo are package-private, so the processors in this package read them directly.
 */
public class PaymentToken {

    @SerializedName("payment_processor_id")
    int ppId;

    /**
     * The JSON id is matched against the SerializedName values of PaymentProcessorType.
     */
    @SerializedName("payment_processor_type_id")
    private PaymentProcessorType paymentProcessorType;

    String token;

    @SerializedName("additional_info")
    AdditionalInfo additionalInfo;

    private List<Action> actions;

    @SerializedName("approval_url")
    private String approvalUrl;

    @SerializedName("bin_ranges")
    private List<BinRange> binRanges;

    public int getPpId() {
        return ppId;
    }

    public PaymentProcessorType getPaymentProcessorType() {
        return paymentProcessorType;
    }

    public String getToken() {
        return token;
    }

    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * The lists are returned as held, not copied, so a caller's changes alter this token.
     */
    public List<Action> getActions() {
        return actions;
    }

    public String getApprovalUrl() {
        return approvalUrl;
    }

    public List<BinRange> getBinRanges() {
        return binRanges;
    }
}
