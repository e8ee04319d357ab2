/*
 * Drives the screen where the user picks how to spend loyalty credits: in the mobile app, at a
 * kiosk or at a cash register. initData posts one-off values for the title and, for each of the
 * three options, a visibility flag, title, description and theme icon attribute. These are chosen
 * from the program type, the card code type and whether the cart is empty. The click handlers post
 * navigation or popup events, and the mobile app click checks the credit balance and the cart
 * first. Nothing is posted until initData is called, so the view should observe the streams before
 * calling it.
 */
package com.dorrifen.menuwhite.viewmodels.usecredit

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.common.SingleLiveEvent
import com.dorrifen.sdk.models.ProgramType
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager
import com.dorrifen.sdk.resources.StringResourceParameter

class UseCreditsViewModel(
    private val resources: StringResourceManager,
    private val coreModule: MenuCoreModule
) : ViewModel() {

    private val _titleText = SingleLiveEvent<String>()

    /**
     * Visibility, title, description and icon for the mobile app option; the kiosk and cash
     * register groups below follow the same pattern.
     */
    private val _showUseInMobileApp = SingleLiveEvent<Boolean>()
    private val _useInMobileAppTitle = SingleLiveEvent<String>()
    private val _useInMobileAppDesc = SingleLiveEvent<String>()
    private val _useInMobileAppIcon = SingleLiveEvent<Int>()

    private val _showUseAtKiosk = SingleLiveEvent<Boolean>()
    private val _useAtKioskTitle = SingleLiveEvent<String>()
    private val _useAtKioskDesc = SingleLiveEvent<String>()
    private val _useAtKioskIcon = SingleLiveEvent<Int>()

    private val _showUseAtCashRegister = SingleLiveEvent<Boolean>()
    private val _useAtCashRegisterTitle = SingleLiveEvent<String>()
    private val _useAtCashRegisterDesc = SingleLiveEvent<String>()
    private val _useAtCashRegisterIcon = SingleLiveEvent<Int>()

    /**
     * Navigation events fired by the click handlers, one per option.
     */
    private val _onStartUseAtMobileApp = SingleLiveEvent<Boolean>()
    private val _onStartUseAtKiosk = SingleLiveEvent<Boolean>()
    private val _onStartUseAtCashRegister = SingleLiveEvent<Boolean>()

    /**
     * Popups shown instead of mobile app navigation when clickOnUseInMobileApp finds no credit or
     * an empty cart.
     */
    private val _onStartEmptyCartPopup = SingleLiveEvent<Boolean>()
    private val _onStartNoCreditPopup = SingleLiveEvent<Boolean>()

    /**
     * Set at the end of initData: 1 when the cart has items, 0 when it is empty.
     */
    private val _useInMobileAppButtonStyle = SingleLiveEvent<Int>()

    val titleText: LiveData<String>
        get() = _titleText

    val showUseInMobileApp: LiveData<Boolean>
        get() = _showUseInMobileApp
    val useInMobileAppTitle: LiveData<String>
        get() = _useInMobileAppTitle
    val useInMobileAppDesc: LiveData<String>
        get() = _useInMobileAppDesc
    val useInMobileAppIcon: LiveData<Int>
        get() = _useInMobileAppIcon

    val showUseAtKiosk: LiveData<Boolean>
        get() = _showUseAtKiosk
    val useAtKioskTitle: LiveData<String>
        get() = _useAtKioskTitle
    val useAtKioskDesc: LiveData<String>
        get() = _useAtKioskDesc
    val useAtKioskIcon: LiveData<Int>
        get() = _useAtKioskIcon

    val showUseAtCashRegister: LiveData<Boolean>
        get() = _showUseAtCashRegister
    val useAtCashRegisterTitle: LiveData<String>
        get() = _useAtCashRegisterTitle
    val useAtCashRegisterDesc: LiveData<String>
        get() = _useAtCashRegisterDesc
    val useAtCashRegisterIcon: LiveData<Int>
        get() = _useAtCashRegisterIcon

    val onStartUseAtMobileApp: LiveData<Boolean>
        get() = _onStartUseAtMobileApp
    val onStartUseAtKiosk: LiveData<Boolean>
        get() = _onStartUseAtKiosk
    val onStartUseAtCashRegister: LiveData<Boolean>
        get() = _onStartUseAtCashRegister

    /**
     * Exposes the empty-cart popup event under a shorter public name.
     */
    val onStartEmptyPopup: LiveData<Boolean>
        get() = _onStartEmptyCartPopup

    val onStartNoCreditPopup: LiveData<Boolean>
        get() = _onStartNoCreditPopup

    val useInMobileAppButtonStyle: LiveData<Int>
        get() = _useInMobileAppButtonStyle

    /**
     * Call this after observers are attached. programType decides the title and whether the mobile
     * app option shows, while kiosk and cash register visibility come from the core module's allow
     * checks.
     */
    fun initData() {
        // title
        _titleText.postValue(
            if (coreModule.programType == ProgramType.CONVERT_TO_CURRENCY)
                resources.getString("where_to_use_credits")
            else
                resources.getString("scan_loyalty_code")
        )

        // section visibility
        _showUseInMobileApp.postValue(coreModule.programType == ProgramType.CONVERT_TO_CURRENCY)
        _showUseAtKiosk.postValue(coreModule.allowForKiosk())
        _showUseAtCashRegister.postValue(coreModule.allowForPos())

        // use in mobile app section
        _useInMobileAppTitle.postValue(
            if (!coreModule.isCartEmpty) resources.getString("use_discount_in_mobile_title") else null
        )
        // With an empty cart the title above is posted as null and this description falls back to
        // a general mobile app message, so an empty cart shows only that text with no title.
        _useInMobileAppDesc.postValue(
            if (!coreModule.isCartEmpty)
                resources.getString("use_discount_in_mobile_description")
            else
                resources.getString("loyalty_currency_mobile_app")
        )
        // R.attr values are theme attribute ids, so the view must resolve them against its theme
        // to get the actual drawable.
        _useInMobileAppIcon.postValue(R.attr.iconOnlineCoupon)

        // use at kiosk section
        _useAtKioskTitle.postValue(resources.getString("use_discount_on_kiosk_title"))
        // Currency programs get a fixed description. Other programs get the scan text, where any
        // cardCodeType other than exactly "barcode" is described as a QR code.
        _useAtKioskDesc.postValue(
            if (coreModule.programType == ProgramType.CONVERT_TO_CURRENCY)
                resources.getString("use_discount_on_kiosk_description")
            else
                resources.getString(
                    "scan_code_kiosk_desc",
                    StringResourceParameter(
                        "loyaltyCard_type",
                        if (coreModule.cardCodeType == "barcode")
                            resources.getString("code_type_barcode") else resources.getString("code_type_qrcode"),
                    )
                )
        )
        _useAtKioskIcon.postValue(R.attr.iconKioskCoupon)

        // use at cash register section
        _useAtCashRegisterTitle.postValue(resources.getString("use_at_cash_register"))
        _useAtCashRegisterDesc.postValue(resources.getString("discount_will_expire_message"))
        _useAtCashRegisterIcon.postValue(R.attr.iconOfflineCoupon)

        // button style
        _useInMobileAppButtonStyle.postValue(if (!coreModule.isCartEmpty) 1 else 0)
    }

    fun clickOnUseInMobileApp() {
        val customerAccountLoyalty = coreModule.customerAccountLoyalty
        // The checks run in order. An account with exactly 0.0 banked currency gets the no-credit
        // popup even if the cart is empty, and a null account skips to the cart test. For example,
        // a balance of 0.0 with an empty cart gives the no-credit popup, while 5.0 with an empty
        // cart gives the empty-cart popup.
        if (customerAccountLoyalty != null && customerAccountLoyalty.bankedCurrency == 0.0)
            _onStartNoCreditPopup.call()
        else if (coreModule.cart.isEmpty())
            _onStartEmptyCartPopup.call()
        else
            _onStartUseAtMobileApp.call()
    }

    /**
     * Kiosk and cash register clicks navigate without any balance or cart check.
     */
    fun clickOnUseAtKiosk() {
        _onStartUseAtKiosk.call()
    }

    fun clickOnUseAtCashRegister() {
        _onStartUseAtCashRegister.call()
    }
}
