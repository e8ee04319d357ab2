/*
 * Feeds the account screen: the account's email and phone and, for the brand's company-name and
 * identification-number demographics, whether each field shows, its hint and its input type. Each
 * init method reads the core module's account or brand once and sets a LiveData, so observers see
 * nothing until the matching init call runs and see no later change until it is called again.
 * Demographic lookups take two steps: the brand's demographic is found by type, and its id then
 * picks the account's own demographic of that kind.
 */
package com.dorrifen.menuwhite.viewmodels.account

import android.app.Application
import android.text.InputType

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.dorrifen.sdk.models.Demographic
import com.dorrifen.sdk.modules.MenuCoreModule

class AccountFragmentViewModel(application: Application, private val coreModule: MenuCoreModule): AndroidViewModel(application) {

    val email: LiveData<String> get() = _email
    val phone: LiveData<String> get() = _phone
    val showCompanyName: LiveData<Boolean> get() = _showCompanyName
    val companyNameHint: LiveData<String> get() = _companyNameHint
    /**
     * A flag for whether the identification-number field is shown, not the number itself.
     */
    val identificationNumber: LiveData<Boolean> get() = _identificationNumber
    val identificationNumberHint: LiveData<String> get() = _identificationNumberHint
    val identificationInputType: LiveData<Int> get() = _identificationInputType
    private val _email = MutableLiveData<String>()
    private val _phone = MutableLiveData<String>()
    private val _showCompanyName = MutableLiveData<Boolean>()
    private val _companyNameHint = MutableLiveData<String>()
    private val _identificationNumber = MutableLiveData<Boolean>()
    private val _identificationNumberHint = MutableLiveData<String>()
    private val _identificationInputType = MutableLiveData<Int>()



    /**
     * Returns null when the brand defines no birthday demographic; otherwise it returns the
     * account's demographic with the brand demographic's id, which can itself be null.
     */
    fun bdayDemographic(): Demographic? {
        val bDayDemographic = brandBdayDemographic()
        bDayDemographic?.let {
         return coreModule.account.findDemographicById(it.id)
        }
        return null
    }

    fun getCustomerAccount() = coreModule.account


    fun initEmailData() {
        _email.value = coreModule.account?.email.toString()
    }

    fun initPhoneData() {
        // Unlike the email, a null account or phone number reaches the observer as an empty
        // string.
        _phone.value = coreModule.account?.phoneNumber?.toString() ?: ""
    }

    /**
     * Both hint parts come from the caller. With hint "Company" and required "required", a
     * required demographic shows "Company (required)". An optional one formats with "%s" alone, so
     * the extra argument is dropped and the hint is "Company". When the demographic is disabled or
     * absent, only the visibility flag is set and the hint keeps any earlier value.
     */
    fun initCompanyNameDemographic(companyNameHint: String, required: String) {
        val showCompanyNameDemographic = brandCompanyNameDemographic()?.isEnabled ?: false
        _showCompanyName.value = showCompanyNameDemographic
        if (showCompanyNameDemographic) {
            val isRequired = brandCompanyNameDemographic()?.isRequired ?: false
            _companyNameHint.value = String.format(if (isRequired) "%s (%s)" else "%s", companyNameHint, required)
        }
    }

    fun initIdentificationNumberDemographic(dataIdentificationNumber: String, required: String) {
        val showIdentificationNumberDemographic = brandIdentificationNumberDemographic()?.isEnabled ?: false
        _identificationNumber.value = showIdentificationNumberDemographic
        if (showIdentificationNumberDemographic) {
            val isRequired = brandIdentificationNumberDemographic()?.isRequired ?: false
            _identificationNumberHint.value = if (isRequired) String.format("%s (%s)", dataIdentificationNumber, required) else dataIdentificationNumber
            val isNumeric = brandIdentificationNumberDemographic()?.isNumeric ?: false
            // A numeric demographic gets TYPE_CLASS_NUMBER; otherwise, including when the lookup
            // returns null, the field gets TYPE_CLASS_TEXT.
            _identificationInputType.value = if (isNumeric) InputType.TYPE_CLASS_NUMBER else InputType.TYPE_CLASS_TEXT
        }
    }

    //region BDay Demographic info
    fun brandBdayDemographic(): Demographic? {
        return coreModule.brand.findDemographicByType(Demographic.DemographicType.BIRTHDAY)
    }
    //endregion

    //region Company Name Demographic info
    fun brandCompanyNameDemographic(): Demographic? {
        return coreModule.brand.findDemographicByType(Demographic.DemographicType.COMPANY_NAME)
    }

    /**
     * Like the identification-number lookup below, null when the brand has no company-name
     * demographic.
     */
    fun accountCompanyNameDemographic(): Demographic? {
        val demographic = brandCompanyNameDemographic()
        return demographic?.let { coreModule.account.findDemographicById(it.id) }
    }
    //endregion

    //region Identification Number Demographic info
    fun brandIdentificationNumberDemographic(): Demographic? {
        return coreModule.brand.findDemographicByType(Demographic.DemographicType.IDENTIFICATION_NUMBER)
    }

    fun accountIdentificationNumberDemographic(): Demographic? {
        return brandIdentificationNumberDemographic()?.let { coreModule.account.findDemographicById(it.id) }
    }
    //endregion

}
