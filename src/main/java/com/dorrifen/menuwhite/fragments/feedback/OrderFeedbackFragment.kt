/*
 * Shows an order feedback web page in a WebView and leaves the decisions to a view model: which
 * URL to load, which navigations to intercept, when to ask for a store rating and when to close
 * the activity. The arguments reach the view model in onAttach, onCreateView styles the action
 * bar, inflates the layout and wires up the WebView, and onViewCreated subscribes to the view
 * model's three LiveData streams. LiveData gives an observer its latest value once it becomes
 * active, so a value set during initView, before observeData runs, is still delivered.
 */
package com.dorrifen.menuwhite.fragments.feedback

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModelProvider
import com.dorrifen.menuwhite.R
import com.dorrifen.menuwhite.fragments.BaseFragment
import com.dorrifen.menuwhite.models.analytics.EventData
import com.dorrifen.menuwhite.models.analytics.attributes.Attributes
import com.dorrifen.menuwhite.models.analytics.type.OrderType
import com.dorrifen.menuwhite.utils.ResourceManager
import com.dorrifen.menuwhite.viewmodels.feedback.OrderFeedbackFragmentViewModel
import com.dorrifen.menuwhite.viewmodels.feedback.OrderFeedbackFragmentViewModelFactory
import com.dorrifen.sdk.utils.AppStoreResolver

class OrderFeedbackFragment : BaseFragment() {
    private var webViewFeedback: WebView? = null
    /**
     * Built on first access by a factory that needs the activity's application, so that access
     * must come after the fragment is attached; onAttach is its first use.
     */
    private val viewModel: OrderFeedbackFragmentViewModel by lazy {
        ViewModelProvider(
            this,
            OrderFeedbackFragmentViewModelFactory(
                requireActivity().application,
                analyticsCallback
            )
        ).get(OrderFeedbackFragmentViewModel::class.java)
    }

    override fun getScreenName(): Int {
        return R.string.analytics_order_feedback_screen
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Arguments go to the view model on every attach, before any view exists.
        viewModel.onAttach(arguments)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        popupCordinator.setActionbarStyle(1)
        popupCordinator.setToolbarDividerVisibility(View.GONE)
        popupCordinator.setActionbarColor(ResourceManager.getBackgroundDefault(context))
        val view = inflater.inflate(R.layout.fragment_order_feedback, container, false)
        return initView(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeData()
    }

    private fun observeData() {
        // Only a true value starts the rating flow; false is ignored.
        viewModel.rateStoreLiveData.observe(viewLifecycleOwner, {
            if (it) {
                buildOrderFeedbackRateAppEvent()
            }
        })
        viewModel.loadUrlLiveData.observe(viewLifecycleOwner, {
            webViewFeedback?.loadUrl(it)
        })
        viewModel.activityFinishLiveData.observe(viewLifecycleOwner, {
            if (it) {
                activity?.finish()
            }
        })
    }

    private fun buildOrderFeedbackRateAppEvent() {
        // The activity is finished whether or not the rating succeeded, but the event is logged
        // only when the callback reports true.
        AppStoreResolver.rateApp(activity) {
            if (it) {
                analyticsCallback.logEventData(
                    EventData.Builder(OrderType.ORDER_FEEDBACK_RATE_APP)
                        .addCustomAttribute(
                            Attributes.SOURCE_PAGE.value(applicationContext),
                            applicationContext?.getString(screenName) ?: ""
                        )
                        .build()
                )
            }
            activity?.finish()
        }
    }

    private fun initView(view: View): View? {
        webViewFeedback = view.findViewById(R.id.webViewOrderFragment)
        viewModel.tryLoadUrl()
        webViewFeedback?.apply {
            settings.javaScriptEnabled = true
            // The view model gets the first chance to handle navigation from the feedback page
            webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    // When the view model returns false, the default WebViewClient result, which
                    // is false, lets the WebView load the request itself.
                    return viewModel.shouldOverrideUrlLoading(
                        request,
                        screenName
                    ) || super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
        return view
    }
}
