/*
 * Holds the cross-selling items array from the key cross_selling_items; the getter returns the
 * array on the nested data object, so data must be set.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.items.Item;

public class CrossSelingResponse extends BaseResponse<CrossSelingResponse> {
    @SerializedName("cross_selling_items")
    private Item[] crosselingItems;

    public Item[] getCrosselingItems() {
        return data.crosselingItems;
    }

    public void setCrosselingItems(Item[] crosselingItems) {
        this.crosselingItems = crosselingItems;
    }
}
