/*
 * Registration screen that collects an email address: initView inflates and wires the layout, the
 * continue button hands the raw text to a view model, and observeData binds that view model's live
 * data back to the title, button, keyboard, error and progress state. The view model is built
 * lazily from an activity-scoped AuthViewModel plus callbacks taken from the base fragment, so it
 * lives as long as this fragment while the auth state is shared across the activity's screens.
 * onResume opens the keyboard and calls onInitData each time the screen returns.
 */
package com.dorrifen.menuwhite.fragments.authfragments

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModel
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModelFactory
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationEmailViewModel
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationEmailViewModelFactory
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputEmailView
import com.dorrifen.sdk.resources.StringResourceParameter

class RegistrationEmailFragment : BaseRegistrationFragment() {

    private lateinit var viewTitle: DefaultHeadingView
    private lateinit var buttonContinue: MenuButton
    private lateinit var emailView: DefaultInputEmailView
    private lateinit var layoutContainer: LinearLayout


    /**
     * Scoped to the activity, so every fragment that asks for it with the same factory gets one
     * shared instance.
     */
    private val authViewModel : AuthViewModel by lazy {
        ViewModelProvider(requireActivity(), AuthViewModelFactory()).get(AuthViewModel::class.java)
    }

    /**
     * Lazy, so requireActivity and the base fragment's callbacks are only read on first use, which
     * here is observeData after the view exists.
     */
    private val viewModel : RegistrationEmailViewModel by lazy  {
        val factory = RegistrationEmailViewModelFactory(
            requireActivity().application,
            authViewModel,
            coreModule,
            analyticsCallback,
            optInCallback,
            crashlyticsLogCallback,
            stringResources
        )
        ViewModelProvider(this, factory).get(RegistrationEmailViewModel::class.java)
    }

    override fun getScreenName() = R.string.analytics_email

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_registration_email, container, false)
        return initView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
        // registered again when it is recreated.
        observeData()
    }

    override fun onResume() {
        super.onResume()
        showKeyboard(emailView.getInputMenu())
        // Called on every resume, after the delayed keyboard request is posted.
        viewModel.onInitData()
    }

    private fun initView(view : View) : View {
        authCoordinator.setToolbarDividerVisibility(View.INVISIBLE)
        view.findViewById<View>(R.id.register_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        layoutContainer = view.findViewById(R.id.layout_container)
        viewTitle = view.findViewById<DefaultHeadingView>(R.id.view_title).apply {
            setTitle(getString("your_email"))
            setDividerStyle(2)
        }

        emailView = view.findViewById<DefaultInputEmailView>(R.id.view_email).apply {
            setHintText(getString("email", StringResourceParameter("required", ResourceManager.getRequiredFieldString())))
            // Email variation of the text class, so the keyboard offers an email layout.
            getInputMenu().setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            setInputContentDescription(AccessibilityHandler.get().getCallback().getRegistrationEmailInputField())
            setInputInfoContentDescription(AccessibilityHandler.get().getCallback().getRegistrationEmailTopLabel())
            setErrorTextContentDescription(AccessibilityHandler.get().getCallback().getRegistrationEmailBottomLabel())
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().getCallback().getRegistrationEmailClearButton())
            // Lets the field take focus from touch, which the focus requests here and in
            // showKeyboard rely on.
            getInputMenu().isFocusableInTouchMode = true
            requestFocus()
        }

        buttonContinue = view.findViewById<MenuButton>(R.id.button_continue).apply {
            setButtonContentDescription(AccessibilityHandler.get().getCallback().getRegistrationEmailNextButton())
            // The raw text goes to the view model unvalidated, and any validation result comes
            // back through showValidationError.
            setOnClickListener { viewModel.onEmailEntered(emailView.getInputText()) }
        }

        return view
    }

    private fun observeData() {
        viewModel.titleDescription.observe(viewLifecycleOwner, Observer(viewTitle::setDescription))
        viewModel.buttonTitle.observe(viewLifecycleOwner, Observer(buttonContinue::setTitle))
        viewModel.hideKeyboard.observe(viewLifecycleOwner, Observer{ Utils.hideKeyboard(activity) })
        // General errors go to ErrorHelper, while field errors go through showValidationError on
        // the email view.
        viewModel.showError.observe(viewLifecycleOwner, Observer { ErrorHelper.handleError(context, it) })
        viewModel.showValidationError.observe(viewLifecycleOwner, Observer { showValidationError(it, emailView) })
        // Each pair's first and second values are passed straight to setProcessingBackground along
        // with the button and container.
        viewModel.showProcessing.observe(viewLifecycleOwner, Observer{
            setProcessingBackground(buttonContinue, it.first, it.second, layoutContainer)
        })
    }
}
