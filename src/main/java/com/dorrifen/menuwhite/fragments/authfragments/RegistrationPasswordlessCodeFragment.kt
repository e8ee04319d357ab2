/*
 * Runs the registration step where the user enters a numeric passwordless code. onCreateView
 * builds and configures the views, onViewCreated subscribes to the view model's LiveData, and
 * onResume shows the keyboard before asking the view model to load its data. Typed codes and codes
 * handed in from outside both go to RegistrationPasswordlessCodeViewModel, whose streams drive the
 * title text, the input contents, errors, the processing state, the retry popup and completion
 * through authCoordinator.
 */
package com.dorrifen.menuwhite.fragments.authfragments

import android.app.Activity
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModel
import com.dorrifen.menuwhite.viewmodels.auth.AuthViewModelFactory
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationPasswordlessCodeViewModel
import com.dorrifen.menuwhite.viewmodels.auth.RegistrationPasswordlessCodeViewModelFactory
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.input.LargeInputView
import com.dorrifen.sdk.resources.StringResourceParameter

class RegistrationPasswordlessCodeFragment : BaseRegistrationFragment() {

  /**
   * Scoped to the activity, so other fragments in the same activity share this instance. Because
   * the delegate is lazy, the first access must happen while the fragment is attached, or
   * requireActivity throws.
   */
  private val authViewModel: AuthViewModel by lazy {
    val authViewModelFactory = AuthViewModelFactory()
    ViewModelProvider(requireActivity(), authViewModelFactory).get(AuthViewModel::class.java)
  }

  /**
   * Scoped to this fragment and built with the shared authViewModel and the base-class
   * collaborators. Its first access comes from observeData in onViewCreated.
   */
  private val viewModel: RegistrationPasswordlessCodeViewModel by lazy {
    val application = requireActivity().application
    val factory = RegistrationPasswordlessCodeViewModelFactory(
      application,
      authViewModel,
      coreModule,
      analyticsCallback,
      optInCallback,
      crashlyticsLogCallback,
      stringResources
    )
    ViewModelProvider(this, factory).get(RegistrationPasswordlessCodeViewModel::class.java)
  }

  /**
   * These fields are assigned in initView, so reading them before onCreateView throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var layoutContainer: LinearLayout
  private lateinit var viewTitle: DefaultHeadingView
  private lateinit var passwordlessCodeView: LargeInputView
  private lateinit var buttonContinue: MenuButton

  override fun getScreenName(): Int {
    return R.string.analytics_code_submit
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return initView(inflater.inflate(R.layout.fragment_registration_passwordless_code, container, false))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    observeData()
  }

  override fun onResume() {
    super.onResume()
    // Runs on every resume, so the keyboard reopens and onInitData is called again after each
    // return to this screen.
    showKeyboard(passwordlessCodeView.inputView)
    viewModel.onInitData()
  }

  /**
   * Lets a caller outside the fragment supply an email and code pair. The view model may then emit
   * passwordlessCode, which fills the input.
   */
  fun onPasswordlessCodeRecognized(email: String, passwordlessCode: String) {
    viewModel.onPasswordlessCodeRecognized(email, passwordlessCode)
  }

  private fun initView(view: View): View {
    view.findViewById<View>(R.id.register_layout).setBackgroundColor(ResourceManager.getBackgroundDefault(context))
    layoutContainer = view.findViewById(R.id.layout_container)
    viewTitle = view.findViewById(R.id.view_title)
    viewTitle.setTitle(getString("what_is_the_code"))
    viewTitle.setDividerStyle(2)
    passwordlessCodeView = view.findViewById(R.id.input_code)
    // Replaces the inner input's layout params so it spans the full width.
    passwordlessCodeView.inputView.layoutParams =
      LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    // The hint comes from the "code" string, with the required-field marker passed in as its
    // parameter.
    passwordlessCodeView.setHint(
        getString("code", StringResourceParameter("code", ResourceManager.getRequiredFieldString()))
    )
    passwordlessCodeView.setInputType(InputType.TYPE_CLASS_NUMBER)
    buttonContinue = view.findViewById(R.id.button_continue)
    buttonContinue.setTitle(getString("confirm"))
    buttonContinue.setButtonContentDescription(
      AccessibilityHandler.get().callback.getRegistrationPasswordConfirmButton()
    )
    // Sends the raw text without checking it here. Any validation result comes back through
    // showValidationError.
    buttonContinue.setOnClickListener {
      viewModel.onPasswordlessCodeEntered(passwordlessCodeView.getInputText())
    }
    return view
  }

  private fun observeData() {
    // Tying the observers to viewLifecycleOwner stops them when the view is destroyed, and they
    // are registered again when it is recreated.
    viewModel.email.observe(viewLifecycleOwner) { email ->
      viewTitle.setDescription(
        getString("please_enter_code", StringResourceParameter("email", email))
      )
    }
    viewModel.passwordlessCode.observe(viewLifecycleOwner) { code ->
      setPasswordlessCode(code)
    }
    viewModel.hideKeyboard.observe(viewLifecycleOwner) {
      Utils.hideKeyboard(activity)
    }
    viewModel.showError.observe(viewLifecycleOwner) { error ->
      ErrorHelper.handleError(context, error)
    }
    viewModel.showValidationError.observe(viewLifecycleOwner) { error ->
      showValidationError(error)
    }
    // Each emission is a pair, destructured into a loading flag and a message.
    viewModel.showProcessing.observe(viewLifecycleOwner) { (loading, message) ->
      setProcessingBackground(buttonContinue, loading, message, layoutContainer)
    }
    viewModel.showTryAgainPopup.observe(viewLifecycleOwner) { error ->
      authCoordinator.showPasswordlessErrorWithTryAgain(error)
    }
    viewModel.onLoginOrRegistrationComplete.observe(viewLifecycleOwner) {
      authCoordinator.onRegistrationComplete()
    }
  }

  private fun setPasswordlessCode(code: String) {
    passwordlessCodeView.setText(code)
    // Puts the caret at the end of the text. For example, the code "1234" sets the selection to 4.
    passwordlessCodeView.setSelection(code.length)
  }

  /**
   * Repeats the keyboard step from onResume and also moves the caret to the end of the current
   * input.
   */
  fun showKeyborardOnCodeView() {
    showKeyboard(passwordlessCodeView.inputView)
    passwordlessCodeView.inputView.setSelection(passwordlessCodeView.inputView.length())
  }

  private fun showValidationError(error: String?) {
    // A null or "" error clears the error state. Any other text reopens the keyboard so the user
    // can correct the code.
    if (!TextUtils.isEmpty(error)) {
      showKeyboard(passwordlessCodeView.inputView)
      passwordlessCodeView.setErrorWithText(error)
    } else {
      passwordlessCodeView.removeError()
    }
  }
}
