/*
 * Shows and edits the signed-in customer's account: first and last name, an optional birthday,
 * company name and identification number demographics, plus email and phone rows that open their
 * own verification screens instead of being typed here. AccountFragmentViewModel supplies the
 * stored values. LiveData observers set visibility, hints and input types, and setValuesToEdit
 * copies the stored account into the inputs. Every text change or date pick runs
 * checkIfDataNotChanged, which compares the inputs with the stored values and shows the save
 * button only when something differs. Saving validates the visible fields, sends an
 * UpdateAccountRequestBody through coreModule and reports analytics, a toast or an error dialog,
 * while keyboard-aware scrolling keeps the focused input above the save button.
 */
package com.dorrifen.menuwhite.fragments.accountfragments

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.analytics.AnalyticsCustomAttributes
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.LinkLocations
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.ProfileType
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.account.AccountFragmentViewModel
import com.dorrifen.menuwhite.viewmodels.account.AccountFragmentViewModelFactory
import com.dorrifen.menuwhite.views.custom.MenuToast
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.edit.EditableFieldView
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView
import com.dorrifen.menuwhite.views.molecules.link.LinkView
import com.dorrifen.sdk.models.Demographic
import com.dorrifen.sdk.modules.modulesmodels.comrequestbodies.UpdateAccountRequestBody
import com.dorrifen.sdk.modules.volley.comrequests.GsonRequest
import com.dorrifen.sdk.resources.StringResourceParameter
import com.dorrifen.sdk.utils.DateUtils
import java.util.Calendar
import kotlin.math.abs
import org.apache.commons.lang3.StringUtils

/**
 * The edit state lives in fields shared by the listeners: isSelectedDate marks a birthday edit,
 * contentNotChanged caches the last comparison, and selectedDate holds the birthday used both to
 * seed the picker and to build the saved value.
 */
class AccountFragment : BaseFragment() {
    private lateinit var accountFragmentViewModel: AccountFragmentViewModel
    private lateinit var layoutContentContainer: LinearLayout
    private lateinit var scrollView: ScrollView
    /**
     * Window root height minus scroll view height, recorded on each global layout pass; the focus
     * listeners read this cached value as the covered height when deciding whether to scroll.
     */
    private var scrollHeightDiff = 0
    private lateinit var inputFirstName: DefaultInputView
    private lateinit var inputLastName: DefaultInputView
    private lateinit var inputBirthDay: DefaultInputView
    private lateinit var inputCompanyName: DefaultInputView
    private lateinit var inputIdentificationNumber: DefaultInputView
    /**
     * Nothing in this class sets this back to false, so after the first birthday edit
     * checkIfDataNotChanged keeps reporting a change and save stays visible, even if the date is
     * set back to the stored one.
     */
    private var isSelectedDate = false
    private var contentNotChanged = false
    private lateinit var editEmail: EditableFieldView
    private lateinit var editPhone: EditableFieldView
    private lateinit var saveButton: MenuButton
    private lateinit var changePasswordButton: LinkView
    private lateinit var logoutButton: LinkView
    /**
     * Elapsed-realtime timestamp of the last picker opening; the touch listener ignores any
     * release within 700 ms of it.
     */
    private var debounceLastClick: Long = 0
    /**
     * Stays null until setValuesToEdit finds a birthday demographic or the first touch on the
     * birthday field creates it.
     */
    private var selectedDate: Calendar? = null

    /**
     * The view model is fetched through ViewModelProvider with this fragment as owner, so the same
     * instance is returned when the view is recreated; the factory needs the application and the
     * shared coreModule.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val accountFragmentViewModelFactory =
            AccountFragmentViewModelFactory(requireActivity().application, coreModule)
        accountFragmentViewModel = ViewModelProvider(
            this,
            accountFragmentViewModelFactory
        )[AccountFragmentViewModel::class.java]
    }

    override fun onResume() {
        super.onResume()
        // A session that ended while the screen was away sends the user through logout instead of
        // refreshing; otherwise the title, email and phone are reloaded so values changed in the
        // verify screens appear on return.
        if (!coreModule.isLoggedIn) authCoordinator.onLogout()
        else onUpdateView()
    }

    override fun getScreenName(): Int {
        return R.string.analytics_account
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without attaching it to the container; initView binds and
        // configures every view and returns this same root.
        val root = inflater.inflate(R.layout.fragment_account, container, false)
        return initView(root)
    }

    /**
     * Reloads only the toolbar title, email and phone; names and demographics are loaded once in
     * initData.
     */
    override fun onUpdateView() {
        super.onUpdateView()
        authCoordinator.setToolbarTitle(getString("account"))
        accountFragmentViewModel.initEmailData()
        accountFragmentViewModel.initPhoneData()
    }

