/*
 * Shows a web page for adding a payment method and turns its redirects into a result. The view
 * model supplies a URL, which the WebView loads with bearer-token and application-key headers.
 * Each finished page is then checked against the view model's fail and success URL rules. A fail
 * match reports cancellation to the auth coordinator. A success match hides the page and asks the
 * view model to store the method, and that store's success or error LiveData ends the flow.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProvider

import com.android.volley.VolleyError
import com.dorrifen.menuwhite.ErrorHelper
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.utils.ConfigUtils
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.payment.ToastPaymentMethodViewModel
import com.dorrifen.menuwhite.viewmodels.payment.ToastPaymentMethodViewModelFactory
import com.dorrifen.sdk.modules.modulesconstants.comconstants.NetworkConstants
import com.dorrifen.sdk.utils.Preferences

class WebPaymentMethodToastFragment : BaseFragment() {

    /**
     * True from a success redirect until storing succeeds or fails; onBackPressed returns its
     * negation.
     */
    private var isProcessing = false

    private lateinit var parent: FrameLayout
    private lateinit var toastPaymentMethodViewModel: ToastPaymentMethodViewModel
    private lateinit var webView: WebView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_payment_tokenization_direct, container, false)
        initViews(view)

        return view
    }

    private fun initViews(view: View) {
        // The overlay goes up before anything loads; onPageFinished, the store outcome handlers or
        // onPause take it down again.
        getActiveCoordinator().showProgressOverlay(true)
        getActiveCoordinator().setToolbarTitle(getString("add_payment_method"))

        webView = view.findViewById(R.id.web_view)
        parent = view.findViewById(R.id.parent)

        parent.setBackgroundColor(ResourceManager.getBackgroundDefault(context))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViewModel()
        initData()
    }

    private fun setupViewModel() {
        toastPaymentMethodViewModel = ViewModelProvider(this,
            ToastPaymentMethodViewModelFactory(requireActivity().application, coreModule)).get(ToastPaymentMethodViewModel::class.java)

        // Observers are attached before getUrl() is called, so the URL emission reaches a live
        // observer that loads it into the WebView.
        observeChanges()

        toastPaymentMethodViewModel.getUrl()
    }

    private fun observeChanges() {
        // Each emitted URL is loaded with freshly built headers, because headerAuthorizationData
        // is a getter that reads the token and config on every access.
        toastPaymentMethodViewModel.getUrl.observe(viewLifecycleOwner, {
            webView.loadUrl(it, headerAuthorizationData)
        })

        toastPaymentMethodViewModel.storePaymentMethodSuccess.observe(viewLifecycleOwner, {
            handleOnSuccess()
        })

        toastPaymentMethodViewModel.showPaymentMethodStoringErrorMessage.observe(viewLifecycleOwner, { error ->
            handleOnError(error)
        })

        toastPaymentMethodViewModel.showResponseErrorMessage.observe(viewLifecycleOwner, {
            // An unauthorized response closes the screen once the error is acknowledged
            val clickListener: View.OnClickListener? = if (it?.networkResponse?.statusCode == 401)  View.OnClickListener {
                authCoordinator.finishActivity()
            } else {
                null
            }

            ErrorHelper.handleError(context, it, clickListener)
        })
    }

    private fun initData() {
        // The hosted payment page needs JavaScript and DOM storage enabled to run.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                getActiveCoordinator().showProgressOverlay(true)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                getActiveCoordinator().showProgressOverlay(false)

                // Both URL checks run on every finished page, including intermediate redirects, so
                // a page may match either rule or neither.
                if (toastPaymentMethodViewModel.validateFailUrl(url)) {
                    authCoordinator.onWebPaymentCanceled()
                }

                // Success redirect: hide the page and store the payment method from its URL
                if (toastPaymentMethodViewModel.validateSuccessUrl(url)) {
                    // Set before the store call, so back presses made while storing get false from
                    // onBackPressed.
                    isProcessing = true

                    webView.visibility = View.INVISIBLE
                    getActiveCoordinator().showProgressOverlay(true)

                    toastPaymentMethodViewModel.initiateStoreToastPaymentMethod(url!!)
                }
            }
        }
    }

    private fun handleOnSuccess() {
        // Both store outcomes clear isProcessing and hide the overlay before handing off control.
        isProcessing = false
        getActiveCoordinator().showProgressOverlay(false)

        authCoordinator.onPaymentMethodAdded()
    }

    private fun handleOnError(volleyError: VolleyError) {
        isProcessing = false
        getActiveCoordinator().showProgressOverlay(false)

        // The lambda given here pops this fragment off the back stack, leaving the web flow after
        // a storing error.
        ErrorHelper.handleError(context, volleyError){
            fragmentManager?.popBackStack()
        }
    }

    override fun onBackPressed(): Boolean {
        return !isProcessing
    }

    override fun onPause() {
        super.onPause()

        // Hides the overlay whenever the fragment pauses, whatever state the page or the store
        // call is in.
        getActiveCoordinator().showProgressOverlay(false)
    }

    /**
     * Rebuilt on each read. Authorization is "Bearer " plus the stored token, so token abc gives
     * "Bearer abc", and the application header carries the configured apiKey.
     */
    private val headerAuthorizationData: Map<String, String>
        get() {
            return mapOf(
                NetworkConstants.HEADER_AUTHORIZATION_KEY to "Bearer " + Preferences.getToken(requireActivity()).value,
                NetworkConstants.HEADER_APPLICATION_KEY to ConfigUtils.getConfig(requireActivity()).apiKey
            )
        }
}
