/*
 * A screen where the user types a numeric code sent to an email address and submits it to a view
 * model for verification. onCreateView builds and labels the heading, code input, hint and confirm
 * button. onViewCreated subscribes to the view model's live data, and onResume passes the email
 * from the arguments to the view model. The observers then fill in the heading description, toggle
 * the processing state, and show an input error, an error dialog or a success toast, closing the
 * activity in some of these cases.
 */
package com.dorrifen.menuwhite.fragments.accountfragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.android.volley.VolleyError
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.account.VerifyEmailCodeViewModel
import com.dorrifen.menuwhite.viewmodels.account.VerifyEmailCodeViewModelFactory
import com.dorrifen.menuwhite.views.custom.MenuToast
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView
import com.dorrifen.sdk.resources.StringResourceParameter

class VerifyEmailCodeFragment : BaseFragment() {

    companion object {

        /**
         * Key under which newInstance stores the email and onResume reads it back from the
         * arguments.
         */
        private const val BUNDLE_NEW_USER_EMAIL = "BUNDLE_NEW_USER_EMAIL"

        /**
         * Building the fragment through this factory is what puts the email into the arguments.
         * Without it, arguments is null and initData receives a null email.
         */
        @JvmStatic
        fun newInstance(newUserEmail: String): VerifyEmailCodeFragment {

            val fragment = VerifyEmailCodeFragment()
            val arguments = Bundle()
            arguments.putString(BUNDLE_NEW_USER_EMAIL, newUserEmail)

            fragment.setArguments(arguments)

            return fragment
        }
    }

    private lateinit var headingView: DefaultHeadingView
    private lateinit var inputCodeView: LargeInputView
    private lateinit var hintView: MenuTextView
    private lateinit var confirmButton: MenuButton

    /**
     * Created on first access, which needs the fragment attached to an activity. ViewModelProvider
     * scoped to this fragment hands back the same instance after a configuration change, so the
     * state held in the view model survives it.
     */
    private val viewModel: VerifyEmailCodeViewModel by lazy {
        ViewModelProvider(this, VerifyEmailCodeViewModelFactory(
                requireActivity().application,
                coreModule,
                analyticsCallback)).get(VerifyEmailCodeViewModel::class.java)
    }

