/*
 * Drives the receipt scanning screen: initData posts its texts and the description margin, and
 * checkIn sends a scanned or typed code to the loyalty check-in call of MenuCoreModule. The
 * request body pairs the code with the current location and a code type from scannerCodeType. The
 * success callback posts either a Surprise and Delight dialog model or the points earned,
 * depending on programType; the failure callback posts an error title.
 */
package com.dorrifen.menuwhite.viewmodels.collectpoints

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.menuwhite.models.loyalty.SuccessScanReceiptCodeSurpriseAndDelight
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.LoyaltyCheckInRequestBody
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest
import com.dorrifen.sdk.resources.StringResourceManager

class ReceiptCodeScannerViewModel(
    private val resources: StringResourceManager,
    val coreModule: MenuCoreModule,
    application: Application
): AndroidViewModel(application) {

    /**
     * Resolved through getApplication on each read; used only to reach resources for the margin
     * dimension.
     */
    private val applicationContext: Context
        get() = getApplication()

    private val _titleText                                      = SingleLiveEvent<String>()
    private val _linkText                                       = SingleLiveEvent<String>()
    private val _descText                                       = SingleLiveEvent<String>()
    private val _onEnterBarCodeManually                         = SingleLiveEvent<Boolean>()
    private val _onErrorLoyaltyCheckIn                          = SingleLiveEvent<String>()
    private val _onSuccessCheckIn                               = SingleLiveEvent<Int>()
    private val _onSuccessCheckInSD                             = SingleLiveEvent<SuccessScanReceiptCodeSurpriseAndDelight>()
    private val _descMargin                                     = SingleLiveEvent<Int>()


    val titleText: LiveData<String>
        get() =  _titleText

    val linkText: LiveData<String>
        get() = _linkText

    val descText: LiveData<String>
        get() = _descText

    val onEnterBarCodeManually: LiveData<Boolean>
        get() = _onEnterBarCodeManually

    val onErrorLoyaltyCheckIn: LiveData<String>
        get() = _onErrorLoyaltyCheckIn

    val onSuccessCheckIn: LiveData<Int>
        get() = _onSuccessCheckIn

    val onSuccessCheckInSD: LiveData<SuccessScanReceiptCodeSurpriseAndDelight>
        get() = _onSuccessCheckInSD

    val descMargin: LiveData<Int>
        get() = _descMargin


    fun initData() {
        _titleText.postValue(resources.getString("scan_receipt"))
        _linkText.postValue(resources.getString("enter_receipt_code_manually"))
        _descText.postValue(resources.getString("center_barcode_info"))
        // The margin depends on scannerCodeType, so it reflects the value at the moment initData
        // runs.
        _descMargin.postValue(calculateDescMargin())
    }

    fun checkIn(barcode: String) {

        coreModule.loyaltyCheckIn(
            prepareLoyaltyCheckInRequestBody(barcode),
            { checkIn ->
                run {
                    // for Surprise and Delight program
                    if(coreModule.programType == ProgramType.SURPRISE_AND_DELIGHT) {
                        // This branch does not read the response; the dialog uses fixed strings.
                        _onSuccessCheckInSD.postValue(SuccessScanReceiptCodeSurpriseAndDelight(
                            title = resources.getString("receipt_code_confirmed_dialog_title"),
                            desc = resources.getString("receipt_code_confirmed_dialog_desc"),
                            button = resources.getString("ok")))
                    } else {
                        // Other program types post the pointsEarned count from the response, e.g.
                        // 50.
                        _onSuccessCheckIn.postValue(checkIn.checkIn.pointsEarned)
                    }
                }
            },
            { e ->
                run {
                    // Only a failure carrying a network response is parsed; a failure without one
                    // leaves errorResponse null.
                    val errorResponse = if (e?.networkResponse != null)
                        GsonRequest.buildErrorResponse(e.networkResponse)
                    else
                        null
                    // The posted title is null when there was no response, infoMessage or title,
                    // so observers must handle null.
                    _onErrorLoyaltyCheckIn.postValue(errorResponse?.infoMessage?.title)
                }
            }
        )
    }

    fun onClickEnterBarCodeManually() {
        _onEnterBarCodeManually.call()
    }

    /**
     * Matching here ignores case, so Barcode is sent as barcode, while the description and margin
     * compare exactly. The last argument is always false.
     */
    private fun prepareLoyaltyCheckInRequestBody(code: String): LoyaltyCheckInRequestBody {
        val userLocation = coreModule.currentLocation
        return LoyaltyCheckInRequestBody(
            if (coreModule.scannerCodeType.equals("barcode", ignoreCase = true)) "barcode" else "qrcode",
            code, userLocation.latitude, userLocation.longitude, false)
    }

    private fun calculateDescMargin(): Int {
        val screenHeight = Utils.getScreenHeight()
        // getDimension already returns pixels, so the margin is used as it is.
        val margin = applicationContext.resources.getDimension(R.dimen.margin_30)
        // barcode and QR code frames sit at different heights on screen
        val percent = if (coreModule.scannerCodeType == "barcode") 25 else 45
        // Example: a 2000 px screen with barcode gives 2000 * 25 / 100 = 500 plus the margin_30
        // size in pixels, truncated to Int; any other type uses 45 percent, giving 900 plus the
        // margin.
        return (((screenHeight * percent) / 100) + margin).toInt()
    }
}
