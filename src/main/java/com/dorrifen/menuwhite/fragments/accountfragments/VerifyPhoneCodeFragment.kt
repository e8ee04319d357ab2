/*
 * Shows a screen where the user types a numeric code sent to a phone number, passes it to
 * VerifyPhoneCodeViewModel and reacts to the LiveData events that model publishes. The view is
 * built in onCreateView, observers are attached in onViewCreated, and the view model is seeded
 * from the fragment arguments in onResume, so initData runs again on every resume. A success takes
 * one of three routes: continuing sign-up through the activity-scoped AuthViewModel, completing
 * sign-in through authCoordinator, or finishing the activity with RESULT_OK. Failures arrive as
 * separate empty-code, wrong-code, auth and general error events.
 */
package com.dorrifen.menuwhite.fragments.accountfragments

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.ViewModelProvider
import com.android.volley.VolleyError
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.data.PhoneVerificationData
import com.dorrifen.menuwhite.data.WrongCodeError
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.account.VerifyPhoneCodeViewModel
import com.dorrifen.menuwhite.viewmodels.account.VerifyPhoneCodeViewModelFactory
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModel
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModelFactory
import com.dorrifen.menuwhite.views.custom.MenuToast
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.elements.inputfields.MenuInput
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView
import com.dorrifen.sdk.resources.StringResourceParameter

class VerifyPhoneCodeFragment : BaseFragment() {

    companion object {
        /**
         * Argument keys written by newInstance and read back in onResume.
         */
        private const val BUNDLE_USER_PHONE_NUMBER = "BUNDLE_USER_PHONE_NUMBER"
        private const val BUNDLE_EDIT_MODE = "BUNDLE_EDIT_MODE"

        @JvmStatic
        fun newInstance(phoneNumber: String): VerifyPhoneCodeFragment {
            return newInstance(phoneNumber, false)
        }

        @JvmStatic
        fun newInstance(phoneNumber: String, editMode: Boolean) = VerifyPhoneCodeFragment().apply {
            arguments = bundleOf(
                BUNDLE_USER_PHONE_NUMBER to phoneNumber,
                BUNDLE_EDIT_MODE to editMode
            )
        }
    }

    /**
     * Scoped to the activity, so every fragment that gets it through the same activity with this
     * class shares one instance, which carries sign-up data forward.
     */
    private val authViewModel: AuthViewModel by lazy {
        val viewModelFactory = AuthViewModelFactory()
        ViewModelProvider(requireActivity(), viewModelFactory).get(AuthViewModel::class.java)
    }
    /**
     * Scoped to this fragment and created lazily, so requireActivity is first called from
     * observeData in onViewCreated, when the fragment is already attached.
     */
    private val viewModel: VerifyPhoneCodeViewModel by lazy {
        val viewModelFactory = VerifyPhoneCodeViewModelFactory(requireActivity().application, coreModule, optInCallback, analyticsCallback, crashlyticsLogCallback)
        ViewModelProvider(this, viewModelFactory)[VerifyPhoneCodeViewModel::class.java]
    }

    /**
     * Assigned in initView during onCreateView; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headingView: DefaultHeadingView
    private lateinit var inputCodeView: LargeInputView
    private lateinit var confirmButton: MenuButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_verify_enter_code, container, false)
        return initView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeData()
    }

    override fun onResume() {
        super.onResume()

        // With no arguments the phone number is null and edit mode falls back to false.
        viewModel.initData(arguments?.getString(BUNDLE_USER_PHONE_NUMBER), arguments?.getBoolean(BUNDLE_EDIT_MODE) ?: false)
    }

    private fun initView(view: View): View {
        val container = view.findViewById<View>(R.id.verify_code_layout)
        container.setBackgroundColor(ResourceManager.getBackgroundDefault(context))

        initHeader(view)
        initCodeView(view)
        initHintView(view)
        initSaveButton(view)

        activeCoordinator.setToolbarDividerVisibility(View.INVISIBLE)

        // Marks the root as important and asks for accessibility focus on it, so a screen reader
        // starts on this screen.
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        view.performAccessibilityAction(AccessibilityNodeInfoCompat.ACTION_ACCESSIBILITY_FOCUS, null)

        return view
    }

    private fun initHeader(view: View) {
        headingView = view.findViewById(R.id.header)
        headingView.setTitle(getString("what_is_the_code"))
        headingView.setDividerStyle(2)
        headingView.contentDescription = AccessibilityHandler.get().callback.verifyPhoneHeadingCell
        headingView.setTitleContentDescription(AccessibilityHandler.get().callback.verifyPhoneHeadingTitle)
        headingView.setDescriptionContentDescription(AccessibilityHandler.get().callback.verifyPhoneHeadingDescription)
    }

    private fun initCodeView(view: View) {
        inputCodeView = view.findViewById(R.id.input_code)
        inputCodeView.setHint(getString("code", StringResourceParameter("code", "")))
        inputCodeView.setInputType(InputType.TYPE_CLASS_NUMBER)
        inputCodeView.contentDescription = AccessibilityHandler.get().callback.verifyPhoneCodeInputCell
        inputCodeView.setInputContentDescription(AccessibilityHandler.get().callback.verifyPhoneCodeInput)

        // Focus the code field and open the keyboard after a short delay
        Handler(Looper.getMainLooper()).postDelayed({
            inputCodeView.getInputView().requestFocus()
            Utils.showKeyboard(inputCodeView.context, inputCodeView.getInputView())
        }, 300)
    }

    /**
     * Unlike the block in initCodeView, this also moves the cursor to the end of any text already
     * typed, so the user can keep editing after an error.
     */
    private fun requestCodeFieldFocus() {
        Handler(Looper.getMainLooper()).postDelayed({

            val editText: MenuInput = inputCodeView.getInputView()
            editText.requestFocus()
            // Null text gives position 0.
            editText.setSelection(editText.text?.length ?: 0)
            Utils.showKeyboard(editText.context, inputCodeView.getInputView())
        }, 300)
    }

