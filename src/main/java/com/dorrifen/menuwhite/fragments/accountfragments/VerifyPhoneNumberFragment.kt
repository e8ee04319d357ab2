/*
 * Screen for entering a phone number, which it hands to a view model that supplies the heading
 * text, the button state, errors and navigation as LiveData the fragment observes. onCreateView
 * inflates the layout and sets up the heading, input and save button, and onViewCreated then
 * subscribes to the view model. onResume passes the edit-mode flag from the arguments to initData
 * each time the screen resumes. The save button sends the field's text, and replies come back as
 * events that show a validation error or a processing state, open the code-entry screen, or close
 * the activity.
 */
package com.dorrifen.menuwhite.fragments.accountfragments

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.android.volley.VolleyError
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.account.VerifyPhoneNumberViewModel
import com.dorrifen.menuwhite.viewmodels.account.VerifyPhoneNumberViewModelFactory
import com.dorrifen.menuwhite.views.custom.MenuToast
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView
import com.dorrifen.sdk.resources.StringResourceManager

class VerifyPhoneNumberFragment : BaseFragment() {

    /**
     * Lazy, so requireActivity and arguments are first read in observeData, once the fragment is
     * attached to its activity.
     */
    private val viewModel: VerifyPhoneNumberViewModel by lazy {
        ViewModelProvider(
            this,
            VerifyPhoneNumberViewModelFactory(
                requireActivity().application,
                coreModule,
                analyticsCallback,
                StringResourceManager.get(),
                arguments,
                requireActivity())
        )[VerifyPhoneNumberViewModel::class.java]
    }

    private lateinit var headingView: DefaultHeadingView
    private lateinit var phoneNumberView: DefaultInputView
    private lateinit var saveButton: MenuButton

    companion object {
        private const val BUNDLE_EDIT_MODE = "BUNDLE_EDIT_MODE"
        /**
         * Delay in milliseconds between requesting focus on the phone field and showing the
         * keyboard.
         */
        private const val DELAY_MILISS = 300L

        @JvmStatic
        fun newInstance(editMode: Boolean): VerifyPhoneNumberFragment {
            return VerifyPhoneNumberFragment().apply {
                arguments = bundleOf(BUNDLE_EDIT_MODE to editMode)
            }
        }
    }

