/*
 * Shows a form for a phone number and an e-mail, sends what the user types to a fragment-scoped
 * view model, and reacts to the LiveData that view model exposes. The view is inflated and wired
 * in onCreateView through initView, and observers are attached in onViewCreated. On every resume,
 * the register request and Facebook response held by the activity-scoped AuthViewModel are handed
 * to the form's view model. Completion events go to authCoordinator. Every view field is lateinit,
 * so initView must run before any observer or focus logic touches the views.
 */
package com.dorrifen.menuwhite.fragments.authfragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider

import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModel
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModelFactory
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationSocialDataViewModel
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationSocialDataViewModelFactory
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView
import com.dorrifen.sdk.resources.StringResourceParameter

/**
 * Fragment that asks for the user's phone number and e-mail after a social sign-in;
 * [RegistrationSocialDataViewModel] manages its state and handles validation.
 */
class RegistrationSocialDataFragment : BaseRegistrationFragment() {

    /**
     * Created lazily, so the factory arguments inherited from the base class are read on first
     * access, which must happen while the fragment is attached because requireActivity throws
     * otherwise; the provider keys it to this fragment.
     */
    private val registrationDataViewModel: RegistrationSocialDataViewModel by lazy {
        ViewModelProvider(
            this,
            RegistrationSocialDataViewModelFactory(
                requireActivity().application,
                coreModule,
                analyticsCallback,
                optInCallback,
                crashlyticsLogCallback,
                stringResources
            )
        ).get(RegistrationSocialDataViewModel::class.java)
    }
    /**
     * Keyed to the activity, so every fragment of the same activity that asks this way gets the
     * same instance; it is the source of registerRequest and fbResponse passed in onResume.
     */
    private val authViewModel: AuthViewModel by lazy {
        ViewModelProvider(
            requireActivity(), AuthViewModelFactory()
        ).get(AuthViewModel::class.java)
    }

