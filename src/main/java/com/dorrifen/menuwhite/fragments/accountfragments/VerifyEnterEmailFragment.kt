/*
 * Screen where the user enters an email address and submits it, with the view model holding the
 * data and reporting results back. onCreateView inflates and configures the views and
 * onViewCreated registers the observers. onResume asks the view model for its data, which returns
 * through LiveData and fills the input. Save hands the validated text to the view model. Its
 * LiveData outputs then toggle a processing state, show errors, open the code-entry screen through
 * verifyCoordinator, or show a success toast and finish the activity.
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
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import com.android.volley.VolleyError
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.account.VerifyEnterEmailViewModel
import com.dorrifen.menuwhite.viewmodels.account.VerifyEnterEmailViewModelFactory
import com.dorrifen.menuwhite.views.custom.MenuToast
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputEmailView
import com.dorrifen.sdk.resources.StringResourceParameter

class VerifyEnterEmailFragment : BaseFragment() {

    /**
     * Created lazily on first access because requireActivity() only succeeds once the fragment is
     * attached. The factory gets the fragment arguments and the activity as the saved-state owner.
     */
    private val viewModel: VerifyEnterEmailViewModel by lazy {
        ViewModelProvider(
            this,
            VerifyEnterEmailViewModelFactory(
                requireActivity().application,
                coreModule,
                analyticsCallback,
                arguments,
                requireActivity() as SavedStateRegistryOwner
            )
        ).get(VerifyEnterEmailViewModel::class.java)
    }
    /**
     * All three are assigned inside onCreateView through initView. Code that touches them, such as
     * the observers and the click handler, must run only after that, which the onCreateView then
     * onViewCreated order ensures.
     */
    private lateinit var headingView: DefaultHeadingView
    private lateinit var emailView: DefaultInputEmailView
    private lateinit var saveButton: MenuButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // initView configures the inflated root and returns it, so inflation and setup happen in
        // one expression.
        return inflater.inflate(R.layout.fragment_verify_enter_email, container, false).initView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they are dropped when the view is destroyed
        // and registered again on the next onViewCreated, rather than piling up.
        observeData()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not only the first, so each return to this screen asks the view
        // model to load its data again.
        viewModel.initData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The field is read at save time so text typed but not yet submitted survives recreation;
        // emailView is lateinit, so the text is only read once the view has been created.
        if (::emailView.isInitialized) {
            viewModel.saveState(emailView.inputText)
        }
    }

    override fun getScreenName(): Int {
        return R.string.analytics_account
    }

    private fun View.initView(): View {
        this.findViewById<View>(R.id.verify_email_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(this@VerifyEnterEmailFragment.context))

        initHeader(this)
        initEmailView(this)
        initSaveButton(this)

        return this
    }

    private fun initHeader(view: View) {
        headingView = view.findViewById<DefaultHeadingView>(R.id.header).apply {
            setTitle(getString("edit_email"))
            setDividerStyle(2)
            contentDescription = AccessibilityHandler.get().callback.emailUpdateHeadingCell
            setTitleContentDescription(AccessibilityHandler.get().callback.emailUpdateHeadingTitle)
        }
    }

    private fun initEmailView(view: View) {
        emailView = view.findViewById<DefaultInputEmailView>(R.id.input_email).apply {
            with(inputMenu) {
                // Shows a done action on the soft keyboard for this field.
                imeOptions = EditorInfo.IME_ACTION_DONE
            }
            setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            setHintText(getString("email", StringResourceParameter("required", "")))
            setInputContentDescription(AccessibilityHandler.get().callback.emailUpdateInputField)
            setInputInfoContentDescription(AccessibilityHandler.get().callback.emailUpdateTopLabel)
            setErrorTextContentDescription(AccessibilityHandler.get().callback.emailUpdateBottomLabel)
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().callback.emailUpdateClearButton)

            // Focus the input and open the keyboard after a short delay
            requestFocus()
            // The 300 ms delay gives the view time to attach before the keyboard is requested.
            // Posting to the main looper keeps the call on the UI thread.
            Handler(Looper.getMainLooper()).postDelayed({
                Utils.showKeyboard(context, inputMenu)
            }, 300)
        }
    }

    private fun initSaveButton(view: View) {
        saveButton = view.findViewById<MenuButton>(R.id.save_button).apply {
            setTitle(getString("save"))
            contentDescription = AccessibilityHandler.get().callback.emailUpdateSaveButton
            setOnClickListener {
                // Taps are ignored while the field fails its own validation. Only valid text
                // reaches the view model, whose progress and results come back through the
                // LiveData observed in observeData.
                if (emailView.isValidate) {
                    viewModel.onSaveEmail(emailView.inputText)
                }
            }
        }
    }

    private fun observeData() {
        viewModel.userEmail.observe(viewLifecycleOwner) { email ->
            showUserEmail(email)
        }
        viewModel.showProcessing.observe(viewLifecycleOwner) { show ->
            showProcessing(show)
        }
        viewModel.showAuthError.observe(viewLifecycleOwner) { authError ->
            showAuthError(authError)
        }
        viewModel.showError.observe(viewLifecycleOwner) { error ->
            ErrorHelper.handleError(context, error)
        }
        // The email emitted by the view model is passed on to the screen where the code is
        // entered.
        viewModel.goToEnterCodeScreen.observe(viewLifecycleOwner) { email ->
            verifyCoordinator.goToVerifyEmailEnterCode(email)
        }
        viewModel.onFinishFlow.observe(viewLifecycleOwner) {
            onFinishFlow()
        }
    }

    private fun showUserEmail(email: String) {
        // Replaces whatever is in the field each time userEmail emits.
        emailView.setInputText(email)
    }

    private fun showProcessing(showProcessing: Boolean) {
        // For example, true changes the button label to the just_a_moment text and false restores
        // the save text.
        val saveText = if (showProcessing) getString("just_a_moment") else getString("save")

        // saveButton is passed both as the button that receives saveText and again among the views
        // handed over with headingView and emailView.
        setProcessingBackground(
            saveButton, showProcessing, saveText, headingView, emailView, saveButton
        )
    }

    private fun showAuthError(authError: VolleyError?) {
        // Unlike the plain showError path, an auth error closes the whole activity once the error
        // has been handled, through this callback.
        ErrorHelper.handleError(context, authError) {
            verifyCoordinator.finishActivity()
        }
    }

    private fun onFinishFlow() {
        // Confirm the change
        MenuToast.LENGTH_SHORT.makeText(context, getString("email_changed"), Gravity.BOTTOM, ResourceManager.getSystemSuccess(context))
        // The toast is created before the activity finishes, so the confirmation still appears as
        // the screen closes.
        verifyCoordinator.finishActivity()
    }

}
