/*
 * Shows a screen where the user types free-text feedback and sends it through a view model, then
 * closes the activity once the send succeeds. onCreateView binds and styles the views in initView,
 * and onViewCreated subscribes to four LiveData streams from the view model: a success response, a
 * busy flag, an input-error flag and request errors. Tapping send trims the typed text and hands
 * it, with the screen's analytics string id, to the view model. The observers then set the
 * button's busy title, show the inline error, open the error handler or finish the activity.
 */
package com.dorrifen.menuwhite.fragments.feedback

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.accessibility.AccessibilityHandler
import com.dorrifen.menuwhite.activities.BaseActivity
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.feedback.FeedbackError
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.utils.Utils
import com.dorrifen.menuwhite.viewmodels.feedback.GeneralFeedbackFragmentViewModel
import com.dorrifen.menuwhite.viewmodels.feedback.GeneralFeedbackFragmentViewModelFactory
import com.dorrifen.menuwhite.views.custom.MenuScrollView
import com.dorrifen.menuwhite.views.custom.MenuToast
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.headingviews.DefaultHeadingView
import com.dorrifen.menuwhite.views.molecules.textareaview.TextAreaView
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse

class GeneralFeedbackFragment: BaseFragment() {

    private lateinit var textViewTitle: DefaultHeadingView
    private lateinit var buttonSendFeedback: MenuButton
    private lateinit var generalFeedbackRoot: LinearLayout
    private lateinit var generalFeedbackRootLayout: RelativeLayout
    private lateinit var viewInputFeedback: TextAreaView

    /**
     * Created lazily and scoped to this fragment. The factory needs the activity's application
     * plus coreModule and analyticsCallback, so the first access must come after the fragment is
     * attached; that first access happens in observeData.
     */
    private val viewModel: GeneralFeedbackFragmentViewModel by lazy {
        ViewModelProvider(
            this,
            GeneralFeedbackFragmentViewModelFactory(
                requireActivity().application,
                coreModule,
                analyticsCallback
            )
        )[GeneralFeedbackFragmentViewModel::class.java]
    }

    companion object {
        /**
         * Cap passed to the text area, and applied again on every text change.
         */
        private const val INPUT_CHAR_LENGTH_MAX = 1000
        /**
         * Milliseconds to wait on the main looper before hiding the keyboard.
         */
        private const val KEYBOARD_DELAY = 100L
    }

    /**
     * This string id also goes to the view model with each feedback message in sendFeedback.
     */
    override fun getScreenName(): Int {
        return R.string.analytics_general_feedback_screen
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // INVISIBLE hides the toolbar divider but keeps the space it takes up.
        activeCoordinator.setToolbarDividerVisibility(View.INVISIBLE)
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_general_feedback, container, false)
        // initView assigns every lateinit view field, and the observers and click handlers read
        // those fields later.
        initView(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed, not
        // when the fragment is.
        observeData()
    }

    private fun observeData() {
        // Any emitted response, even null, is treated as success. A short toast is shown at the
        // top, a keyboard hide is scheduled, and the activity is finished.
        viewModel.feedbackSentLiveData.observe(viewLifecycleOwner) { feedbackSent: BaseResponse<*>? ->
            MenuToast.LENGTH_SHORT.makeTopOverlayToast(context, getString("thanks_for_feedback"), Gravity.TOP or Gravity.CENTER_HORIZONTAL, ResourceManager.getSystemInfoDarkColor(context))
            hideKeyboard(viewInputFeedback.inputComment)
            activeCoordinator.finishActivity()
        }

        // A value of true puts the send button into its busy state and false restores it.
        viewModel.processSendFeedback.observe(viewLifecycleOwner) { sendFeedback: Boolean? -> processSendFeedback(sendFeedback!!) }

        viewModel.errorTextWithMessage.observe(
            viewLifecycleOwner
        ) { validMessage: Boolean ->
            if(validMessage) {
                viewInputFeedback.setErrorTextWithMessage(getString("write_feedback"))
            }
        }

        viewModel.errorFeedback.observe(viewLifecycleOwner) { feedbackError: FeedbackError? ->
            if (feedbackError != null) {
                // The volley error always goes to ErrorHelper. A click listener is added only when
                // the error message has code 1009; otherwise null is passed.
                ErrorHelper.handleError(
                    requireActivity(),
                    feedbackError.volleyError,
                    if(feedbackError.errorMessage != null && feedbackError.errorMessage?.code == 1009) {
                        View.OnClickListener {
                            // Puts the cursor at the end of the current text. For example, 42
                            // characters gives selection 42.
                            viewInputFeedback.inputComment.setSelection(Math.max(viewInputFeedback.getInputText().length, 0))
                        }
                    } else null
                )
            }
        }
    }

