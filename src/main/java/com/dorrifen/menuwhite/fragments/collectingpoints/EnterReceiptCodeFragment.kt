/*
 * Drives a screen where the user types a receipt code and confirms it to check in for loyalty.
 * onCreate builds three view models, onCreateView binds the views, and onViewCreated registers
 * observers before asking EnterReceiptCodeViewModel to publish the title, description, hint and
 * button texts. Pressing confirm sends the typed text to ReceiptCodeScannerViewModel. Its result
 * either navigates to the success screen through the PopupCoordinator, shows an error under the
 * input, or opens a one-button dialog. That dialog's button hands off to
 * SuccessLoyaltyCheckInViewModel, whose feedback URL and finish events are routed to the active
 * coordinator.
 */
package com.dorrifen.menuwhite.fragments.collectingpoints

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.coordinators.PopupCoordinator
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.loyalty.SuccessScanReceiptCodeSurpriseAndDelight
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.collectpoints.EnterReceiptCodeViewModel
import com.dorrifen.menuwhite.viewmodels.collectpoints.ReceiptCodeScannerViewModel
import com.dorrifen.menuwhite.viewmodels.collectpoints.ReceiptCodeScannerViewModelFactory
import com.dorrifen.menuwhite.viewmodels.collectpoints.SuccessLoyaltyCheckInViewModel
import com.dorrifen.menuwhite.views.elements.buttons.MenuButton
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.menuwhite.views.molecules.input.DefaultInputView
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

class EnterReceiptCodeFragment : BaseFragment() {

    /**
     * This view model is constructed directly rather than through ViewModelProvider, so each
     * fragment instance gets its own and nothing is retained across a configuration change.
     */
    private lateinit var enterReceiptCodeViewModel: EnterReceiptCodeViewModel
    private lateinit var receiptCodeScannerViewModel: ReceiptCodeScannerViewModel
    /**
     * This one is also constructed directly, so it is a fresh instance per fragment, unlike the
     * scanner view model.
     */
    private lateinit var successLoyaltyCheckInViewModel: SuccessLoyaltyCheckInViewModel

    private lateinit var tvTitle: MenuTextView
    private lateinit var tvDescription: MenuTextView
    private lateinit var inputView: DefaultInputView
    private lateinit var btnConfirm: MenuButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three lateinit view models are assigned here, before onViewCreated reads them in
        // observeViewModel.
        initEnterReceiptCodeViewModel()
        initReceiptCodeScannerViewModel()
        initSuccessLoyaltyCheckInViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mainView = inflater.inflate(R.layout.fragment_enter_receipt_code, container, false)
        return initViews(mainView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner, so they detach when the view is destroyed even if the
        // fragment itself survives.
        observeViewModel()
        enterReceiptCodeViewModel.initData()
    }

    private fun initViews(mainView: View): View {
        mainView.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        // The flags are applied to the hosting activity's window, keeping the keyboard shown and
        // resizing the layout so the confirm button stays reachable above it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        tvTitle = mainView.findViewById(R.id.tvTitle)
        tvTitle.setTextViewStyle(1)

        tvDescription = mainView.findViewById(R.id.tvDescription)
        tvDescription.setTextViewStyle(7)

        // findViewById may return null, in which case apply is skipped and the trailing !! throws
        // a NullPointerException.
        inputView = mainView.findViewById<DefaultInputView?>(R.id.inputView)?.apply {
            setInputType(InputType.TYPE_CLASS_TEXT)
            requestFocus()
            hideClearIcon()
            // Keep the clear icon hidden whenever the text changes
            addOnTextChangeListener(object : TextWatcher {
                // Calling hideClearIcon in every callback re-hides the icon at each stage of an
                // edit.
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    hideClearIcon()
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    hideClearIcon()
                }

                override fun afterTextChanged(s: Editable) {
                    hideClearIcon()
                }

            })
        }!!

        btnConfirm = mainView.findViewById(R.id.btnConfirm)
        btnConfirm.setOnClickListener {
            // The raw input text is passed as is; this screen does no trimming or empty check
            // before check-in.
            receiptCodeScannerViewModel.checkIn(inputView.getInputText())
        }

        return mainView
    }

    private fun initEnterReceiptCodeViewModel() {
        enterReceiptCodeViewModel = EnterReceiptCodeViewModel(StringResourceManager.get())
    }

    private fun initReceiptCodeScannerViewModel() {
        // ViewModelProvider scopes this view model to the fragment, and the factory supplies
        // string resources, the core module and the application.
        receiptCodeScannerViewModel =
            ViewModelProvider(this,
                ReceiptCodeScannerViewModelFactory(StringResourceManager.get(),
                    MenuCoreModule.get(),
                    requireActivity().application))
                .get(
                    ReceiptCodeScannerViewModel::class.java
                )
    }

    private fun initSuccessLoyaltyCheckInViewModel() {
        successLoyaltyCheckInViewModel =
            SuccessLoyaltyCheckInViewModel(StringResourceManager.get(),
                MenuCoreModule.get())
    }

    private fun observeViewModel() {
        enterReceiptCodeViewModel.titleText.observe(viewLifecycleOwner) {
            tvTitle.text = it
        }
        enterReceiptCodeViewModel.descText.observe(viewLifecycleOwner) {
            tvDescription.text = it
        }
        enterReceiptCodeViewModel.inputViewHint.observe(viewLifecycleOwner) {
            inputView.setHintText(it)
        }
        enterReceiptCodeViewModel.btnText.observe(viewLifecycleOwner) {
            btnConfirm.setTitle(it)
        }
        // The cast throws a ClassCastException if the active coordinator is not a
        // PopupCoordinator.
        receiptCodeScannerViewModel.onSuccessCheckIn.observe(viewLifecycleOwner) {
            (activeCoordinator as PopupCoordinator).onGoToSuccessLoyaltyCheckIn(it)
        }
        receiptCodeScannerViewModel.onErrorLoyaltyCheckIn.observe(viewLifecycleOwner) {
            inputView.setErrorText(it)
        }
        // The surprise-and-delight result shows a dialog on this screen instead of navigating to
        // the success screen.
        receiptCodeScannerViewModel.onSuccessCheckInSD.observe(viewLifecycleOwner) {
            showSuccessCodeScannedSD(it)
        }

        // These two events come from SuccessLoyaltyCheckInViewModel, which this fragment drives
        // only through the dialog's continue button.
        successLoyaltyCheckInViewModel.feedbackUrl.observe(viewLifecycleOwner) {
            activeCoordinator.goToFeedback(
                it
            )
        }
        successLoyaltyCheckInViewModel.onFinish.observe(viewLifecycleOwner) {
            activeCoordinator.finishActivity()
        }
    }

    /**
     * Fills the dialog from the result's title, desc and button fields. Its single button calls
     * onClickContinue, and the fragment reacts to that view model only through the feedbackUrl and
     * onFinish observers.
     */
    private fun showSuccessCodeScannedSD(successScanReceiptCodeSurpriseAndDelight: SuccessScanReceiptCodeSurpriseAndDelight) {
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(requireContext(),
            successScanReceiptCodeSurpriseAndDelight.title,
            successScanReceiptCodeSurpriseAndDelight.desc,
            successScanReceiptCodeSurpriseAndDelight.button,
            { successLoyaltyCheckInViewModel.onClickContinue() })
    }
}