    /**
     * The fields below are set only in initView and its helpers; reading them before onCreateView
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutContainer: LinearLayout
    private lateinit var viewTitle: DefaultHeadingView
    private lateinit var phoneView: DefaultInputView
    private lateinit var emailView: DefaultInputView
    private lateinit var buttonContinue: MenuButton

    override fun getScreenName(): Int = R.string.analytics_first_last_name

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(
        R.layout.fragment_register_social_data,
        container,
        false
    ).let {
        // initView returns the same view it receives, so let yields the inflated root as the
        // result; attachToRoot is false, leaving attachment to the fragment manager.
        initView(it)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers bound to viewLifecycleOwner are dropped when the view is destroyed and added
        // again for a new view; this call must follow onCreateView because every callback uses the
        // lateinit views.
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, not once, so the view model is given the current auth data every
        // time the fragment returns to the foreground.
        registrationDataViewModel.onInitData(
            authViewModel.registerRequest,
            authViewModel.fbResponse
        )
        // Focus is chosen from the fields' visibility at this moment, which the visibility
        // observers set.
        requestFocusAndKeyboard()
    }

    override fun onUpdateView() {
        requestFocusAndKeyboard()
    }

    private fun initView(view: View): View {
        activeCoordinator.setActionbarClose()
        view.findViewById<View>(R.id.register_data_layout)
            .setBackgroundColor(ResourceManager.getBackgroundDefault(context))

        layoutContainer = view.findViewById(R.id.layout_container)

        // setup title view
        viewTitle = view.findViewById<DefaultHeadingView>(R.id.view_title).apply {
            // This getString takes a string key and is not the Android resource-id overload.
            setTitle(getString("add_your_details"))
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
            contentDescription =
                AccessibilityHandler.get().callback.additionalDataForSocialAuthHeadingCellTitle
        }

        // setup phone field view
        initPhoneView(view)

        // setup email field view
        initEmailView(view)

        // setup continue button
        buttonContinue = view.findViewById<MenuButton>(R.id.button_continue).apply {
            // The qualified this is needed because inside apply the receiver is the MenuButton,
            // not the fragment. The continueButtonText observer can later replace this title.
            title = this@RegistrationSocialDataFragment.getString("create_account")
            setButtonContentDescription(
                AccessibilityHandler.get().callback.additionalDataForSocialAuthSaveButton
            )
            setOnClickListener {
                // Both texts are read when the button is clicked and passed on unchecked. Any
                // validation result comes back through the phone and e-mail error observers.
                registrationDataViewModel.onSocialDataAdded(
                    phoneView.inputText,
                    emailView.inputText
                )
            }
        }

        return view
    }

    private fun initEmailView(view: View) {
        emailView = view.findViewById(R.id.input_email)
        emailView.apply {
            inputMenu.apply {
                // The class and variation flags are OR-ed into one value so the keyboard shows an
                // e-mail layout.
                inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            }
            // The "required" placeholder in the hint is filled with the required-field marker from
            // ResourceManager.
            hintText = getString(
                "email",
                StringResourceParameter("required", ResourceManager.getRequiredFieldString())
            )
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
            setInputContentDescription(AccessibilityHandler.get().callback.additionalDataForSocialAuthEmailInputField)
            setInputInfoContentDescription(AccessibilityHandler.get().callback.additionalDataForSocialAuthEmailInputTopLabel)
            setErrorTextContentDescription(AccessibilityHandler.get().callback.additionalDataForSocialAuthEmailInputBottomLabel)
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().callback.additionalDataForSocialAuthEmailInputClearButton)
        }
    }

    private fun initPhoneView(view: View) {
        phoneView = view.findViewById(R.id.input_phone)
        phoneView.apply {
            inputMenu.apply {
                // Asks the input method for a phone keypad.
                inputType = InputType.TYPE_CLASS_PHONE
            }
            hintText = getString(
                "phone_number_required",
                StringResourceParameter("required", ResourceManager.getRequiredFieldString())
            )
            setBackgroundColor(ResourceManager.getBackgroundDefault(context))
            setInputContentDescription(AccessibilityHandler.get().callback.additionalDataForSocialAuthPhoneNumberInputField)
            setInputInfoContentDescription(AccessibilityHandler.get().callback.additionalDataForSocialAuthPhoneNumberTopLabel)
            setErrorTextContentDescription(AccessibilityHandler.get().callback.additionalDataForSocialAuthPhoneNumberBottomLabel)
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().callback.additionalDataForSocialAuthPhoneNumberClearButton)
        }
    }

    private fun observeData() {
        registrationDataViewModel.apply {
            continueButtonText.observe(viewLifecycleOwner) {
                buttonContinue.title = it
            }
            phoneNumberFieldVisible.observe(viewLifecycleOwner) {
                // GONE also removes the field from layout, and requestFocusAndKeyboard then skips
                // it.
                phoneView.visibility = if (it) View.VISIBLE else View.GONE
            }
            phoneNumberFieldText.observe(viewLifecycleOwner) {
                phoneView.inputText = it
            }
            phoneNumberValidationError.observe(viewLifecycleOwner) {
                showValidationError(it, phoneView)
            }
            emailFieldVisible.observe(viewLifecycleOwner) {
                emailView.visibility = if (it) View.VISIBLE else View.GONE
            }
            emailFieldText.observe(viewLifecycleOwner) {
                emailView.inputText = it
            }
            emailValidationError.observe(viewLifecycleOwner) {
                showValidationError(it, emailView)
            }
            hideKeyboard.observe(viewLifecycleOwner) {
                // The emitted value is ignored; any emission hides the keyboard.
                Utils.hideKeyboard(activity)
            }
            showProcessing.observe(viewLifecycleOwner) {
                // Both halves of the pair are passed straight to the base class together with the
                // button and container.
                setProcessingBackground(buttonContinue, it.first, it.second, layoutContainer)
            }
            showError.observe(viewLifecycleOwner) {
                ErrorHelper.handleError(context, it)
            }
            onLoginOrRegistrationComplete.observe(viewLifecycleOwner) {
                // Plain registration and social registration end in different coordinator calls.
                authCoordinator.onRegistrationComplete()
            }
            onSocialRegistrationComplete.observe(viewLifecycleOwner) {
                authCoordinator.onRegisterWithFacebookCompleted()
            }
        }
    }

    private fun requestFocusAndKeyboard() {
        // Phone takes priority. If both fields are GONE, neither gets the keyboard.
        if (phoneView.visibility == View.VISIBLE) {
            showKeyboard(phoneView.inputMenu)
        } else if (emailView.visibility == View.VISIBLE) {
            showKeyboard(emailView.inputMenu)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back asks for confirmation; the coordinator navigates back only when the user aborts.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
            context,
            getString("abort_registration_title"),
            getString("abort_registration_description"),
            getString("go_back"),
            getString("abort"),
            null
        ) {
            authCoordinator.onBackPress()
        }
        // Returns false at once, whatever the user later chooses; the choice arrives only through
        // the dialog callback.
        return false
    }
}