    private fun initView(view :View) {
        val generalFeedbackScrollView = view.findViewById<MenuScrollView>(R.id.generalFeedbackScrollView)
        textViewTitle = view.findViewById(R.id.tvSendFeedback)
        val textViewDescription = view.findViewById<MenuTextView>(R.id.tvSendFeedbackDesc)
        buttonSendFeedback = view.findViewById(R.id.buttonSendFeedback)
        generalFeedbackRoot = view.findViewById(R.id.feedbackContainer)
        generalFeedbackRootLayout = view.findViewById(R.id.llGeneralFeedbackRoot)
        viewInputFeedback = view.findViewById(R.id.textAreaFeedback)

        textViewTitle.setTitle(getString("send_feedback"))
        textViewTitle.setDividerStyle(3)
        textViewTitle.setContentDescription(AccessibilityHandler.get().callback.generalFeedbackHeadingView)
        textViewTitle.setTitleContentDescription(AccessibilityHandler.get().callback.generalFeedbackHeadingText)

        textViewDescription.text = getString("share_your_ideas")
        textViewDescription.contentDescription = AccessibilityHandler.get().callback.generalFeedbackHeadingDescription

        viewInputFeedback.setMaximumCharacters(INPUT_CHAR_LENGTH_MAX)
        viewInputFeedback.setErrorMenuTextContentDescription(AccessibilityHandler.get().callback.generalFeedbackBottomLabel)
        viewInputFeedback.setInputContentDescription(AccessibilityHandler.get().callback.generalFeedbackTextView)
        viewInputFeedback.setHintText(getString("your_thoughts"))

        // Each keystroke re-applies the 1000-character maximum; the before and after callbacks do
        // nothing.
        viewInputFeedback.inputComment?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                viewInputFeedback.setMaximumCharacters(INPUT_CHAR_LENGTH_MAX)
            }
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {}
        })

        generalFeedbackScrollView.animateHeadingViewToActionBar(
            activity as BaseActivity?,
            activeCoordinator,
            false
        )
        buttonSendFeedback.setTitle(getString("send"))
        buttonSendFeedback.setButtonContentDescription(AccessibilityHandler.get().callback.generalFeedbackSendButton)
        buttonSendFeedback.setOnClickListener { sendFeedback() }
        // This changes the activity's window, not just this fragment. ADJUST_RESIZE shrinks the
        // layout above the keyboard, and STATE_ALWAYS_VISIBLE shows the keyboard when the window
        // gains focus.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        )
        // Focusing the text area and clicking its input field brings the keyboard up on the
        // comment box straight away.
        viewInputFeedback.requestFocus()
        viewInputFeedback.inputComment?.performClick()
        view.findViewById<View>(R.id.feedback_desc_layout).setBackgroundColor(
            ResourceManager.getBackgroundDefault(context)
        )
        // Runs last because it reads the lateinit fields assigned above.
        setBackground()
    }

    private fun setBackground() {
        generalFeedbackRootLayout.setBackgroundColor(ResourceManager.getBackgroundPoop(context))
        textViewTitle.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        viewInputFeedback.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
    }

    private fun sendFeedback() {
        // Only leading and trailing whitespace is removed, so "  hi \n" becomes "hi". An empty
        // result is still passed on, and the view model decides whether it is valid.
        val feedbackMsg = viewInputFeedback.inputComment.text.toString().trim()
        viewModel.sendFeedback(feedbackMsg, getScreenName())
    }

    private fun processSendFeedback(sendFeedBack: Boolean) {
        // The button shows "just_a_moment" while sending and goes back to "send" otherwise.
        val processTitle =
            if (sendFeedBack) getString("just_a_moment") else getString("send")
        // The button, flag, title and container go to setProcessingBackground in BaseFragment,
        // which applies the busy styling.
        setProcessingBackground(
            buttonSendFeedback,
            sendFeedBack,
            processTitle,
            generalFeedbackRoot
        )
    }

    private fun hideKeyboard(view : View) {
        // A fresh main-looper Handler runs the hide after KEYBOARD_DELAY (100 ms), so the call
        // returns before the keyboard is actually hidden.
        Handler(Looper.getMainLooper()).postDelayed(
            { Utils.hideKeyboardFrom(context, view) },
            KEYBOARD_DELAY
        )
    }
}
