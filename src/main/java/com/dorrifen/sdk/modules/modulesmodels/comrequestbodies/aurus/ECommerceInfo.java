/*
 * Plain holder for merchant, store and terminal ids, serialized with capitalized keys. It does not
 * extend RequestBody; AurusSessionTokenPayload uses it as its "ECOMMInfo" block.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.aurus;

import com.google.gson.annotations.SerializedName;

public class ECommerceInfo {

    @SerializedName("MerchantIdentifier")
    private String merchantId;

    @SerializedName("StoreId")
    private String storeId;

    @SerializedName("TerminalId")
    private String terminalId;

    public ECommerceInfo(String merchantId, String storeId, String terminalId) {
        this.merchantId = merchantId;
        this.storeId = storeId;
        this.terminalId = terminalId;
    }
}