    /**
     * initData runs after onCreateView has returned, so every lateinit view bound in initView
     * exists before values are written into it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    /**
     * Observers are registered first, but LiveData delivers values only once the view lifecycle is
     * started, which is after every findViewById below has run.
     */
    private fun initView(root: View): View {
        observeData()

        layoutContentContainer = root.findViewById(R.id.layout_content_container)
        scrollView = root.findViewById(R.id.scroll_view)
        inputFirstName = root.findViewById(R.id.input_first_name)
        inputLastName = root.findViewById(R.id.input_last_name)
        changePasswordButton = root.findViewById(R.id.change_password_button)
        logoutButton = root.findViewById(R.id.log_out_button)
        saveButton = root.findViewById(R.id.save_button)
        inputBirthDay = root.findViewById(R.id.account_fragment_birthday_date)
        inputIdentificationNumber = root.findViewById(R.id.account_fragment_identification_number)
        inputCompanyName = root.findViewById(R.id.account_fragment_company_name)
        initEmailView(root)
        initPhoneView(root)
        // The outer layout uses the Poop background colour, while setBackground gives the inputs
        // the default colour, so the inputs stand apart from the page.
        root.findViewById<View>(R.id.account_layout)
            .setBackgroundColor(ResourceManager.getBackgroundPoop(context))

        setBackground()
        setInputsErrorTexts()

        inputFirstName.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        inputFirstName.inputContentDescription =
            AccessibilityHandler.get().callback.accountFirstNameInputField
        inputFirstName.inputInfoContentDescription =
            AccessibilityHandler.get().callback.accountFirstNameTopLabel
        inputFirstName.errorTextContentDescription =
            AccessibilityHandler.get().callback.accountFirstNameBottomLabel
        inputFirstName.contentDescriptionForEditTextIcon =
            AccessibilityHandler.get().callback.accountFirstNameClearButton

        inputLastName.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        inputLastName.inputContentDescription =
            AccessibilityHandler.get().callback.accountLastNameInputField
        inputLastName.inputInfoContentDescription =
            AccessibilityHandler.get().callback.accountLastNameTopLabel
        inputLastName.errorTextContentDescription =
            AccessibilityHandler.get().callback.accountLastNameBottomLabel
        inputLastName.contentDescriptionForEditTextIcon =
            AccessibilityHandler.get().callback.accountLastNameClearButton

        inputBirthDay.inputContentDescription =
            AccessibilityHandler.get().callback.demographicBirthdayInput
        inputBirthDay.inputInfoContentDescription =
            AccessibilityHandler.get().callback.demographicBirthdayTopLabel
        inputBirthDay.errorTextContentDescription =
            AccessibilityHandler.get().callback.demographicBirthdayBottomLabel
        inputBirthDay.contentDescriptionForEditTextIcon =
            AccessibilityHandler.get().callback.demographicBirthdayClearButton

        inputIdentificationNumber.inputContentDescription =
            AccessibilityHandler.get().callback.demographicIdentificationNumberInput
        inputIdentificationNumber.inputInfoContentDescription =
            AccessibilityHandler.get().callback.demographicIdentificationNumberTopLabel
        inputIdentificationNumber.errorTextContentDescription =
            AccessibilityHandler.get().callback.demographicIdentificationNumberBottomLabel
        inputIdentificationNumber.contentDescriptionForEditTextIcon =
            AccessibilityHandler.get().callback.demographicIdentificationNumberClearButton

        inputCompanyName.inputContentDescription =
            AccessibilityHandler.get().callback.demographicCompanyNameInput
        inputCompanyName.inputInfoContentDescription =
            AccessibilityHandler.get().callback.demographicCompanyNameTopLabel
        inputCompanyName.errorTextContentDescription =
            AccessibilityHandler.get().callback.demographicCompanyNameBottomLabel
        inputCompanyName.contentDescriptionForEditTextIcon =
            AccessibilityHandler.get().callback.demographicCompanyNameClearButton

        // Hidden at start; checkIfDataNotChanged is the only place that makes it visible, once an
        // input differs from the stored account.
        saveButton.visibility = View.GONE

        changePasswordButton.contentDescription =
            AccessibilityHandler.get().callback.accountChangePasswordButton
        logoutButton.contentDescription = AccessibilityHandler.get().callback.accountSignOutButton
        saveButton.buttonContentDescription =
            AccessibilityHandler.get().callback.accountSaveButton

        logoutButton.setOnClickListener(onLogoutButtonClick)
        saveButton.setOnClickListener(saveButtonClickListener)

        changePasswordButton.setOnClickListener(onChangePasswordButtonClick)
        // The change-password link is shown only when the session uses an email login.
        changePasswordButton.visibility =
            if (coreModule.isEmailLogin) View.VISIBLE else View.GONE

        // The keyboard starts hidden here; checkIfDataNotChanged switches the window to resize and
        // keep the keyboard visible once an edit is detected.
        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        authCoordinator.setStatusbarColor(ResourceManager.getBackgroundDefault(context))
        authCoordinator.setActionbarColor(ResourceManager.getBackgroundDefault(context))
        authCoordinator.setToolbarDividerVisibility(View.INVISIBLE)
        // Focus listeners react when an input gains focus, and the global layout listener reacts
        // when the keyboard changes the scroll view height; both call scrollToPosition.
        handleFocusState()
        scrollView.viewTreeObserver
            .addOnGlobalLayoutListener(scrollGlobalLayoutListener)

        return root
    }

