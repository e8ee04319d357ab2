/*
 * Runs the password step of registration. When the password view reports its input valid, a tap on
 * the button sends the text to a fragment-scoped RegistrationPasswordViewModel. That view model
 * also receives the activity-scoped AuthViewModel and several callbacks and resources that this
 * class does not declare itself. The fragment then reacts to LiveData from it: it hides the
 * keyboard, passes Volley errors to ErrorHelper, toggles a processing state on the button, and
 * tells authCoordinator when registration completes. initView runs from onCreateView and must
 * assign the lateinit views before observeData in onViewCreated and the keyboard call in onResume
 * use them.
 */
package com.dorrifen.menuwhite.fragments.authfragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModel
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModelFactory
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationPasswordViewModel
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationPasswordViewModelFactory
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputPasswordView
import com.dorrifen.menuwhite.views.molecules.paragraphview.ParagraphView

class RegistrationPasswordFragment : BaseRegistrationFragment() {
    /**
     * Owned by this fragment and built lazily. The first access is in observeData, so the factory
     * arguments must be usable by then.
     */
    private val viewModel: RegistrationPasswordViewModel by lazy {
        ViewModelProvider(
            this,
            RegistrationPasswordViewModelFactory(
                requireActivity().application,
                authViewModel,
                coreModule,
                analyticsCallback,
                optInCallback,
                crashlyticsLogCallback,
                stringResources
            )
        ).get(RegistrationPasswordViewModel::class.java)
    }
    /**
     * Assigned in initView. Reading any of these three fields earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var buttonContinue: MenuButton
    private lateinit var passwordView: DefaultInputPasswordView
    private lateinit var layoutContainer: LinearLayout

    private val authViewModel: AuthViewModel by lazy {
        ViewModelProvider(requireActivity(), AuthViewModelFactory()).get(
            AuthViewModel::class.java
        )
    }

    override fun getScreenName(): Int = R.string.analytics_password

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_registration_password, container, false)
        return initView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observers are tied to viewLifecycleOwner. They are removed when the view is
        // destroyed and attached again with each new view.
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Opens the keyboard on the password field on every resume. This depends on passwordView
        // having been set in initView.
        passwordView.inputMenu.run {
            showKeyboard(this)
        }
    }

    private fun initView(view: View): View {
        view.findViewById<View>(R.id.register_layout).setBackgroundColor((ResourceManager.getBackgroundDefault(context)))
        layoutContainer = view.findViewById(R.id.layout_container)
        view.findViewById<DefaultHeadingView>(R.id.view_title).apply {
            setTitle(getString("create_password"))
            setDividerStyle(2)
        }
        view.findViewById<ParagraphView>(R.id.password_rule).apply {
            setTitle(getString("password_rule_description"))
            setDividerStyle(2)
        }
        view.findViewById<DefaultInputPasswordView>(R.id.view_password).apply {
            // Gives the keyboard a Done action instead of Next.
            inputMenu.imeOptions = EditorInfo.IME_ACTION_DONE
            setInputContentDescription(AccessibilityHandler.get().callback.registrationPasswordInputField)
            setErrorTextContentDescription(AccessibilityHandler.get().callback.registrationPasswordBottomLabel)
            setContentDescriptionForEditTextIcon(AccessibilityHandler.get().callback.registrationPasswordShowHideButton)
            passwordView = this
        }
        view.findViewById<MenuButton>(R.id.button_continue).apply {
            setTitle(getString("create_account"))
            setButtonContentDescription(AccessibilityHandler.get().callback.registrationPasswordConfirmButton)
            setOnClickListener {
                // If isValidate is false, the tap sends nothing to the view model.
                if (passwordView.isValidate) {
                    viewModel.onPasswordEntered(passwordView.inputText)
                }
            }
            buttonContinue = this
        }
        return view
    }

    private fun observeData() {
        viewModel.apply {
            hideKeyboard.observe(
                viewLifecycleOwner,
                Observer { Utils.hideKeyboard(activity) })
            showError.observe(
                viewLifecycleOwner,
                Observer { error: VolleyError -> ErrorHelper.handleError(context, error) })
            // The pair is destructured: first is passed as the Boolean and second as the String to
            // setProcessingBackground, together with the button and the container. That method
            // decides how they change the layout.
            showProcessing.observe(viewLifecycleOwner, Observer { (first, second): Pair<Boolean, String> ->
                setProcessingBackground(buttonContinue, first, second, layoutContainer)
            })
            // Every emission is passed on as a completed registration, whatever value it carries.
            onLoginOrRegistrationComplete.observe(viewLifecycleOwner, Observer { authCoordinator.onRegistrationComplete() })
        }
    }
}
