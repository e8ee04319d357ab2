/*
 * Shows a web page in a WebView where the user adds a payment method, and has the view model store
 * it once the page reaches a success URL. After the view is created, the fragment subscribes to
 * the view model's live data and then requests the URL and token. The URL then arrives through
 * getUrl and is loaded into the WebView. A WebViewClient drives the progress overlay and checks
 * each finished URL: a cancel marker leaves the screen, and a success marker hides the WebView and
 * starts storing, guarded by isProcessing. The store result comes back through live data, which
 * clears the flag and either reports the added method or shows an error.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.payment.SaferpayPaymentMethodViewModel;
import com.dorrifen.menuwhite.viewmodels.payment.SaferpayPaymentMethodViewModelFactory;

public class WebPaymentMethodSaferpayFragment extends BaseFragment {

    /**
     * Matched case-sensitively as a substring of each finished page URL; any match counts as the
     * user cancelling.
     */
    private static final String CANCEL_FLAG = "Cancel";
    /**
     * Set when a store request starts and cleared by both the success and the error handler, so
     * repeated success loads start only one request.
     */
    private boolean isProcessing;
    private WebView webView;
    private SaferpayPaymentMethodViewModel saferpayViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_payment_tokenization_direct, container, false);

        initViews(view);

        return view;
    }

    private void initViews(View view) {
        // The overlay stays up until a page finishes loading or the fragment pauses.
        getActiveCoordinator().showProgressOverlay(true);
        webView = view.findViewById(R.id.web_view);
        getActiveCoordinator().setToolbarTitle(getString("add_payment_method"));

        View parent = view.findViewById(R.id.parent);
        parent.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewModel();
        initData();
    }

    private void setupViewModel() {
        saferpayViewModel = new ViewModelProvider(this,
                new SaferpayPaymentMethodViewModelFactory(requireActivity().getApplication(), coreModule))
                .get(SaferpayPaymentMethodViewModel.class);

        // Observers are attached before the request is issued, so its results already have
        // subscribers.
        observeChanges();
        saferpayViewModel.getUrlAndToken();
    }

    private void observeChanges() {
        saferpayViewModel.getUrl.observe(getViewLifecycleOwner(), url -> {
            webView.loadUrl(url);
        });

        saferpayViewModel.storePaymentMethodSuccess.observe(getViewLifecycleOwner(), success ->
                handleOnSuccess()
        );
        saferpayViewModel.showPaymentMethodStoringErrorMessage.observe(getViewLifecycleOwner(), this::handleOnError);
        saferpayViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> {
            // Only an HTTP 401 response gets a click action, which finishes the activity; any
            // other error, including one with no network response, is passed a null action.
            ErrorHelper.handleError(getContext(), error, error != null && error.networkResponse != null
                    && error.networkResponse.statusCode == 401 ? v -> authCoordinator.finishActivity() : null);
        });
    }

    private void initData() {
        // The WebView needs JavaScript and DOM storage enabled for the page it loads.
        webView.getSettings().setJavaScriptEnabled(true);
        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                getActiveCoordinator().showProgressOverlay(true);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getActiveCoordinator().showProgressOverlay(false);
                if (url.contains(CANCEL_FLAG)) {//User cancelled payment method creation
                    // The return value is ignored; onBackPressed also tells the coordinator that
                    // tokenization was cancelled. The success check below still runs, so a URL
                    // containing both "Cancel" and "success" does both.
                    onBackPressed();
                }
                // Any finished URL containing "success" starts storing, unless a store request is
                // already in flight (a redirect that loads twice).
                if (!isProcessing && validateSuccessUrl(url)) {
                    isProcessing = true;
                    // Keeps the success page hidden while storing; nothing in this class makes the
                    // WebView visible again.
                    webView.setVisibility(View.INVISIBLE);
                    getActiveCoordinator().showProgressOverlay(true);
                    saferpayViewModel.initiateStoreSaferpayPaymentMethod();
                }
            }
        };

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
    }

    private void handleOnSuccess() {
        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        authCoordinator.onPaymentMethodAdded();
    }

    private void handleOnError(VolleyError error) {
        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        // The error dialog's action pops this fragment off the back stack.
        ErrorHelper.handleError(getContext(), error, v -> getFragmentManager().popBackStack());
    }

    private boolean validateSuccessUrl(String url) {
        return url != null && url.contains("success");
    }

    @Override
    public boolean onBackPressed() {
        // Reporting here means both the back button and a cancel URL notify the coordinator before
        // the base handling runs.
        authCoordinator.onCancelTokenization();
        return super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the overlay from staying over other screens while this fragment is paused.
        getActiveCoordinator().showProgressOverlay(false);
    }

}
