/*
 * Gson model whose only content is the e-commerce info nested under the ECOMMInfo key.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.aurus;

import com.google.gson.annotations.SerializedName;

public class AurusSessionTokenData {

    @SerializedName("ECOMMInfo")
    private ECommerceInfo eCommerceInfo;

    public ECommerceInfo geteCommerceInfo() {
        return eCommerceInfo;
    }
}
