/*
 * Collects a user's first name, last name, email and phone number as one step of registration.
 * onCreateView builds and configures the input views. onViewCreated copies any pending deep link
 * into the registration request held by the activity-scoped AuthViewModel, then subscribes to the
 * fragment-scoped RegistrationDataViewModel. Every onResume re-seeds that view model from the
 * shared request, and its LiveData then drives field text, visibility, validation errors, the
 * progress state and completion. The continue button sends the current texts back to the view
 * model, and a back press asks for confirmation before leaving the flow.
 */
package com.dorrifen.menuwhite.fragments.authfragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.DeepLinkUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModel
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModelFactory
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationDataViewModel
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationDataViewModelFactory
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView
import com.dorrifen.sdk.resources.StringResourceParameter
import com.dorrifen.sdk.utils.Preferences

class RegistrationDataFragment : BaseRegistrationFragment() {

    private lateinit var layoutContainer: LinearLayout
    private lateinit var viewTitle: DefaultHeadingView
    private lateinit var firstNameView: DefaultInputView
    private lateinit var lastNameView: DefaultInputView
    private lateinit var emailView: DefaultInputView
    private lateinit var phoneView: DefaultInputView
    private lateinit var buttonContinue: MenuButton

    /**
     * Scoped to the activity, so every fragment in the same activity shares this instance and its
     * registerRequest. The lazy delegate defers requireActivity until first use, which must come
     * after the fragment is attached.
     */
    private val authViewModel: AuthViewModel by lazy {
        ViewModelProvider(requireActivity(), AuthViewModelFactory()).get(AuthViewModel::class.java)
    }

    /**
     * Scoped to this fragment but given the shared authViewModel, so it reads and updates the same
     * registerRequest. It is first touched in observeData; the click listener only reads it when
     * tapped.
     */
    private val viewModel: RegistrationDataViewModel by lazy {
        ViewModelProvider(
            this, RegistrationDataViewModelFactory(
                requireActivity().application,
                authViewModel,
                coreModule,
                analyticsCallback,
                optInCallback,
                crashlyticsLogCallback,
                stringResources
            )
        ).get(RegistrationDataViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val layout = inflater.inflate(R.layout.fragment_registration_data, container, false)
        return initView(layout)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs before observeData and before onResume calls onInitData, so the view model
        // already sees the email and passwordless code copied from the link.
        val deepLink = DeepLinkUtils.getInstance().getDeepLink()
        if (deepLink != null) {
            val registerRequest = authViewModel.registerRequest
            registerRequest.email = deepLink.email
            registerRequest.passwordlessEmail = deepLink.email
            registerRequest.passwordlessCode = deepLink.getPasswordlessCode()
            registerRequest.optinStatusEmail = Preferences.getEmailOptInStatus(applicationContext)
            registerRequest.optinStatusPushNotifications = Preferences.getPushNotificationOptInStatus(applicationContext)
            // Clearing the link means it is applied only once, so recreating this view later does
            // not overwrite the request again.
            DeepLinkUtils.getInstance().clearDeepLink()
        }
        observeData()
    }

    /**
     * Returns a string resource ID rather than the resolved text.
     */
    override fun getScreenName(): Int {
        return R.string.analytics_first_last_name
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not once, so returning to this screen re-pulls whatever
        // registerRequest holds at that moment.
        viewModel.onInitData(authViewModel.registerRequest)
        // The first-name field gets focus because it is first in the form.
        showKeyboard(firstNameView.getInputMenu())
    }

    private fun initView(layout: View): View {
        // Every lateinit view field is assigned during this call. Any use of those fields before
        // onCreateView has run throws UninitializedPropertyAccessException.
        activeCoordinator.setActionbarClose()
        layout.findViewById<View>(R.id.register_data_layout)
            .setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        layoutContainer = layout.findViewById(R.id.layout_container)
        viewTitle = layout.findViewById<DefaultHeadingView>(R.id.view_title).apply {
            // invisible divider
            setDividerStyle(2)
        }
        initFirstNameView(layout)
        initLastNameView(layout)
        initEmailView(layout)
        initPhoneView(layout)
        buttonContinue = layout.findViewById<MenuButton>(R.id.button_continue).apply {
            // This title is only the starting text; continueButtonText can replace it once
            // observed.
            setTitle(getString("continue"))
            setButtonContentDescription(AccessibilityHandler.get().getCallback().registrationNameNextButton)
            // The arguments are passed as first name, last name, phone, then email, which differs
            // from the order the fields are set up in. Keep this order in step with onDataAdded's
            // parameters.
            setOnClickListener { viewModel.onDataAdded(
                firstNameView.getInputText(),
                lastNameView.getInputText(),
                phoneView.getInputText(),
                emailView.getInputText()
            )}
        }
        return layout
    }

    private fun initFirstNameView(layout: View) {
        firstNameView = layout.findViewById<DefaultInputView>(R.id.input_first_name).apply {
            // The text class with the cap-words flag. The last name field is set up the same way.
            getInputMenu().setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
            // With the NEXT action the keyboard's action key moves focus on to the following field
            // instead of closing the keyboard.
            setImeOptions(EditorInfo.IME_ACTION_NEXT)
            setHintText(
                getString(
                    "first_name",
                    StringResourceParameter(
                        "required",
                        ResourceManager.getRequiredFieldString()
                    )
                )
            )
            setInputContentDescription(AccessibilityHandler.get().getCallback().registrationFirstNameInputField)
            setErrorTextContentDescription(AccessibilityHandler.get().getCallback().registrationFirstNameBottomLabel)
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().registrationFirstNameClearButton)
        }
    }

