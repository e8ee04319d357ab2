/*
 * Supplies the texts, theme icons and visibility flags for a screen listing ways to collect
 * points: kiosk, cash register and receipt scanning. initData reads strings from
 * StringResourceManager and switches from MenuCoreModule, and posts each to its own
 * SingleLiveEvent, exposed read-only through the LiveData getters. The three click methods fire
 * separate start events with no payload, so observers handle navigation.
 */
package com.dorrifen.menuwhite.viewmodels.collectpoints

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class CollectPointsViewModel(
    private val resources: StringResourceManager,
    private val coreModule: MenuCoreModule
): ViewModel() {

    /**
     * Each private event has a public LiveData getter below returning the same object, so only
     * this class can post to it.
     */
    private val _titleText                          = SingleLiveEvent<String>()
    private val _showKiosk                          = SingleLiveEvent<Boolean>()
    private val _cvKioskTitle                       = SingleLiveEvent<String>()
    private val _cvKioskDesc                        = SingleLiveEvent<String>()
    private val _cvKioskIcon                        = SingleLiveEvent<Int>()
    private val _showPOS                            = SingleLiveEvent<Boolean>()
    private val _cvPosTitle                         = SingleLiveEvent<String>()
    private val _cvPosDesc                          = SingleLiveEvent<String>()
    private val _cvPosIcon                          = SingleLiveEvent<Int>()
    private val _cvScanReceiptCodeTitle             = SingleLiveEvent<String>()
    private val _cvScanReceiptCodeDesc              = SingleLiveEvent<String>()
    private val _showScanReceipt                    = SingleLiveEvent<Boolean>()
    private val _onStartLoyaltyCardKiosk            = SingleLiveEvent<Boolean>()
    private val _onStartLoyaltyCardCashRegister     = SingleLiveEvent<Boolean>()
    private val _onStartReceiptCodeScanner          = SingleLiveEvent<Boolean>()
    private val _scanCodeImage                      = SingleLiveEvent<Int>()


    val titleText: LiveData<String>
            get() = _titleText

    val showKiosk: LiveData<Boolean>
        get() = _showKiosk

    val cvKioskTitle: LiveData<String>
        get() = _cvKioskTitle

    val cvKioskDesc: LiveData<String>
        get() = _cvKioskDesc

    val cvKioskIcon: LiveData<Int>
        get() = _cvKioskIcon

    val showPOS: LiveData<Boolean>
        get() = _showPOS

    val cvPosTitle: LiveData<String>
        get() = _cvPosTitle

    val cvPosDesc: LiveData<String>
        get() = _cvPosDesc

    val cvPosIcon: LiveData<Int>
        get() = _cvPosIcon

    val cvScanReceiptCodeTitle: LiveData<String>
        get() = _cvScanReceiptCodeTitle

    val cvScanReceiptCodeDesc: LiveData<String>
        get() = _cvScanReceiptCodeDesc

    val showScanReceipt: LiveData<Boolean>
        get() = _showScanReceipt

    val onStartLoyaltyCardKiosk: LiveData<Boolean>
        get() = _onStartLoyaltyCardKiosk

    val onStartLoyaltyCardCashRegister: LiveData<Boolean>
        get() = _onStartLoyaltyCardCashRegister

    val onStartReceiptCodeScanner: LiveData<Boolean>
        get() = _onStartReceiptCodeScanner

    val scanCodeImage: LiveData<Int>
        get() = _scanCodeImage

    fun initData() {
        // The title template takes a point_name parameter that is itself looked up as
        // points_plural, so the title uses whatever plural word the resources give for points.
        _titleText.postValue(resources.getString("how_to_collect_points", StringResourceParameter("point_name", resources.getString("points_plural"))))

        // Both cards are shown or hidden purely by what coreModule allows, read once when initData
        // runs.
        _showKiosk.postValue(coreModule.allowForKiosk())
        _showPOS.postValue(coreModule.allowForPos())

        _cvKioskTitle.postValue(resources.getString("use_discount_on_kiosk_title"))
        // The kiosk description always names the barcode type; only the cash register description
        // depends on cardCodeType.
        _cvKioskDesc.postValue(resources.getString("scan_code_kiosk_desc", StringResourceParameter("loyaltyCard_type", resources.getString("code_type_barcode"))))
        // Icons are theme attribute ids from R.attr, not drawable ids, so the observer must
        // resolve them against its theme.
        _cvKioskIcon.postValue(R.attr.iconKioskCoupon)

        _cvPosTitle.postValue(resources.getString("use_at_cash_register"))
        // Only an exact, case-sensitive match with barcode picks the barcode wording; any other
        // value falls to the QR code wording.
        _cvPosDesc.postValue(resources.getString("scan_code_cash_register_desc", StringResourceParameter(
            "loyaltyCard_type",
            if (coreModule.cardCodeType == "barcode") resources.getString("code_type_barcode") else resources.getString("code_type_qrcode")
        )))
        _cvPosIcon.postValue(R.attr.iconOfflineCoupon)

        // The receipt scanning card shows only when isMenuLoyaltyProgram returns false.
        _showScanReceipt.postValue(!coreModule.isMenuLoyaltyProgram())

        _cvScanReceiptCodeTitle.postValue(resources.getString("scan_receipt_code"))
        // Any scannerCodeType other than exactly barcode, including a different case, is described
        // as a QR code.
        _cvScanReceiptCodeDesc.postValue(resources.getString("scan_receipt_code_desc", StringResourceParameter("scaner_code_type", resources.getString(if (coreModule.scannerCodeType != "barcode") "code_type_qrcode" else "code_type_barcode"))))

        _scanCodeImage.postValue(R.attr.iconScanCoupon)
    }

    fun clickOnCashRegister() {
        _onStartLoyaltyCardCashRegister.call()
    }

    fun clickOnKiosk() {
        _onStartLoyaltyCardKiosk.call()
    }

    fun clickOnScanReceiptCode() {
        _onStartReceiptCodeScanner.call()
    }
}