    private fun initHintView(view: View) {
        val hintView = view.findViewById<View>(R.id.hint_view)
        // Always hidden on this screen.
        hintView.visibility = View.GONE
    }

    private fun initSaveButton(view: View) {
        confirmButton = view.findViewById(R.id.confirm_button)
        confirmButton.setTitle(getString("confirm"))
        confirmButton.contentDescription = AccessibilityHandler.get().callback.verifyPhoneConfirmButton
        confirmButton.setOnClickListener {
            // Sends the raw text without checks; an empty code comes back through
            // showCodeEmptyError.
            viewModel.onCodeEntered(inputCodeView.getInputText())
        }
    }

    /**
     * Each observer is bound to viewLifecycleOwner and is removed when the view is destroyed. All
     * are attached before onResume calls initData, so the first values are caught.
     */
    private fun observeData() {
        viewModel.phoneNumber.observe(viewLifecycleOwner) { showVerificationDescription(it) }
        viewModel.showProcessing.observe(viewLifecycleOwner) { showProcessing(it) }
        // The event's value is ignored; this observer always shows the error state.
        viewModel.showCodeEmptyError.observe(viewLifecycleOwner) { showEmptyCodeError(true) }
        // General errors only go to ErrorHelper; unlike showAuthError, no finish action is passed.
        viewModel.showError.observe(viewLifecycleOwner) { error -> ErrorHelper.handleError(context, error) }
        viewModel.showAuthError.observe(viewLifecycleOwner) { error -> showAuthError(error) }
        viewModel.showWrongCodeError.observe(viewLifecycleOwner) { error -> showWrongCodeError(error) }
        viewModel.onContinueSignUp.observe(viewLifecycleOwner) { data -> onContinueSignUp(data) }
        viewModel.onCompleteSignIn.observe(viewLifecycleOwner) { onCompleteSignIn() }
        viewModel.onVerificationDone.observe(viewLifecycleOwner) { onVerificationDone(it) }
    }

    private fun showVerificationDescription(phoneNumber: String) {
        val parameter = StringResourceParameter("phone_number_value", phoneNumber)
        headingView.setDescription(getString("verify_phone_description_code", parameter))
    }

    private fun showProcessing(show: Boolean) {
        // While processing, the button reads "just_a_moment" instead of "confirm"; the heading,
        // input and button are passed as the views involved.
        val buttonTitle = getString(if (show) "just_a_moment" else "confirm")
        setProcessingBackground(confirmButton, show, buttonTitle, headingView, inputCodeView, confirmButton)
    }

    private fun showEmptyCodeError(show: Boolean) {
        if (show) {
            inputCodeView.setErrorWithText(getString("enter_code"))
            requestCodeFieldFocus()
        } else {
            inputCodeView.removeError()
        }
    }

    private fun showAuthError(error: VolleyError) {
        // Auth failures end the flow: the lambda given to handleError finishes the activity.
        ErrorHelper.handleError(context, error) {
            activeCoordinator.finishActivity()
        }
    }

    private fun showWrongCodeError(error: WrongCodeError) {
        // The "cancel" action finishes the whole activity when finishFlow is true and otherwise
        // goes back one step. The "try_again" action keeps the typed text and refocuses the field.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(
                context, error.title, error.message, getString("cancel"), getString("try_again"), {
            if (error.finishFlow) {
                activeCoordinator.finishActivity()
            } else {
                activeCoordinator.onBackPress()
            }
        }, {
            requestCodeFieldFocus()
        })

    }

    /**
     * Stores the verified phone number and code in the shared AuthViewModel before navigating, so
     * the registration steps can read them there.
     */
    private fun onContinueSignUp(data: PhoneVerificationData) {
        Utils.hideKeyboard(activity)

        authViewModel.setPhoneNumber(data.phoneNumber)
        authViewModel.setPasswordlessCode(data.code)
        authViewModel.goToRegistrationDataCollecting()
    }

    private fun onCompleteSignIn() {
        Utils.hideKeyboard(activity)

        // When authCoordinator is null, the only effect is hiding the keyboard.
        authCoordinator?.onRegistrationComplete()
    }

    private fun onVerificationDone(notify: Boolean) {
        // A success toast is shown only when notify is true; either way the activity finishes with
        // RESULT_OK and no result intent.
        if (notify) MenuToast.LENGTH_SHORT.makeText(context, getString("phone_changed"), Gravity.BOTTOM, ResourceManager.getSystemSuccess(context))
        activeCoordinator.finishActivity(Activity.RESULT_OK, null)
    }
}
