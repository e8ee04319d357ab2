/*
 * Builds a camera ImageAnalysis use case whose BarcodeAnalyzer hands each decoded code to
 * onCodeScanned, which sends the first one to ReceiptCodeScannerViewModel.checkIn and blocks
 * further sends with isCheckingIn. The view model answers through LiveData observed in
 * observeViewModel. A success moves on through the PopupCoordinator, an error opens a dialog whose
 * button unblocks scanning, and a surprise-and-delight result opens a dialog whose button goes to
 * SuccessLoyaltyCheckInViewModel. Views are bound in initViews before any observer is attached,
 * and the manual-entry link takes the same route, view model first and coordinator second.
 */
package com.dorrifen.menuwhite.fragments.collectingpoints

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.ImageAnalysis
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.coordinators.PopupCoordinator
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.loyalty.SuccessScanReceiptCodeSurpriseAndDelight
import com.dorrifen.menuwhite.utils.AlertDialogUtils
import com.dorrifen.menuwhite.utils.BarcodeAnalyzer
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.collectpoints.ReceiptCodeScannerViewModel
import com.dorrifen.menuwhite.viewmodels.collectpoints.ReceiptCodeScannerViewModelFactory
import com.dorrifen.menuwhite.viewmodels.collectpoints.SuccessLoyaltyCheckInViewModel
import com.dorrifen.menuwhite.views.elements.textviews.MenuTextView
import com.dorrifen.sdk.modules.MenuCoreModule
import com.dorrifen.sdk.resources.StringResourceManager

/**
 * Scans a receipt code in the camera frames and sends it as a loyalty check-in; the code can also
 * be typed in by hand from here.
 */
class ReceiptCodeScannerFragment : BaseFragment() {

    private lateinit var receiptCodeScannerViewModel: ReceiptCodeScannerViewModel
    private lateinit var successLoyaltyCheckInViewModel: SuccessLoyaltyCheckInViewModel

    private lateinit var tvTitle: MenuTextView
    private lateinit var tvDescription: MenuTextView
    private lateinit var tvLink: MenuTextView

    private var imageAnalysis: ImageAnalysis? = null
    /**
     * Set true when a code is sent and set back to false only by the error dialog's button, so
     * after a success or surprise-and-delight result scanning stays blocked.
     */
    private var isCheckingIn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built through ViewModelProvider with a factory, so the instance is scoped to this
        // fragment and kept when its view is recreated.
        receiptCodeScannerViewModel =
            ViewModelProvider(this,
                ReceiptCodeScannerViewModelFactory(StringResourceManager.get(),
                    MenuCoreModule.get(),
                    requireActivity().application))
                .get(ReceiptCodeScannerViewModel::class.java)
        // Built directly rather than through ViewModelProvider, so each onCreate makes a fresh
        // instance; here it serves the button of the surprise-and-delight dialog.
        successLoyaltyCheckInViewModel =
            SuccessLoyaltyCheckInViewModel(StringResourceManager.get(), MenuCoreModule.get())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mainView = inflater.inflate(R.layout.fragment_receipt_code_scanner, container, false)
        return initViews(mainView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are attached before initData so the texts and margin it posts reach views
        // already bound in initViews; scanning starts last, after every result event has an
        // observer.
        observeViewModel()
        receiptCodeScannerViewModel.initData()
        startScanning()
    }

    override fun onDestroyView() {
        // Detaches the analyzer before the view is torn down, so frames that still arrive no
        // longer call onCodeScanned and checkIn.
        imageAnalysis?.clearAnalyzer()
        super.onDestroyView()
    }

    private fun initViews(mainView: View): View {
        mainView.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
        mainView.findViewById<CameraOverlay>(R.id.cameraOverlay).apply {
            // The frame is sized from the laid-out overlay, so it is set once layout has run.
            post { setViewFinder(coreModule.scannerCodeType == "barcode") }
        }
        tvTitle = mainView.findViewById<MenuTextView>(R.id.tvTitle).apply {
            setTextViewStyle(1)
        }
        tvDescription = mainView.findViewById<MenuTextView>(R.id.tvDescription).apply {
            setTextViewStyle(7)
        }
        tvLink = mainView.findViewById<MenuTextView>(R.id.tvLink).apply {
            // The tap goes through the view model, which posts onEnterBarCodeManually; the
            // observer then asks the coordinator for manual entry.
            setOnClickListener { receiptCodeScannerViewModel.onClickEnterBarCodeManually() }
        }
        return mainView
    }

