/*
 * Requests one page of order receipts and publishes the result through a LiveData held in the
 * companion, so every loader shares it.
 */
package com.dorrifen.menuwhite.loaders

import androidx.lifecycle.MutableLiveData

import com.android.volley.Response
import com.dorrifen.sdk.models.receipt.Receipt
import com.dorrifen.sdk.modules.MenuCoreModule

class ReceiptListLoader {

    fun getHomeReceipts(pageNum: Int) : MutableLiveData<List<Receipt>> {

        callReceiptsAPI(pageNum)

        // Returns at once; the list arrives later through postValue.
        return receipts
    }

    private fun callReceiptsAPI(pageNum: Int) {
        MenuCoreModule.get().getOrdersReceiptsAsync(pageNum, Response.Listener { response ->
            receipts?.postValue(response.receipts)
        }, Response.ErrorListener {
            // Posts null so observers can tell that the request failed.
            receipts?.postValue(null)
        })
    }

    companion object {
        private var instance: ReceiptListLoader? = null
        /**
         * All callers observe this same object, so each response replaces the previous page's
         * value.
         */
        private var receipts: MutableLiveData<List<Receipt>> = MutableLiveData()

        fun get(): ReceiptListLoader {
            return instance ?: ReceiptListLoader()
        }
    }
}
