/*
 * Drives a form that collects the birthday, identification number and company name demographics.
 * The constructor looks up each field's definition on the brand and, by that definition's id, the
 * value already stored on the account. initData then publishes the brand definition only for
 * fields the account has not filled, and null for the rest. collectDemographicData validates every
 * field, sends the enabled and unfilled ones in a single account update, and logs an analytics
 * event on success before signalling the screen to close. A processing flag is raised before the
 * request and cleared on both success and failure.
 */
package com.dorrifen.menuwhite.viewmodels.demographic;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.callbacks.AnalyticsCallback;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes;
import com.dorrifen.menuwhite.models.analytics.EventData;
import com.dorrifen.menuwhite.models.analytics.LinkLocations;
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes;
import com.dorrifen.menuwhite.models.analytics.type.ProfileType;
import com.dorrifen.sdk.models.Demographic;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody;
import com.dorrifen.sdk.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CollectDemographicDataViewModel extends AndroidViewModel {

    private final MenuCoreModule coreModule;
    private final AnalyticsCallback analyticsCallback;

    private final MutableLiveData<Demographic> _birthdayDemographicData = new MutableLiveData<>();
    private final MutableLiveData<Demographic> _companyNameDemographicData = new MutableLiveData<>();
    private final MutableLiveData<Demographic> _identificationNumberDemographicData = new MutableLiveData<>();
    /**
     * Each flag is posted on every validation pass, true to show that field's error and false to
     * clear one left by an earlier attempt.
     */
    private final SingleLiveEvent<Boolean> _showBirthdayError = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> _showIdentificationNumberError = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> _showCompanyNameError = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> _showProcessingView = new SingleLiveEvent<>();
    /**
     * Fired with no payload once the account update succeeds.
     */
    private final SingleLiveEvent _closeDemographicData = new SingleLiveEvent();

    public final LiveData<Demographic> birthdayDemographicData = _birthdayDemographicData;
    public final LiveData<Demographic> companyNameDemographicData = _companyNameDemographicData;
    public final LiveData<Demographic> identificationNumberDemographicData = _identificationNumberDemographicData;
    public final LiveData<Boolean> showBirthdayError = _showBirthdayError;
    public final LiveData<Boolean> showIdentificationNumberError = _showIdentificationNumberError;
    public final LiveData<Boolean> showCompanyNameError = _showCompanyNameError;
    public final LiveData<Boolean> showProcessingView = _showProcessingView;
    public final LiveData closeDemographicData = _closeDemographicData;

    /**
     * Set only in the constructor: a brand field stays null when the brand lacks that type, and an
     * account field stays null when the account is null or has no entry with the brand field's id.
     */
    private Demographic brandBirthdayDemographic;
    private Demographic accountBirthdayDemographic;
    private Demographic brandIdentificationNumberDemographic;
    private Demographic accountIdentificationNumberDemographic;
    private Demographic brandCompanyNameDemographic;
    private Demographic accountCompanyNameDemographic;

    public CollectDemographicDataViewModel(Application application, MenuCoreModule coreModule) {
        super(application);

        // The Application passed in must implement AnalyticsCallback, or this cast throws and the
        // view model cannot be built.
        analyticsCallback = (AnalyticsCallback) application;

        this.coreModule = coreModule;
        // With no brand, all six fields stay null, so no field is shown, required or sent.
        if (coreModule.getBrand() != null) {
            brandBirthdayDemographic = coreModule.getBrand().findDemographicByType(Demographic.DemographicType.BIRTHDAY);
            if (brandBirthdayDemographic != null && coreModule.getAccount() != null) {
                accountBirthdayDemographic = coreModule.getAccount().findDemographicById(brandBirthdayDemographic.getId());
            }
            brandIdentificationNumberDemographic = coreModule.getBrand().findDemographicByType(Demographic.DemographicType.IDENTIFICATION_NUMBER);
            if (brandIdentificationNumberDemographic != null && coreModule.getAccount() != null) {
                accountIdentificationNumberDemographic = coreModule.getAccount().findDemographicById(brandIdentificationNumberDemographic.getId());
            }
            brandCompanyNameDemographic = coreModule.getBrand().findDemographicByType(Demographic.DemographicType.COMPANY_NAME);
            if (brandCompanyNameDemographic != null && coreModule.getAccount() != null) {
                accountCompanyNameDemographic = coreModule.getAccount().findDemographicById(brandCompanyNameDemographic.getId());
            }
        }
    }

    /**
     * A null value tells the observer to hide that field. An account value of "" counts as not
     * provided, so the brand definition is posted. postValue delivers the value on the main thread
     * later, not during this call.
     */
    public void initData() {
        _birthdayDemographicData.postValue((!isDataProvided(accountBirthdayDemographic)) ? brandBirthdayDemographic : null);
        _companyNameDemographicData.postValue((!isDataProvided(accountCompanyNameDemographic)) ? brandCompanyNameDemographic : null);
        _identificationNumberDemographicData.postValue((!isDataProvided(accountIdentificationNumberDemographic)) ? brandIdentificationNumberDemographic : null);
    }

    @StringRes
    public int getScreenName() {
        return R.string.analytics_demographic_data_screen;
    }

    /**
     * The string parameter brandBirthdayDemographic shadows the field of the same name. Here the
     * bare name is the typed birthday text, and this.brandBirthdayDemographic is the brand
     * definition.
     */
    public void collectDemographicData(
            String brandBirthdayDemographic,
            Calendar calendar,
            String identificationNumber,
            String companyName
    ) {
        // non-short-circuit so every field's error state is updated
        boolean isValid = validateBirthday(brandBirthdayDemographic, calendar)
                & validateIdentificationNumber(identificationNumber)
                & validateCompanyName(companyName);

        // On failure nothing is sent; only the error flags posted during validation reach the
        // screen.
        if (isValid) {
            _showProcessingView.postValue(true);

            List<Demographic> demographicList = prepareDemographicData(
                    brandBirthdayDemographic,
                    calendar,
                    identificationNumber,
                    companyName
            );
            UpdateAccountRequestBody request = new UpdateAccountRequestBody.Builder()
                    .setDemographics(demographicList)
                    .build();

            // The request is still sent when every field is disabled or already filled; the
            // demographics list is then empty.
            coreModule.updateAccount(
                    coreModule.getUserIdFromPreferences(),
                    request,
                    updateAccountResponse -> {
                        // The DOB user attribute prefers the value in the server's response, then
                        // the account value captured at construction, then "".
                        Demographic dobDemographic = null;
                        if (this.brandBirthdayDemographic != null) {
                            dobDemographic = updateAccountResponse.getCustomerAccount().findDemographicById(this.brandBirthdayDemographic.getId());
                        }

                        analyticsCallback.logEventData(
                                new EventData.Builder(ProfileType.SUBMIT_DEMOGRAPHIC_DATA)
                                        .addCustomAttribute(Attributes.LINK_LOCATION.value(getApplication()),
                                                LinkLocations.CONTINUE_BUTTON.value(getApplication()))
                                        .addCustomAttribute(getApplication().getString(AnalyticsCustomAttributes.SOURCE_PAGE), getApplication().getString(getScreenName()))
                                        .addCustomAttribute(Attributes.AVAILABLE_FIELDS.value(getApplication()),
                                                String.valueOf(coreModule.getEnabledDemographicFieldsCount()))
                                        .addCustomAttribute(Attributes.PROVIDED_FIELDS.value(getApplication()),
                                                String.valueOf(countProvidedFields(brandBirthdayDemographic, identificationNumber, companyName)))
                                        .addUserAttribute(Attributes.DOB.value(getApplication()),
                                                dobDemographic != null ? dobDemographic.getDemographicValue() : accountBirthdayDemographic != null ? accountBirthdayDemographic.getDemographicValue() : "")
                                        .build()
                        );

                        // The processing view is hidden before the close event fires.
                        _showProcessingView.postValue(false);
                        _closeDemographicData.call();
                    },
                    error -> {
                        // Only the processing view is reset; the form stays open with no error
                        // event.
                        _showProcessingView.postValue(false);
                    }
            );
        }
    }

    /**
     * Builds the list in the order birthday, company name, identification number. A helper returns
     * null when its field must not be sent, and that null is skipped.
     */
    private List<Demographic> prepareDemographicData(String brandBirthdayDemographic, Calendar calendar, String identificationNumber, String companyName) {
        List<Demographic> demographicList = new ArrayList<>();

        Demographic birthdayDemographic = prepareBirthdayDemographic(brandBirthdayDemographic, calendar);
        if (birthdayDemographic != null) {
            demographicList.add(birthdayDemographic);
        }

        Demographic companyDemographic = prepareCompanyDemographic(companyName);
        if (companyDemographic != null) {
            demographicList.add(companyDemographic);
        }

        Demographic identificationNumberDemographic = prepareIdentificationNumber(identificationNumber);
        if (identificationNumberDemographic != null) {
            demographicList.add(identificationNumberDemographic);
        }

        return demographicList;
    }

    /**
     * The field is sent only when the brand defines it, it is enabled, and the account has no
     * value for it.
     */
    private Demographic prepareBirthdayDemographic(String brandBirthdayDemographic, Calendar calendar) {
        if (this.brandBirthdayDemographic != null && this.brandBirthdayDemographic.isEnabled() && !isDataProvided(accountBirthdayDemographic)) {
            Demographic birthdayDemographic = new Demographic();
            String dateDemographicValue = "";

            // An optional birthday left blank is sent as "". A required one, or any non-empty
            // text, is sent as the calendar date formatted by DateUtils. Validation guarantees a
            // non-null calendar only for required fields, so for optional ones the caller must
            // pass a calendar whenever the text is non-empty.
            if (this.brandBirthdayDemographic.isRequired() || !brandBirthdayDemographic.isEmpty()) {
                dateDemographicValue = DateUtils.dateToDateWithNoTimeYNDString(calendar.getTime());
            }

            birthdayDemographic.setDemographicValue(dateDemographicValue);
            birthdayDemographic.setDemographicId(this.brandBirthdayDemographic.getId());

            return birthdayDemographic;
        }
        return null;
    }

    /**
     * The input is copied unchanged, empty or not, whenever the field is enabled and unfilled on
     * the account.
     */
    private Demographic prepareIdentificationNumber(String identificationNumber) {
        if (brandIdentificationNumberDemographic != null && brandIdentificationNumberDemographic.isEnabled() && !isDataProvided(accountIdentificationNumberDemographic)) {
            Demographic identificationNumberDemographic = new Demographic();
            identificationNumberDemographic.setDemographicValue(identificationNumber);
            identificationNumberDemographic.setDemographicId(brandIdentificationNumberDemographic.getId());

            return identificationNumberDemographic;
        }
        return null;
    }

    /**
     * Follows the same rule as the identification number: the raw text is sent whenever the field
     * is enabled and unfilled.
     */
    private Demographic prepareCompanyDemographic(String companyName) {
        if (brandCompanyNameDemographic != null && brandCompanyNameDemographic.isEnabled() && !isDataProvided(accountCompanyNameDemographic)) {
            Demographic companyNameDemographic = new Demographic();
            companyNameDemographic.setDemographicValue(companyName);
            companyNameDemographic.setDemographicId(brandCompanyNameDemographic.getId());

            return companyNameDemographic;
        }
        return null;
    }

    /**
     * Returns 0 to 3, one for each non-empty argument. Each argument must be non-null, because
     * isEmpty is called on it directly.
     */
    private int countProvidedFields(String dateDemographicValue, String identificationNumber, String companyNameDemographicValue) {
        int fields = 0;

        if (!dateDemographicValue.isEmpty()) {
            fields++;
        }
        if (!identificationNumber.isEmpty()) {
            fields++;
        }
        if (!companyNameDemographicValue.isEmpty()) {
            fields++;
        }

        return fields;
    }

    /**
     * The result is false only when the field is enabled and required, the account has no value,
     * and either the calendar is null or the text is empty; any other case, including a missing
     * brand field, is valid.
     */
    private boolean validateBirthday(String brandBirthdayDemographic, Calendar calendar) {
        boolean isValid = true;
        boolean isRequiredDemographic;

        isRequiredDemographic = this.brandBirthdayDemographic != null && this.brandBirthdayDemographic.isEnabled() && this.brandBirthdayDemographic.isRequired();

        if (isRequiredDemographic && !isDataProvided(accountBirthdayDemographic)) {
            if (calendar == null || TextUtils.isEmpty(brandBirthdayDemographic)) {
                isValid = false;
            }
        }

        _showBirthdayError.postValue(!isValid);

        return isValid;
    }

    /**
     * Same rule as the birthday check, except that only the text must be non-empty.
     * TextUtils.isEmpty treats null as empty.
     */
    private boolean validateIdentificationNumber(String identificationNumber) {
        boolean isValid = true;
        boolean isRequiredDemographic;

        isRequiredDemographic = brandIdentificationNumberDemographic != null && brandIdentificationNumberDemographic.isEnabled() && brandIdentificationNumberDemographic.isRequired();

        if (isRequiredDemographic && !isDataProvided(accountIdentificationNumberDemographic)) {
            if (TextUtils.isEmpty(identificationNumber)) {
                isValid = false;
            }
        }

        _showIdentificationNumberError.postValue(!isValid);

        return isValid;
    }

    /**
     * Mirrors the identification-number check for the company name field.
     */
    private boolean validateCompanyName(String companyName) {
        boolean isValid = true;
        boolean isRequiredDemographic;

        isRequiredDemographic = brandCompanyNameDemographic != null && brandCompanyNameDemographic.isEnabled() && brandCompanyNameDemographic.isRequired();

        if (isRequiredDemographic && !isDataProvided(accountCompanyNameDemographic)) {
            if (TextUtils.isEmpty(companyName)) {
                isValid = false;
            }
        }

        _showCompanyNameError.postValue(!isValid);

        return isValid;
    }

    /**
     * A value counts as provided only if the demographic exists and its value is neither null nor
     * "".
     */
    private boolean isDataProvided(Demographic demographic) {
        return demographic != null && !TextUtils.isEmpty(demographic.getDemographicValue());
    }
}