    /**
     * The email row is not typed into: a tap hands over to the email verification flow, and the
     * shown text comes from the email LiveData observer.
     */
    private fun initEmailView(root: View) {
        editEmail = root.findViewById(R.id.edit_email)
        editEmail.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        // The required parameter is passed an empty value, so the hint is built from the email
        // string without a filled-in required text.
        editEmail.hintText = getString("email", StringResourceParameter("required", ""))
        editEmail.fieldContentDescription = (
            AccessibilityHandler.get().callback.accountEmailInputField
        )
        editEmail.hintContentDescription = (
            AccessibilityHandler.get().callback.accountEmailTopLabel
        )
        editEmail.editIconContentDescription = (
            AccessibilityHandler.get().callback.accountEmailClearButton
        )
        editEmail.setOnClickListener {
            activeCoordinator.onGoToVerifyEmail()
        }
    }

    /**
     * Same pattern as the email row: a tap opens phone verification, and the text comes from the
     * phone LiveData observer.
     */
    private fun initPhoneView(root: View) {
        editPhone = root.findViewById(R.id.edit_phone)
        editPhone.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        editPhone.hintText = getString("phone_number")
        editPhone.fieldContentDescription = (
            AccessibilityHandler.get().callback.accountPhoneInputField
        )
        editPhone.hintContentDescription = AccessibilityHandler.get().callback.accountPhoneTopLabel
        editPhone.editIconContentDescription = (
            AccessibilityHandler.get().callback.accountPhoneClearButton
        )
        editPhone.setOnClickListener {
            activeCoordinator.onGoToVerifyPhone()
        }
    }

    /**
     * Each LiveData drives one view property: the two booleans show or hide the company name and
     * identification number rows, and the others set hints, the identification input type and the
     * email and phone text.
     */
    private fun observeData() {
        accountFragmentViewModel.showCompanyName.observe(viewLifecycleOwner) {
            inputCompanyName.visibility =
                if (it) View.VISIBLE else View.GONE
        }
        accountFragmentViewModel.companyNameHint.observe(viewLifecycleOwner) {
            inputCompanyName.setHintText(it)
        }
        accountFragmentViewModel.identificationNumber.observe(viewLifecycleOwner) {
            inputIdentificationNumber.visibility =
                if (it) View.VISIBLE else View.GONE
        }
        accountFragmentViewModel.identificationNumberHint.observe(viewLifecycleOwner) {
            inputIdentificationNumber.setHintText(it)
        }
        accountFragmentViewModel.identificationInputType.observe(viewLifecycleOwner) {
            inputIdentificationNumber.setInputType(it)
        }
        accountFragmentViewModel.email.observe(viewLifecycleOwner) {
            editEmail.fieldText = it
        }
        accountFragmentViewModel.phone.observe(viewLifecycleOwner) {
            editPhone.fieldText = it
        }
    }

    /**
     * Order matters: the demographics are initialised in the view model before setValuesToEdit
     * reads them, and the name text listeners are added last so filling the inputs does not count
     * as an edit.
     */
    private fun initData() {
        accountFragmentViewModel.initCompanyNameDemographic(
            getString("demographic_data_company_name"),
            getString("required")
        )
        accountFragmentViewModel.initIdentificationNumberDemographic(
            getString("demographic_data_identification_number"),
            getString("required")
        )
        accountFragmentViewModel.initEmailData()
        accountFragmentViewModel.initPhoneData()
        setTextForElements()
        setValuesToEdit()

        // Hides the birthday row unless a brand birthday demographic exists and is enabled; a null
        // demographic makes the comparison false and hides it too.
        if (accountFragmentViewModel.brandBdayDemographic()?.isEnabled != true) {
            inputBirthDay.visibility = View.GONE
        }

        // Runs when the user confirms a date: marks the birthday as edited, writes year, month and
        // day into selectedDate and shows the date in local format with a note below.
        val dobDatePickerListener = DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            isSelectedDate = true
            checkIfDataNotChanged()
            selectedDate?.set(Calendar.YEAR, year)
            selectedDate?.set(Calendar.MONTH, monthOfYear)
            selectedDate?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // selectedDate is non-null here because setValuesToEdit creates it whenever a
            // birthday demographic exists, and the touch listener creates it otherwise before
            // the picker is opened.
            inputBirthDay.inputText = DateUtils.formatLocalDate(selectedDate!!.time)
            inputBirthDay.descriptionSubtext = getString("birthday_input_note")
        }

