/*
 * Loads a PowerTranz card-entry page in a WebView and, when a page finishes on a URL containing
 * "success", asks the view model to store the payment method. onViewCreated builds the view model,
 * with an analytics callback passed to its factory, observes its LiveData outputs and requests the
 * URL and token. The emitted URL is loaded into the WebView, whose client was attached in
 * initData. The client shows the progress overlay during each page load and starts the store at
 * most once per isProcessing cycle. The store outcome arrives through LiveData, clears
 * isProcessing, and either notifies authCoordinator or shows an error.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.R;
import com.dorrifen.menuwhite.fragments.BaseFragment;
import com.dorrifen.menuwhite.utils.ResourceManager;
import com.dorrifen.menuwhite.viewmodels.payment.PowerTranzPaymentMethodViewModel;
import com.dorrifen.menuwhite.viewmodels.payment.PowerTranzPaymentMethodViewModelFactory;

public class WebPaymentMethodPowerTranzFragment extends BaseFragment {

    private WebView webView;

    private PowerTranzPaymentMethodViewModel powerTranzPaymentMethodViewModel;

    /**
     * Set when the store starts and cleared by handleOnSuccess or handleOnError.
     */
    private boolean isProcessing;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(
                R.layout.fragment_payment_tokenization_direct,
                container,
                false);

        // initView finds the WebView and styles the root, then returns the same inflated view.
        return initView(view);
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewModel();
        initData();
    }

    private void setupViewModel() {
        // Unlike the other fields passed to the factory, analyticsCallback comes from
        // BaseFragment, so the view model can report events.
        powerTranzPaymentMethodViewModel = new ViewModelProvider(
                this,
                new PowerTranzPaymentMethodViewModelFactory(requireActivity().getApplication(), coreModule, analyticsCallback))
                .get(PowerTranzPaymentMethodViewModel.class);
        observeChanges();
        // Requested after the observers are attached; LiveData waits for the view lifecycle to
        // start, so the client from initData is set before the first loadUrl.
        powerTranzPaymentMethodViewModel.getUrlAndToken();
    }

    private void observeChanges() {
        powerTranzPaymentMethodViewModel.getUrl.observe(getViewLifecycleOwner(), url -> webView.loadUrl(url));
        powerTranzPaymentMethodViewModel.storePaymentMethodSuccess.observe(getViewLifecycleOwner(), message -> handleOnSuccess());
        powerTranzPaymentMethodViewModel.showPaymentMethodStoringErrorMessage.observe(getViewLifecycleOwner(), this::handleOnError);
        powerTranzPaymentMethodViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> {
            // The application context is used here, while the store-error path uses getContext().
            // Only an HTTP 401 response gets the callback that finishes the activity.
            ErrorHelper.handleError(requireActivity().getApplicationContext(),
                    error,
                    (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) ? (view) -> authCoordinator.finishActivity() : null);
        });
    }

    private View initView(View view) {
        // The overlay stays up from here until the first page finishes loading.
        getActiveCoordinator().showProgressOverlay(true);

        webView = view.findViewById(R.id.web_view);

        getActiveCoordinator().setToolbarTitle(getString("add_payment_method"));

        view.findViewById(R.id.parent).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears any overlay left by initView or onPageStarted once the fragment leaves the
        // foreground.
        getActiveCoordinator().showProgressOverlay(false);
    }

    private void initData() {

        webView.getSettings().setJavaScriptEnabled(true);

        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageStarted(
                    WebView webView,
                    String url,
                    Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                getActiveCoordinator().showProgressOverlay(true);
            }

            @Override
            public void onPageFinished(
                    WebView webView,
                    String webViewUrl) {
                super.onPageFinished(webView, webViewUrl);
                getActiveCoordinator().showProgressOverlay(false);

                // Repeated onPageFinished calls for a success URL are ignored while a store
                // request is in flight.
                if (!isProcessing && validateSuccessUrl(webViewUrl)) {

                    isProcessing = true;

                    // The page is hidden for the store and is not made visible again in this
                    // class.
                    webView.setVisibility(View.INVISIBLE);
                    getActiveCoordinator().showProgressOverlay(true);

                    // The store call takes nothing from the page URL; it relies on state the view
                    // model built in getUrlAndToken.
                    powerTranzPaymentMethodViewModel.initiateStorePowerTranzPaymentMethod();
                }
            }
        };

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(client);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false while the store is running.
        return !isProcessing;
    }

    private void handleOnSuccess() {

        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        // Reached through storePaymentMethodSuccess; the message is ignored.
        authCoordinator.onPaymentMethodAdded();
    }

    private void handleOnError(VolleyError error) {

        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        // After a failed store, the error dialog's callback pops this fragment off the back stack.
        ErrorHelper.handleError(getContext(),
                error,
                view -> getFragmentManager().popBackStack());
    }

    private boolean validateSuccessUrl(String webViewUrl) {

        // Any non-null URL containing "success" counts: ".../success" and ".../unsuccessful" both
        // give true, and null gives false.
        if (webViewUrl != null && webViewUrl.contains("success")) {
            return true;
        }

        return false;
    }
}
