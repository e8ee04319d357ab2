package com.dorrifen.sdk.modules.modulesmodels.comrequestbodies;

import com.google.gson.annotations.SerializedName;

/**
 * Selects the discount list by type id (coupon, reward or promotion).
 */
public class DiscountRequestBody extends RequestBody {

    @SerializedName("type_id")
    private int typeId;

    /**
     * Sent as given; no check is made on the type id here.
     */
    public DiscountRequestBody(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
