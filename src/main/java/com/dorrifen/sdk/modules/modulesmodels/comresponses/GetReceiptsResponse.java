/*
 * Exposes a page of receipts and its page numbers, each getter reaching through the inherited data
 * object into the ReceiptPaginationItem bound to the "receipts" key.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.sdk.models.receipt.Receipt;
import com.dorrifen.sdk.models.receipt.ReceiptPaginationItem;

import java.util.List;

public class GetReceiptsResponse extends BaseResponse<GetReceiptsResponse> {

    /**
     * The "receipts" key holds one pagination wrapper, not a list, and this package-private field
     * is read only through data.
     */
    @SerializedName("receipts")
    ReceiptPaginationItem receipt;

    public List<Receipt> getReceipts() {
        return data.receipt.getReceipts();
    }

    public int getLastPageNumber() {
        return data.receipt.getLastPage();
    }

    public int getCurrentPageNumber() {
        return data.receipt.getCurrentPage();
    }

}
