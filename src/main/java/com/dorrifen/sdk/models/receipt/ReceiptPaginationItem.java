/*
 * Gson model of one page of receipts together with its page position.
 */
package com.dorrifen.sdk.models.receipt;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the customer's receipts; page numbers start at 1.
 */
public class ReceiptPaginationItem {

    /**
     * The receipts sit under the JSON key "data"; a missing key leaves the list null, and missing
     * page numbers stay 0.
     */
    @SerializedName("data")
    private List<Receipt> receipts;

    @SerializedName("current_page")
    private int currentPage;

    @SerializedName("last_page")
    private int lastPage;

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }
}
