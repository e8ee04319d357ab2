/*
 * Payload that AurusSessionTokenRequestBody nests under "GetSessionTokenRequest". It combines a
 * session id, a JSON token object, a corp id, an ECommerceInfo block and a wallet id, all set once
 * in the constructor.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class AurusSessionTokenPayload {

    @SerializedName("PaymentToken")
    private JsonObject encryptedToken;

    @SerializedName("CorpID")
    private String corpId;

    @SerializedName("ECOMMInfo")
    private ECommerceInfo eCommerceInfo;

    @SerializedName("SessionId")
    private String sessionId;

    @SerializedName("WalletIdentifier")
    private String walletId;

    public AurusSessionTokenPayload(String sessionId, JsonObject encryptedToken, String corpId, ECommerceInfo eCommerceInfo, int walletId) {
        this.encryptedToken = encryptedToken;
        this.corpId = corpId;
        this.eCommerceInfo = eCommerceInfo;
        this.sessionId = sessionId;
        // The wallet id arrives as an int but is stored as its decimal string, so 7 is serialized
        // as the quoted string "7".
        this.walletId = String.valueOf(walletId);
    }
}
