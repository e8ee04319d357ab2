/*
 * Request body carrying one discount channel type id, sent under discount_channel_type_id.
 */
package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

public class DiscountRedeemRequestBody extends RequestBody {

    @SerializedName("discount_channel_type_id")
    private int channelTypeId;

    public DiscountRedeemRequestBody(int channelTypeId) {
        this.channelTypeId = channelTypeId;
    }

    public int getChannelTypeId() {
        return channelTypeId;
    }

    public void setChannelTypeId(int channelTypeId) {
        this.channelTypeId = channelTypeId;
    }
}