        // The picker is attached only when the stored birthday is missing, has a null value or is
        // empty; with any stored value no touch listener opens a picker here.
        if (accountFragmentViewModel.bdayDemographic() == null ||
            accountFragmentViewModel.bdayDemographic()?.demographicValue == null ||
            accountFragmentViewModel.bdayDemographic()?.demographicValue?.isEmpty() == true
        ) {
            // on 200 years ago
            val minCal = Calendar.getInstance()
            minCal.add(Calendar.YEAR, -200)
            // on 18 years ago
            val maxCal = Calendar.getInstance()
            maxCal.add(Calendar.YEAR, -18)
            inputBirthDay.inputMenu.setOnTouchListener { v: View?, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    // Example: a release 300 ms after the last opening returns false and opens
                    // nothing; one 800 ms later opens a new dialog.
                    if (SystemClock.elapsedRealtime() - debounceLastClick < 700) {
                        return@setOnTouchListener false
                    }
                    // With no stored birthday, the first opening starts from today's date.
                    if (selectedDate == null) selectedDate = Calendar.getInstance()
                    val datePickerDialog = DatePickerDialog(
                        requireActivity(),
                        R.style.DialogTheme,
                        dobDatePickerListener,
                        selectedDate!![Calendar.YEAR],
                        selectedDate!![Calendar.MONTH],
                        selectedDate!![Calendar.DAY_OF_MONTH]
                    )
                    datePickerDialog.setMessage(getString("add_birthday"))
                    // The picker only accepts dates between the two bounds computed above.
                    datePickerDialog.datePicker.minDate = minCal.timeInMillis
                    datePickerDialog.datePicker.maxDate = maxCal.timeInMillis
                    datePickerDialog.datePicker.touchables[0].performClick()
                    // Button colours are applied in the show listener because getButton returns
                    // the dialog's buttons only after the dialog has been created.
                    datePickerDialog.setOnShowListener {
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                            .setTextColor(ResourceManager.getAccentDefault(context))
                        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE)
                            .setTextColor(ResourceManager.getAccentDefault(context))
                    }
                    datePickerDialog.show()

                    // The timestamp is taken after show, so the 700 ms window counts from this
                    // opening.
                    debounceLastClick = SystemClock.elapsedRealtime()
                }
                // Every touch event is consumed, so the inner field does not handle the touch
                // itself; only ACTION_UP can open the picker.
                true
            }
        }
        setTextChangedListeners()
    }

    /**
     * Does nothing when the view model has no customer account, leaving every input empty.
     */
    private fun setValuesToEdit() {
        val customerAccount = accountFragmentViewModel.getCustomerAccount()
        if (customerAccount != null) {
            inputFirstName.setInputText(customerAccount.firstname)
            inputLastName.setInputText(customerAccount.lastName)
            val demographicBday = accountFragmentViewModel.bdayDemographic()
            if (demographicBday != null) {
                // If stringToDate returns null, the text stays empty and the field editable, while
                // selectedDate is still created with the current time.
                val bDay = DateUtils.stringToDate(demographicBday.demographicValue)
                selectedDate = Calendar.getInstance()
                if (bDay != null) {
                    inputBirthDay.setInputText(DateUtils.formatLocalDate(bDay))
                    selectedDate!!.time = bDay
                    // A stored birthday that parses is shown and then locked, so it cannot be
                    // edited on this screen.
                    disableBirthday()
                }
                // Any text change on the birthday field, clearing included, counts as a date edit
                // and updates the save button.
                inputBirthDay.addOnTextChangeListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?, start: Int,
                        count: Int, after: Int
                    ) {
                        // ignore
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        isSelectedDate = true
                        checkIfDataNotChanged()
                    }

                    override fun afterTextChanged(s: Editable?) {
                        // ignore
                    }
                })
            }
            val demographicIdentification =
                accountFragmentViewModel.accountIdentificationNumberDemographic()
            if (demographicIdentification != null) {
                inputIdentificationNumber.setInputText(demographicIdentification.demographicValue)
                // The listener is attached after setInputText, so loading the stored value is not
                // treated as an edit.
                inputIdentificationNumber.addOnTextChangeListener(simpleCheckDataChangeListener)
            }
            val demographicCompanyName = accountFragmentViewModel.accountCompanyNameDemographic()
            if (demographicCompanyName != null) {
                inputCompanyName.setInputText(demographicCompanyName.demographicValue)
                inputCompanyName.addOnTextChangeListener(simpleCheckDataChangeListener)
            }
        }
    }

    /**
     * Inputs get the plain default colour, while the change-password and sign-out links get the
     * Poop drawable as their background.
     */
    private fun setBackground() {
        val backgroundDefaultColor = ResourceManager.getBackgroundDefault(context)
        val backgroundPoopDrawable = ResourceManager.getBackgroundPoopDrawable(context)
        val inputs = listOf(
            inputFirstName,
            inputLastName,
            inputBirthDay,
            inputIdentificationNumber,
            inputCompanyName
        )
        val bottomButtons = listOf(changePasswordButton, logoutButton)
        for (element in inputs) element.setBackgroundColor(backgroundDefaultColor)
        for (element in bottomButtons) element.background = backgroundPoopDrawable
    }

    /**
     * Only the name inputs get error texts here; the other fields set theirs through
     * setCustomError during validation.
     */
    private fun setInputsErrorTexts() {
        inputFirstName.setErrorText(getString("add_first_name"))
        inputLastName.setErrorText(getString("add_last_name"))
    }

    private fun setTextChangedListeners() {
        inputFirstName.addOnTextChangeListener(simpleCheckDataChangeListener)
        inputLastName.addOnTextChangeListener(simpleCheckDataChangeListener)
    }

    /**
     * Returns true only when both names, the company name and the identification number equal
     * their stored values and no birthday edit happened. Example: stored first name A and input AB
     * make firstNameNotEqual true, so contentNotChanged is false and save appears.
     */
    private fun checkIfDataNotChanged(): Boolean {
        val currentFirstName = accountFragmentViewModel.getCustomerAccount()?.firstname
        val firstNameNotEqual = currentFirstName != inputFirstName.inputText
        val currentLastName = accountFragmentViewModel.getCustomerAccount().lastName
        val lastNameNotEqual = currentLastName != inputLastName.inputText
        val currentCompanyName =
            accountFragmentViewModel.accountCompanyNameDemographic()?.demographicValue
        val isCompanyNameChanged = currentCompanyName != inputCompanyName.inputText
        val currentIdentificationNumber =
            accountFragmentViewModel.accountIdentificationNumberDemographic()?.demographicValue
        val isIdentificationNumberChanged =
            currentIdentificationNumber != inputIdentificationNumber.inputText
        contentNotChanged =
            !(firstNameNotEqual || lastNameNotEqual || isSelectedDate
                    || isCompanyNameChanged || isIdentificationNumberChanged)
        // Once an edit is detected the window resizes for the keyboard and keeps it shown;
        // returning to unchanged hides save but keeps that mode.
        saveButton.visibility = if (contentNotChanged) View.GONE else View.VISIBLE
        if (!contentNotChanged)
            requireActivity().window
                .setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                )
        return contentNotChanged
    }

    /**
     * The birthday hint becomes "label (required text)" when the brand marks it required; with no
     * brand birthday demographic no birthday hint is set.
     */
    private fun setTextForElements() {
        inputFirstName.setHintText(
            getString(
                "first_name",
                StringResourceParameter("required", "")
            )
        )
        inputLastName.setHintText(
            getString(
                "last_name",
                StringResourceParameter("required", "")
            )
        )
        changePasswordButton.title = getString("change_password")
        if (accountFragmentViewModel.brandBdayDemographic() != null) {
            val bDayHintPart = if (accountFragmentViewModel.brandBdayDemographic()!!.isRequired)
                String.format("%s (%s)", getString("birthday"), getString("required"))
            else getString("birthday")
            inputBirthDay.setHintText(bDayHintPart)
        }
        logoutButton.title = getString("sign_out")
        saveButton.setTitle(getString("save"))
    }

    /**
     * Asks for confirmation first. The confirm action logs the sign-out event and logs out, and
     * navigates to logout on both success and failure; only success clears the crash-report user
     * id.
     */
    private val onLogoutButtonClick = View.OnClickListener {
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
            context,
            getString("logout_dialog_title"),
            getString("logout_dialog_message"),
            getString("sign_out")
        ) {
            analyticsCallback.logEventData(
                EventData.Builder(ProfileType.SIGN_OUT).build()
            )
            coreModule.logout(
                {
                    authCoordinator.onLogout()
                    crashlyticsLogCallback.logCrashlyticsAdditionalData("userId", null)
                },
                {
                    authCoordinator.onLogout()
                }
            )
            null
        }
    }

    private val onChangePasswordButtonClick = View.OnClickListener {
        authCoordinator.onGoToChangePassword()
    }

    /**
     * One shared watcher for the names, company name and identification number; it reruns the full
     * comparison on every keystroke.
     */
    private val simpleCheckDataChangeListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(
            charSequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
            // ignore
        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            checkIfDataNotChanged()
        }

        override fun afterTextChanged(editable: Editable?) {
            // ignore
        }
    }

    /**
     * Invalid inputs stop the save with the field errors already shown. With nothing changed,
     * onSaveAccount runs at once and no request is sent.
     */
    private val saveButtonClickListener = View.OnClickListener {
        if (!validateInputs()) return@OnClickListener
        if (checkIfDataNotChanged()) {
            authCoordinator.onSaveAccount()
            return@OnClickListener
        }

        val demographicsList: MutableList<Demographic?> = ArrayList()

        // add birth date data
        var brandDemographic = accountFragmentViewModel.brandBdayDemographic()
        if (brandDemographic != null) {
            // A brand birthday demographic that is not enabled is treated as absent, so no
            // birthday entry is added.
            brandDemographic = if (brandDemographic.isEnabled) brandDemographic else null
            if (brandDemographic != null) {
                val bdayRequestValue = Demographic()
                // Required birthday: always the date from selectedDate. Optional with empty text:
                // an empty string. Otherwise: the date. Example: an optional birthday cleared by
                // the user is sent as "".
                bdayRequestValue.demographicValue = when {
                    brandDemographic.isRequired -> {
                        DateUtils.dateToDateWithNoTimeYNDString(selectedDate?.time)
                    }
                    inputBirthDay.getInputText().isEmpty() -> {
                        ""
                    }
                    else -> {
                        DateUtils.dateToDateWithNoTimeYNDString(selectedDate?.time)
                    }
                }

                // Falls back to -1 when the account has no birthday demographic yet.
                bdayRequestValue.demographicId =
                    accountFragmentViewModel.bdayDemographic()?.demographicId ?: -1
                demographicsList.add(bdayRequestValue)

                // Locks the birthday field if the account already holds a non-empty stored
                // birthday.
                if (accountFragmentViewModel.bdayDemographic()?.demographicValue?.isNotEmpty() == true) disableBirthday()
            }
        }

        // add company name data
        val brandCompanyNameDemographic =
            accountFragmentViewModel.brandCompanyNameDemographic()
        // Company name is sent only when the brand enables it, with the raw input text, empty
        // included.
        if (brandCompanyNameDemographic?.isEnabled == true) {
            val companyNameRequestValue = Demographic()
            companyNameRequestValue.demographicValue = inputCompanyName.inputText
            companyNameRequestValue.demographicId =
                accountFragmentViewModel.accountCompanyNameDemographic()?.demographicId ?: -1
            demographicsList.add(companyNameRequestValue)
        }

        // add identification number data
        val brandIdentificationNumberDemographic =
            accountFragmentViewModel.brandIdentificationNumberDemographic()
        // Identification number follows the company name rule: enabled brand demographic only, raw
        // text, -1 id when the account has none.
        if (brandIdentificationNumberDemographic?.isEnabled == true) {
            val identificationNumberRequestValue = Demographic()
            identificationNumberRequestValue.demographicValue =
                inputIdentificationNumber.inputText
            identificationNumberRequestValue.demographicId =
                accountFragmentViewModel.accountIdentificationNumberDemographic()?.demographicId
                    ?: -1
            demographicsList.add(identificationNumberRequestValue)
        }

        // Puts the save button, labelled with the save title, and the listed views into the
        // processing state for the request; the error callback calls this again with false.
        setProcessingBackground(
            saveButton, true, getString("save"),
            inputFirstName, inputLastName, editEmail, editPhone,
            changePasswordButton, logoutButton, saveButton, inputBirthDay,
            inputIdentificationNumber, inputCompanyName
        )
        // Old and new passwords are null, so the request carries names and demographics only.
        val requestBody = UpdateAccountRequestBody.Builder()
            .setFirstName(inputFirstName.inputText)
            .setLastName(inputLastName.inputText)
            .setDemographics(demographicsList)
            .setOldPassword(null)
            .setPassword(null)
            .build()
        // Success logs an update event with the link location and source page, adds the birthday
        // as returned by the server when the account has a birthday demographic, adds both names,
        // then shows a toast and calls onSaveAccount.
        coreModule.updateAccount(
            coreModule.userIdFromPreferences,
            requestBody,
            { accountReceivedFromServer ->
                val eventDataBuilder = EventData.Builder(ProfileType.UPDATE_ACCOUNT_INFO)
                    .addCustomAttribute(
                        Attributes.LINK_LOCATION.value(applicationContext),
                        LinkLocations.SAVE_BUTTON.value(applicationContext)
                    )
                    .addCustomAttribute(
                        getString(AnalyticsCustomAttributes.SOURCE_PAGE),
                        getScreenName().toString()
                    )
                // The birthday attribute is looked up in the server's customer account by the
                // stored demographic id and added only when that lookup returns a non-null value.
                if (accountFragmentViewModel.bdayDemographic() != null) {
                    val birthDateDemographic = accountFragmentViewModel.bdayDemographic()
                    val demographicsFromServer = accountReceivedFromServer.customerAccount
                    val receivedBirthDateDemographic = demographicsFromServer
                        .findDemographicById(birthDateDemographic!!.demographicId)
                    if (receivedBirthDateDemographic?.demographicValue != null) {
                        eventDataBuilder.addUserAttribute(
                            Attributes.DOB.value(applicationContext),
                            receivedBirthDateDemographic.demographicValue!!
                        )
                    }
                }
                eventDataBuilder.addUserAttribute(
                    getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_FIRST_NAME),
                    inputFirstName.inputText
                )
                    .addUserAttribute(
                        getString(AnalyticsCustomAttributes.ACCOUNT_UPDATE_LAST_NAME),
                        inputLastName.inputText
                    )
                analyticsCallback.logEventData(eventDataBuilder.build())
                if (accountFragmentViewModel.bdayDemographic()?.demographicValue?.isNotEmpty() == true) disableBirthday()
                MenuToast.LENGTH_SHORT.makeText(
                    context, getString(
                        "account_updated"
                    ), 80, ResourceManager.getSystemSuccess(context)
                )
                authCoordinator.onSaveAccount()
            }
        ) { error ->
            if (context != null) {
                // The error path runs only while the fragment still has a context, since every
                // step below uses it; this first call leaves the processing state.
                setProcessingBackground(
                    saveButton, false, getString("save"),
                    inputFirstName, inputLastName, editEmail, editPhone,
                    changePasswordButton, logoutButton, saveButton, inputBirthDay,
                    inputCompanyName, inputIdentificationNumber
                )
                // The error body is parsed only when a network response exists; without one
                // errorResponse stays null.
                val errorResponse =
                    if (error?.networkResponse == null) {
                        null
                    } else {
                        GsonRequest.buildErrorResponse(error.networkResponse)
                    }
                // A logout action is offered only when both the HTTP status and the parsed error
                // code are 401; otherwise ErrorHelper gets a null listener.
                val logoutClickListener =
                    if (error?.networkResponse == null || error.networkResponse.statusCode != 401 || errorResponse == null || errorResponse.code != 401) null else object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            authCoordinator.onLogout()
                            crashlyticsLogCallback.logCrashlyticsAdditionalData("userId", null)
                        }
                    }
                ErrorHelper.handleError(
                    context,
                    error,
                    logoutClickListener
                )
                if (accountFragmentViewModel.bdayDemographic()?.demographicValue?.isNotEmpty() == true) disableBirthday()
            }
        }
    }

    /**
     * Makes the birthday row read only: clear icon hidden, error removed, container and inner
     * field disabled and not clickable, and the text given a dimmed colour.
     */
    private fun disableBirthday() {
        inputBirthDay.hideClearIcon()
        inputBirthDay.removeError(null)
        inputBirthDay.isEnabled = false
        inputBirthDay.isClickable = false
        inputBirthDay.inputMenu.isClickable = false
        inputBirthDay.inputMenu.isEnabled = false
        inputBirthDay.inputMenu.setTextColor(ResourceManager.getFontDefaultColor40(context))
    }

    /**
     * listOf evaluates every validator before all checks them, so each invalid field shows its
     * error in the same pass rather than stopping at the first failure.
     */
    private fun validateInputs(): Boolean {
        return listOf(
            inputFirstName.isValidate(),
            inputLastName.isValidate(),
            validateBDayInput(),
            validateCompanyNameInput(),
            validateIdentificationNumberDemographicInput()
        ).all { it }
    }

    /**
     * Hidden rows always pass. A null brand demographic gives a null isRequired, which
     * validateBirthday treats as not required.
     */
    private fun validateBDayInput(): Boolean {
        return if (inputBirthDay.visibility == View.VISIBLE) {
            val demographic = accountFragmentViewModel.brandBdayDemographic()
            validateBirthday(demographic?.isRequired)
        } else {
            true
        }
    }

    /**
     * Hidden rows pass; when shown, a null brand demographic counts as not required.
     */
    private fun validateCompanyNameInput(): Boolean {
        return if (inputCompanyName.visibility == View.VISIBLE) {
            val demographic = accountFragmentViewModel.brandCompanyNameDemographic()
            validateCompanyName(demographic?.isRequired ?: false)
        } else {
            true
        }
    }

    /**
     * Same rule as the company name: hidden passes, and a null brand demographic counts as not
     * required.
     */
    private fun validateIdentificationNumberDemographicInput(): Boolean {
        return if (inputIdentificationNumber.visibility == View.VISIBLE) {
            val demographic = accountFragmentViewModel.brandIdentificationNumberDemographic()
            validateIdentificationNumber(demographic?.isRequired ?: false)
        } else {
            true
        }
    }

    /**
     * A required birthday needs both a selectedDate and non-empty text. selectedDate exists once a
     * birthday demographic is loaded, so for those accounts the text check is what catches a
     * cleared field.
     */
    private fun validateBirthday(isRequired: Boolean?): Boolean {
        val isValid: Boolean
        if (isRequired == true) {
            if (selectedDate != null && inputBirthDay.getInputText().isNotEmpty()) {
                isValid = true
            } else {
                isValid = false
                inputBirthDay.setCustomError(
                    StringUtils.capitalize(
                        getString(
                            "required"
                        )
                    )
                )
            }
        } else {
            isValid = true
        }
        return isValid
    }

    /**
     * Validates the input field by checking its content and whether it is required.
     * If the field is required but empty, it sets an error message and returns false.
     * If the field is not required or not empty, it returns true.
     *
     * @param inputField      The DefaultInputView containing the field to be validated.
     * @param isRequired      Whether the field is required or not.
     * @param errorMessageKey The key to retrieve the error message from the resources.
     * @return true if the field is valid, false otherwise.
     */
    private fun validateInputField(inputField: DefaultInputView, isRequired: Boolean, errorMessageKey: String): Boolean {
        return if (isRequired && inputField.getInputText().isEmpty()) {
            inputField.setCustomError(StringUtils.capitalize(getString(errorMessageKey)))
            false
        } else {
            true
        }
    }

    private fun validateCompanyName(isRequired: Boolean): Boolean {
        return validateInputField(
            inputCompanyName,
            isRequired,
            "demographic_data_company_name_empty"
        )
    }

    private fun validateIdentificationNumber(isRequired: Boolean): Boolean {
        return validateInputField(
            inputIdentificationNumber,
            isRequired,
            "demographic_data_identification_number_empty"
        )
    }

    /**
     * Runs on every layout pass; heightDiff grows when the soft keyboard shrinks the scroll view.
     * Scrolling is posted 100 ms later on the input's own view rather than done inside the layout
     * callback.
     */
    private val scrollGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val heightDiff = scrollView.rootView.height - scrollView.height
        scrollHeightDiff = heightDiff
        val focusedInputView = focusedInputView

        if (focusedInputView != null && !Utils.isVisibleWhileSoftKeyboardShowing(focusedInputView, heightDiff)) {
            focusedInputView.postDelayed(
                { scrollToPosition(focusedInputView) },
                100
            )
        }
    }

    /**
     * Uses the scrollHeightDiff cached by the last layout pass, so a focus change just before the
     * keyboard resizes the view is judged with the older height.
     */
    private fun handleFocusState() {
        for (element in focusableInputViews) {
            element?.addOnFocusChangeListener { _, hasFocus ->
                if (hasFocus && !Utils.isVisibleWhileSoftKeyboardShowing(
                        element,
                        scrollHeightDiff
                    )
                ) {
                    scrollToPosition(element)
                }
            }
        }
    }

    /**
     * Scrolls only while save is visible, because the target keeps the input a set spacing above
     * that button. Example: button top at 900 px, input top at 880 px, spacing 150 px gives 900 -
     * 880 - 150 = -130, so the view scrolls down 130 px.
     */
    private fun scrollToPosition(inputView: View) {
        if (activity == null || saveButton.visibility != View.VISIBLE) {
            return
        }

        val positionOfInput = IntArray(2)
        inputView.getLocationOnScreen(positionOfInput)

        val positionOfSaveButton = IntArray(2)
        saveButton.getLocationOnScreen(positionOfSaveButton)

        val desiredSpacingPx = resources.getDimension(R.dimen.margin_60).toInt()
        val verticalDiff = positionOfSaveButton[1] - positionOfInput[1] - desiredSpacingPx

        if (verticalDiff < 0) {
            scrollView.scrollBy(0, abs(verticalDiff))
        }
    }

    /**
     * Returns the first input, in focusableInputViews order, that holds focus, or null when none
     * does.
     */
    private val focusedInputView: View?
        get() {
            for (element in focusableInputViews) {
                if (element?.hasFocus() == true) {
                    return element
                }
            }

            return null
        }

    /**
     * A new list is built on each access from the lateinit fields, so it must not be read before
     * initView has bound them.
     */
    private val focusableInputViews: List<DefaultInputView?>
        get() = mutableListOf(
            inputFirstName,
            inputLastName,
            inputBirthDay,
            inputCompanyName,
            inputIdentificationNumber
        )
}