    override fun getScreenName(): Int {
        return R.string.analytics_account
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_verify_enter_code, container, false)
        return initView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed. They touch the lateinit view fields, which initView has already set during
        // onCreateView.
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so coming back to this screen calls initData
        // again with the same email.
        viewModel.initData(arguments?.getString(BUNDLE_NEW_USER_EMAIL))
    }

    private fun initView(view: View): View {
        view.findViewById<View>(R.id.verify_code_layout)
                .setBackgroundColor(ResourceManager.getBackgroundDefault(context))

        initHeader(view)
        initCodeView(view)
        initHintView(view)
        initSaveButton(view)

        return view
    }

    private fun initHeader(view: View) {

        val heading = view.findViewById<DefaultHeadingView>(R.id.header)
        heading.setTitle(getString("verify_email"))
        heading.setDividerStyle(2)
        heading.setContentDescription(AccessibilityHandler.get().callback.verifyEmailHeadingCell)
        heading.setTitleContentDescription(AccessibilityHandler.get().callback.verifyEmailHeadingTitle)
        heading.setDescriptionContentDescription(AccessibilityHandler.get().callback.verifyEmailHeadingDescription)
        headingView = heading
    }

    private fun initCodeView(view: View) {

        val codeView = view.findViewById<LargeInputView>(R.id.input_code)
        // The hint text takes a parameter named "code" filled with the required-field marker from
        // ResourceManager.
        codeView.setHint(getString("code", StringResourceParameter("code", ResourceManager.getRequiredFieldString())))
        codeView.setInputType(InputType.TYPE_CLASS_NUMBER)
        codeView.setContentDescription(AccessibilityHandler.get().callback.verifyEmailCodeInputCell)
        codeView.setInputContentDescription(AccessibilityHandler.get().callback.verifyEmailCodeInput)
        // Focus the code input and open the keyboard shortly after the view is set up
        Handler(Looper.getMainLooper()).postDelayed({
            // The delayed runnable captures the local codeView rather than the field, so it does
            // not depend on inputCodeView having been assigned first.
            codeView.inputView.requestFocus()
            Utils.showKeyboard(codeView.context, codeView.inputView)
        }, 300)

        inputCodeView = codeView
    }

    private fun initHintView(view: View) {

        val hint = view.findViewById<MenuTextView>(R.id.hint_view)
        hint.text = getString("check_your_spam_folder")
        hint.setContentDescription(AccessibilityHandler.get().callback.verifyEmailParagraphText)
        hintView = hint
    }

    private fun initSaveButton(view: View) {

        val saveButton = view.findViewById<MenuButton>(R.id.confirm_button)
        saveButton.setTitle(getString("confirm"))
        saveButton.setContentDescription(AccessibilityHandler.get().callback.verifyEmailConfirmButton)
        saveButton.setOnClickListener {
            // Sends the raw text, even when it is empty. The view model decides the empty case and
            // answers through showCodeEmptyError.
            viewModel.onCodeEntered(inputCodeView.getInputText())
        }

        confirmButton = saveButton
    }

    private fun observeData() {

        viewModel.userEmail.observe(viewLifecycleOwner) { email -> showVerificationDescription(email) }
        viewModel.showProcessing.observe(viewLifecycleOwner) { showProcessing -> showProcessing(showProcessing) }
        viewModel.showCodeEmptyError.observe(viewLifecycleOwner) { showEmptyCodeError(true) }
        viewModel.showError.observe(viewLifecycleOwner) { error -> ErrorHelper.handleError(context, error) }
        viewModel.showAuthError.observe(viewLifecycleOwner) { error -> showAuthError(error) }
        // The emitted pair is destructured into a dialog title (first) and a message (second).
        viewModel.showWrongCodeError.observe(viewLifecycleOwner, { (first, second) -> showWrongCodeError(first, second) })
        viewModel.onVerificationDone.observe(viewLifecycleOwner) { onVerificationDone() }
    }

    private fun showVerificationDescription(email: String) {
        val emailParam = StringResourceParameter("email", email)
        headingView.setDescription(getString("verify_email_description", emailParam))
    }

    private fun showProcessing(showProcessing: Boolean) {

        // Keys for the button label: "just_a_moment" while a request runs, "save" once it ends.
        // The same four views are passed to setProcessingBackground on both calls.
        val save = if (showProcessing) "just_a_moment" else "save"
        val views = arrayOf<View>(headingView, inputCodeView, hintView, confirmButton)

        setProcessingBackground(confirmButton, showProcessing, getString(save), *views)
    }

    private fun showEmptyCodeError(show: Boolean) {

        if (show) {
            inputCodeView.setErrorWithText(getString("enter_code"))
        } else {
            inputCodeView.removeError()
        }
    }

    private fun showAuthError(error: VolleyError) {
        // Unlike the plain showError path, this one gives the handler a callback that closes the
        // activity.
        ErrorHelper.handleError(context, error) { verifyCoordinator.finishActivity() }
    }

    private fun showWrongCodeError(title: String, message: String) {
        // The callback given to the two-button dialog closes the activity. Which of the "cancel"
        // and "try_again" buttons triggers it is decided inside showAlertDialogTwo.
        AlertDialogUtils.TWO_BUTTONS.showAlertDialogTwo(context, title, message, getString("cancel"), getString("try_again")) {
            verifyCoordinator.finishActivity()
        }
    }

    private fun onVerificationDone() {
        // The success toast uses the system success color from ResourceManager. The activity is
        // closed right after it is shown.
        MenuToast.LENGTH_SHORT.makeText(context, getString("email_changed"), Gravity.BOTTOM, ResourceManager.getSystemSuccess(context))
        verifyCoordinator.finishActivity()
    }
}