    private fun initLastNameView(layout: View) {
        lastNameView = layout.findViewById<DefaultInputView>(R.id.input_last_name).apply {
            // No IME action is set here, because the lastNameIsLastField observer chooses between
            // NEXT and DONE.
            getInputMenu().setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
            setHintText(
                getString(
                    "last_name",
                    StringResourceParameter(
                        "required",
                        ResourceManager.getRequiredFieldString()
                    )
                )
            )
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
            setInputContentDescription(AccessibilityHandler.get().getCallback().registrationLastNameInputField)
            setErrorTextContentDescription(AccessibilityHandler.get().getCallback().registrationLastNameBottomLabel)
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().registrationLastNameClearButton)
        }
    }

    private fun initEmailView(layout: View) {
        emailView = layout.findViewById<DefaultInputView>(R.id.input_email).apply {
            // The email-address variation lets the keyboard offer a layout suited to typing
            // addresses.
            getInputMenu().setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            setHintText(
                getString(
                    "email",
                    StringResourceParameter(
                        "required",
                        ResourceManager.getRequiredFieldString()
                    )
                )
            )
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
            setInputContentDescription(AccessibilityHandler.get().getCallback().registrationEmailInputField)
            setInputInfoContentDescription(AccessibilityHandler.get().getCallback().registrationEmailTopLabel)
            setErrorTextContentDescription(AccessibilityHandler.get().getCallback().registrationEmailBottomLabel)
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().registrationEmailClearButton)
        }
    }

    private fun initPhoneView(layout: View) {
        phoneView = layout.findViewById<DefaultInputView>(R.id.input_phone).apply {
            // The phone class brings up a dial-pad style keyboard. The field may still be hidden
            // through phoneNumberFieldVisible.
            getInputMenu().setInputType(InputType.TYPE_CLASS_PHONE)
            setHintText(
                getString(
                    "phone_number_required",
                    StringResourceParameter(
                    "required",
                    ResourceManager.getRequiredFieldString()
                )
                )
            )
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
            setInputContentDescription(AccessibilityHandler.get().getCallback().registrationPhoneInputField)
            setInputInfoContentDescription(AccessibilityHandler.get().getCallback().registrationPhoneTopLabel)
            setErrorTextContentDescription(AccessibilityHandler.get().getCallback().registrationPhoneBottomLabel)
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().registrationPhoneClearButton)
        }
    }

    private fun observeData() {
        // Every observer is tied to viewLifecycleOwner, so it is removed when the view is
        // destroyed. A recreated view registers fresh observers without getting duplicate
        // callbacks.
        viewModel.headerTitle.observe(viewLifecycleOwner) { viewTitle.setTitle(it) }
        viewModel.continueButtonText.observe(viewLifecycleOwner) { buttonContinue.setTitle(it) }

        // Text set from the view model replaces whatever is in the field, so values pushed by
        // onInitData on resume win over what was typed.
        viewModel.firstNameFieldText.observe(viewLifecycleOwner) { firstNameView.setInputText(it) }
        viewModel.firstNameValidationError.observe(viewLifecycleOwner) { showValidationError(it, firstNameView) }
        viewModel.lastNameFieldText.observe(viewLifecycleOwner) { lastNameView.setInputText(it) }
        viewModel.lastNameValidationError.observe(viewLifecycleOwner) { showValidationError(it, lastNameView) }
        // When this is true the last-name key shows DONE, which ends input there instead of moving
        // to a following field.
        viewModel.lastNameIsLastField.observe(viewLifecycleOwner) {
            lastNameView.setImeOptions(if (it) EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT)
        }

        // GONE removes the field from the layout entirely, so it takes no space, rather than just
        // hiding it.
        viewModel.phoneNumberFieldVisible.observe(viewLifecycleOwner) { phoneView.setVisibility(if (it) View.VISIBLE else View.GONE) }
        viewModel.phoneNumberFieldText.observe(viewLifecycleOwner) { phoneView.setInputText(it) }
        viewModel.phoneNumberValidationError.observe(viewLifecycleOwner) { showValidationError(it, phoneView) }

        viewModel.emailFieldVisible.observe(viewLifecycleOwner) { emailView.setVisibility(if (it) View.VISIBLE else View.GONE) }
        viewModel.emailFieldText.observe(viewLifecycleOwner) { emailView.setInputText(it) }
        viewModel.emailValidationError.observe(viewLifecycleOwner) { showValidationError(it, emailView) }

        // The emitted value is ignored, because each emission is only a signal to dismiss the
        // keyboard.
        viewModel.hideKeyboard.observe(viewLifecycleOwner) { Utils.hideKeyboard(activity) }

        viewModel.showProcessing.observe(viewLifecycleOwner) {
            // Both values of the emitted pair are passed on unchanged, together with the button
            // and the container the helper acts on.
            setProcessingBackground(buttonContinue, it.first, it.second, layoutContainer)
        }

        viewModel.showError.observe(viewLifecycleOwner) {
            // Errors are shown through the shared ErrorHelper, so they are displayed the same way
            // as elsewhere.
            ErrorHelper.handleError(context, it)
        }

        viewModel.onLoginOrRegistrationComplete.observe(viewLifecycleOwner) {
            // The emitted value is ignored, because the coordinator alone decides where to go once
            // registration completes.
            authCoordinator.onRegistrationComplete()
        }
    }

    override fun onBackPressed(): Boolean {
        // The trailing lambda, which calls authCoordinator.onBackPress, is the action the dialog
        // runs for leaving registration. null is passed for the other action.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
            context,
            getString("abort_registration_title"),
            getString("abort_registration_description"),
            getString("go_back"),
            getString("abort"),
            null
        ) { authCoordinator.onBackPress() }
        // The method returns false at once, before the user has answered, because the dialog only
        // appears on screen and does not wait for a choice. Any navigation happens later through
        // the lambda.
        return false
    }

}
