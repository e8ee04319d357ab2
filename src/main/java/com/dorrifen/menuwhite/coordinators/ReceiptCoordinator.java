/*
 * Declares the callbacks raised from receipt screens.
 */
package com.dorrifen.menuwhite.coordinators;

import com.dorrifen.sdk.models.OrderType;

public interface ReceiptCoordinator extends BaseCoordinator{
    void onReceiptSelected(long receiptId);

    void onReceiptCanceled();

    void onReceiptAuthError();

    /**
     * orderId comes before venueId here, the reverse of onOrderAgainClickFromHome. Both are int,
     * so the compiler will not catch a swap.
     */
    void onOrderAgainClickFromReceipts(int orderId, int venueId, OrderType.Type orderType);
}