    override fun getScreenName() = R.string.analytics_account

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_verify_enter_phone, container, false)
            .initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so initData is called again after the user
        // returns from another screen or from the background.
        viewModel.initData(arguments?.getBoolean(BUNDLE_EDIT_MODE) ?: false)
    }

    override fun onStop() {
        // The view model is told about the stop before the base class handles it.
        viewModel.onStop()
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Called after super so the field's current text is handed to the view model;
        // this is skipped when onCreateView has never run and phoneNumberView is not initialised.
        if (::phoneNumberView.isInitialized) {
            viewModel.saveState(phoneNumberView.getInputText())
        }
    }

    /**
     * Runs on the inflated root and returns that same view through also, so onCreateView can
     * return it; the three lateinit views are assigned here, before observeData uses them.
     */
    private fun View.initView() = also { containerView ->
        findViewById<View>(R.id.verify_phone_layout).setBackgroundColor(
            ResourceManager.getBackgroundDefault(this@VerifyPhoneNumberFragment.context)
        )
        initHeader(containerView)
        initPhoneNumberView(containerView)
        initSaveButton(containerView)
        // The toolbar divider is hidden while this screen is shown.
        activeCoordinator.setToolbarDividerVisibility(View.INVISIBLE)
    }

    private fun initHeader(containerView: View) {
        headingView = containerView.findViewById<DefaultHeadingView>(R.id.header).apply {
            setDividerStyle(2)
            contentDescription = AccessibilityHandler.get().callback.phoneUpdateHeadingCell
            setTitleContentDescription(AccessibilityHandler.get().callback.phoneUpdateHeadingTitle)
        }
    }

    private fun initPhoneNumberView(containerView: View) {
        phoneNumberView = containerView.findViewById<DefaultInputView>(R.id.input_phone).apply {
            setHintText(getString("phone_number"))
            // Done is the keyboard action and the input type is phone, so a phone keypad opens
            // instead of a full keyboard.
            inputMenu.imeOptions = EditorInfo.IME_ACTION_DONE
            inputType = InputType.TYPE_CLASS_PHONE
            setInputContentDescription(AccessibilityHandler.get().callback.phoneUpdateInputField)
            setInputInfoContentDescription(AccessibilityHandler.get().callback.phoneUpdateTopLabel)
            setErrorTextContentDescription(AccessibilityHandler.get().callback.phoneUpdateBottomLabel)
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().callback.phoneUpdateClearButton)
        }
        // The field gets focus and the keyboard each time the view is built, not only on the first
        // launch.
        requestPhoneFieldFocus()
    }

    private fun requestPhoneFieldFocus() {
        phoneNumberView.requestFocus()
        // The keyboard is shown after DELAY_MILISS instead of at once; the field is read from
        // phoneNumberView when the delayed code runs.
        Handler(Looper.getMainLooper()).postDelayed({
            Utils.showKeyboard(context, phoneNumberView.inputMenu)
        }, DELAY_MILISS)
    }

    private fun initSaveButton(containerView: View) {
        saveButton = containerView.findViewById<MenuButton>(R.id.save_button).apply {
            contentDescription = AccessibilityHandler.get().callback.phoneUpdateSaveButton
            setOnClickListener {
                // Sends the raw field text at the moment of the click; the view model's answer
                // arrives through the observers in observeData.
                viewModel.onSendPhoneNumber(phoneNumberView.getInputText())
            }
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so updates stop when the view is destroyed; it
     * must run after onCreateView, because the lambdas use the lateinit views.
     */
    private fun observeData() {
        viewModel.headerTitle.observe(viewLifecycleOwner) {
            headingView.title = it
        }

        viewModel.headerDescription.observe(viewLifecycleOwner) {
            headingView.description = it
        }

        viewModel.buttonText.observe(viewLifecycleOwner) {
            saveButton.title = it
        }

        viewModel.buttonEnabled.observe(viewLifecycleOwner) {
            // A null value counts as false and disables the button.
            saveButton.isEnabled = it == true
        }

        viewModel.phoneNumber.observe(viewLifecycleOwner) {
            phoneNumberView.setInputText(it)
        }

        viewModel.showValidationError.observe(viewLifecycleOwner) {
            showValidationError(it)
        }

        viewModel.showProcessing.observe(viewLifecycleOwner) {
            // The first value of the pair switches the processing state and the second is the
            // loader text.
            showProcessing(it.first, it.second)
        }

        viewModel.showAuthError.observe(viewLifecycleOwner) {
            showAuthError(it)
        }

        viewModel.showError.observe(viewLifecycleOwner) {
            ErrorHelper.handleError(context, it)
        }

        viewModel.goToEnterCodeScreen.observe(viewLifecycleOwner) {
            activeCoordinator.goToVerifyPhoneEnterCode(it)
        }

        viewModel.onPhoneNumberUpdated.observe(viewLifecycleOwner) {
            onPhoneNumberUpdated(it)
        }

        viewModel.hideKeyboard.observe(viewLifecycleOwner) {
            Utils.hideKeyboard(activity)
        }
    }

    private fun showValidationError(stringResource: String) {
        // Shows the message on the input and moves focus back to it, which opens the keyboard
        // again after the delay.
        phoneNumberView.setCustomError(stringResource)
        requestPhoneFieldFocus()
    }

    private fun showProcessing(showProcessing: Boolean, loaderText: String) {
        setProcessingBackground(
            saveButton,
            showProcessing,
            loaderText,
            headingView,
            phoneNumberView,
            saveButton
        )
    }

    private fun showAuthError(volleyError: VolleyError) {
        // Unlike the general errors on showError, an auth error passes a callback to handleError
        // that closes the activity through verifyCoordinator.
        ErrorHelper.handleError(context, volleyError) {
            verifyCoordinator.finishActivity()
        }
    }

    private fun onPhoneNumberUpdated(updated: Boolean) {
        // The success toast appears only when the value is true, but the activity is closed with
        // RESULT_OK in both cases, passing back the activity's own intent.
        if (updated) {
            MenuToast.LENGTH_SHORT.makeText(
                context,
                getString("phone_changed"),
                Gravity.BOTTOM,
                ResourceManager.getSystemSuccess(context)
            )
        }
        activeCoordinator.finishActivity(Activity.RESULT_OK, activity?.intent)
    }
}
