/*
 * Feeds a screen that lists three ways to use a loyalty code: at a kiosk, at a cash register, and
 * by scanning a receipt. It supplies localized text and visibility flags for each item and turns
 * taps into one-shot events. All state sits in SingleLiveEvent fields exposed as read-only
 * LiveData. Nothing is filled until the view calls initData, which reads strings from
 * StringResourceManager and capability and code-type settings from MenuCoreModule. The click
 * methods do not depend on initData having run.
 */
package com.dorrifen.menuwhite.viewmodels.loyalty

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class ScanLoyaltyCodeViewModel
constructor(
    private val resources: StringResourceManager,
    private val coreModule: MenuCoreModule
) : ViewModel() {

    private val _titleText = SingleLiveEvent<String>()
    private val _showUseAtKiosk: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val _useAtKioskTitle = SingleLiveEvent<String>()
    private val _useAtKioskDesc = SingleLiveEvent<String>()

    private val _showUseAtCashRegister: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val _useAtCashRegisterTitle = SingleLiveEvent<String>()
    private val _useAtCashRegisterDesc = SingleLiveEvent<String>()

    private val _showScanReceipt: SingleLiveEvent<Boolean> = SingleLiveEvent()
    private val _scanReceiptTitle = SingleLiveEvent<String>()
    private val _scanReceiptDesc = SingleLiveEvent<String>()

    // Events
    private val _onStartUseAtKiosk = SingleLiveEvent<Unit>()
    private val _onStartUseAtCashRegister = SingleLiveEvent<Unit>()
    private val _onStartScanReceipt = SingleLiveEvent<Unit>()

    val titleText: LiveData<String> get() = _titleText

    val showUseAtKiosk: LiveData<Boolean> get() = _showUseAtKiosk
    val useAtKioskTitle: LiveData<String> get() = _useAtKioskTitle
    val useAtKioskDesc: LiveData<String> get() = _useAtKioskDesc

    val showUseAtCashRegister: LiveData<Boolean> get() = _showUseAtCashRegister
    val useAtCashRegisterTitle: LiveData<String> get() = _useAtCashRegisterTitle
    val useAtCashRegisterDesc: LiveData<String> get() = _useAtCashRegisterDesc

    val showScanReceipt: LiveData<Boolean> get() = _showScanReceipt
    val scanReceiptTitle: LiveData<String> get() = _scanReceiptTitle
    val scanReceiptDesc: LiveData<String> get() = _scanReceiptDesc

    // Events
    val onStartUseAtKiosk: LiveData<Unit> get() = _onStartUseAtKiosk
    val onStartUseAtCashRegister: LiveData<Unit> get() = _onStartUseAtCashRegister
    val onStartScanReceipt: LiveData<Unit> get() = _onStartScanReceipt

    // Init Data
    fun initData() {
        _titleText.postValue(resources.getString("what_to_scan"))
        // The kiosk and cash register items are shown or hidden by the core module's flags, while
        // the receipt item is always shown.
        _showUseAtKiosk.postValue(coreModule.allowForKiosk())
        _showUseAtCashRegister.postValue(coreModule.allowForPos())
        _showScanReceipt.postValue(true)

        // Setup Use at Kiosk item
        _useAtKioskTitle.postValue(resources.getString("kiosk_loyalty_code"))
        // The kiosk description always names the barcode type, unlike the other two items, which
        // follow a configured code type.
        _useAtKioskDesc.postValue(resources.getString(
            "scan_code_kiosk_desc",
            StringResourceParameter(
                "loyaltyCard_type",
                resources.getString("code_type_barcode")
            )
        ))

        // Setup Use at Cash Register item
        _useAtCashRegisterTitle.postValue(resources.getString("cash_register_loyalty_code"))
        _useAtCashRegisterDesc.postValue(resources.getString(
            "scan_code_cash_register_desc",
            StringResourceParameter(
                "loyaltyCard_type",
                if (coreModule.getCardCodeType() == "barcode") {
                    resources.getString("code_type_barcode")
                } else {
                    resources.getString("code_type_qrcode")
                }
            )
        ))

        // Setup Scan Receipts item
        _scanReceiptTitle.postValue(resources.getString("receipt_code"))
        _scanReceiptDesc.postValue(resources.getString(
            "scan_receipt_code_desc",
            StringResourceParameter(
                "scaner_code_type",
                if (coreModule.getScannerCodeType() == "barcode") {
                    resources.getString("code_type_barcode")
                } else {
                    resources.getString("code_type_qrcode")
                }
            )
        ))
    }


    // Each click method fires only its matching event through call() and carries no data.
    fun clickOnUseAtKiosk() {
        _onStartUseAtKiosk.call()
    }

    fun clickOnUseAtCashRegister() {
        _onStartUseAtCashRegister.call()
    }

    fun clickOnScanReceipt() {
        _onStartScanReceipt.call()
    }

}