    /**
     * Frames reach the analyzer only from a camera the use case is bound to; with no camera, no
     * frames arrive and nothing is scanned.
     */
    private fun startScanning() {
        // KEEP_ONLY_LATEST drops frames that arrive while the analyzer is busy, so only the newest
        // frame is decoded. The analyzer runs on the main executor, the same thread that runs the
        // error dialog's button, so isCheckingIn is read and written on one thread.
        imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .apply {
                setAnalyzer(ContextCompat.getMainExecutor(requireContext()),
                    BarcodeAnalyzer { onCodeScanned(it) })
            }
    }

    /**
     * An empty code never sets the flag, so a blank decode does not block the next real one.
     */
    private fun onCodeScanned(code: String) {
        // Every frame reports the code again, so it is sent once until an error dialog is closed.
        if (!isCheckingIn && code.isNotEmpty()) {
            isCheckingIn = true
            receiptCodeScannerViewModel.checkIn(code)
        }
    }

    private fun observeViewModel() {
        receiptCodeScannerViewModel.titleText.observe(viewLifecycleOwner) {
            tvTitle.text = it
        }
        receiptCodeScannerViewModel.descText.observe(viewLifecycleOwner) {
            tvDescription.text = it
        }
        receiptCodeScannerViewModel.linkText.observe(viewLifecycleOwner) {
            tvLink.text = it
        }
        // Places the description below the scan frame.
        receiptCodeScannerViewModel.descMargin.observe(viewLifecycleOwner) {
            (tvDescription.layoutParams as ViewGroup.MarginLayoutParams).topMargin = it
            // Changing topMargin in place does not relayout the view by itself, so requestLayout
            // applies the new margin.
            tvDescription.requestLayout()
        }
        // Both coordinator observers cast activeCoordinator to PopupCoordinator, so this screen
        // must run under one; with any other coordinator the cast throws.
        receiptCodeScannerViewModel.onEnterBarCodeManually.observe(viewLifecycleOwner) {
            (activeCoordinator as PopupCoordinator).onEnterPromoCodeManually()
        }
        receiptCodeScannerViewModel.onSuccessCheckIn.observe(viewLifecycleOwner) {
            (activeCoordinator as PopupCoordinator).onGoToSuccessLoyaltyCheckIn(it)
        }
        receiptCodeScannerViewModel.onErrorLoyaltyCheckIn.observe(viewLifecycleOwner) {
            // The dialog's button callback is the only place that clears isCheckingIn, so a failed
            // code can be scanned again once the user closes it.
            AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(requireContext(), it, null) {
                isCheckingIn = false
            }
        }
        receiptCodeScannerViewModel.onSuccessCheckInSD.observe(viewLifecycleOwner) {
            showSuccessCodeScannedSD(it)
        }

        // These two observers act on what onClickContinue posts when the surprise-and-delight
        // dialog's button is pressed.
        successLoyaltyCheckInViewModel.feedbackUrl.observe(viewLifecycleOwner) {
            activeCoordinator.goToFeedback(it)
        }
        successLoyaltyCheckInViewModel.onFinish.observe(viewLifecycleOwner) {
            activeCoordinator.finishActivity()
        }
    }

    private fun showSuccessCodeScannedSD(successScanReceiptCodeSurpriseAndDelight: SuccessScanReceiptCodeSurpriseAndDelight) {
        // isCheckingIn stays true here, so the camera cannot send another code while this dialog
        // is shown or after it.
        AlertDialogUtils.ONE_BUTTON.showAlertDialogOne(requireContext(),
            successScanReceiptCodeSurpriseAndDelight.title,
            successScanReceiptCodeSurpriseAndDelight.desc,
            successScanReceiptCodeSurpriseAndDelight.button,
            { successLoyaltyCheckInViewModel.onClickContinue() })
    }
}
