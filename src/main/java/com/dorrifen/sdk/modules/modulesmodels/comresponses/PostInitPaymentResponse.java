/*
 * Describes a started payment: a token, a hash, follow-up actions, and how long and how often the
 * caller may check its status. Each getter reads from the inherited data object, so values set
 * only on this instance are never returned. The numeric values are raw ints, and this class does
 * no unit conversion.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.Action;
import com.dorrifen.sdk.models.InitAditionalInfo;

import java.util.List;

public class PostInitPaymentResponse extends BaseResponse<PostInitPaymentResponse> {
	
	private String token;

	@SerializedName("additional_info")
	private InitAditionalInfo additionalInfo;
	
	@SerializedName("payment_init_hash")
	private String initHash;
	
    private List<Action> actions;

    @SerializedName("allows_webhooks")
    private boolean webhooksAllowed;

    /**
     * Read from "expires_in"; only the getter name states that the unit is seconds.
     */
    @SerializedName("expires_in")
    private int expirationTimeInSeconds;

    /**
     * Interval read from "status_polling_interval" and returned as parsed, with no unit attached
     * here.
     */
    @SerializedName("status_polling_interval")
    private int pollingInterval;

    @SerializedName("payment_processor_type_id")
    private int paymentProcessorTypeId;

    public PostInitPaymentResponse() {
    }

    public String getToken() {
        return data.token;
    }

    public InitAditionalInfo getAdditionalInfo(){
        return data.additionalInfo;
    }
    
    public String getInitHash(){
        return data.initHash;
    }

    public List<Action> getActions() {
        return data.actions;
    }

    public boolean isWebhooksAllowed() {
        return data.webhooksAllowed;
    }

    public int getExpirationTimeInSeconds() {
        return data.expirationTimeInSeconds;
    }

    public int getPollingInterval() {
        return data.pollingInterval;
    }

    public int getPaymentProcessorTypeId() {
        return data.paymentProcessorTypeId;
    }
}
