/*
 * Shows a web page in a WebView for adding a payment method, and has the view model store it once
 * a success URL finishes loading. The flow matches the other web payment fragment. Observers are
 * registered, the URL and token are requested, the URL from getUrl is loaded, and the store result
 * arrives through live data. Unlike that fragment, there is no cancel URL and no overlay on page
 * start. Instead, the overlay is cleared when the first counted page finishes, and onBackPressed
 * returns false while a store request is in flight.
 */
package com.dorrifen.menuwhite.fragments.paymentmethod;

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
import com.dorrifen.menuwhite.viewmodels.payment.TransbankPaymentMethodViewModel;
import com.dorrifen.menuwhite.viewmodels.payment.TransbankPaymentMethodViewModelFactory;

public class WebPaymentMethodTransbankFragment extends BaseFragment {

    private WebView webView;
    private TransbankPaymentMethodViewModel transbankPaymentMethodViewModel;

    /**
     * Set when a store request starts and cleared by the success and error handlers; it blocks
     * duplicate store requests and drives onBackPressed.
     */
    private boolean isProcessing;
    /**
     * Counts finished loads of pages outside the backend API prefix. Example: an API redirect
     * finishes with the count still 0, then the first outside page brings it to 1 and hides the
     * overlay; a later page brings it to 2 and leaves the overlay alone.
     */
    private int pageNumber = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_tokenization_direct, container, false);

        return initView(view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewModel();
        initData();
    }

    private void setupViewModel() {
        transbankPaymentMethodViewModel = new ViewModelProvider(this,
                new TransbankPaymentMethodViewModelFactory(requireActivity().getApplication(),
                        coreModule,
                        analyticsCallback))
                .get(TransbankPaymentMethodViewModel.class);

        // Observers are attached before the request is issued, so its results already have
        // subscribers.
        observeChanges();
        transbankPaymentMethodViewModel.getUrlAndToken();
    }

    private void observeChanges() {
        transbankPaymentMethodViewModel.getUrl.observe(getViewLifecycleOwner(), url -> {
            webView.loadUrl(url);
        });
        transbankPaymentMethodViewModel.storePaymentMethodSuccess.observe(getViewLifecycleOwner(), isSuccess -> {
            handleOnSuccess();
        });
        transbankPaymentMethodViewModel.showPaymentMethodStoringErrorMessage.observe(getViewLifecycleOwner(), this::handleOnError);
        transbankPaymentMethodViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> {
            // Only an HTTP 401 response gets a click action, which finishes the activity; other
            // errors are passed a null action.
            ErrorHelper.handleError(requireActivity().getApplicationContext(), error, error != null && error.networkResponse != null
                    && error.networkResponse.statusCode == 401 ? v -> authCoordinator.finishActivity() : null);
        });
    }

    private View initView(View view) {
        // Shown until the first counted page finishes, or until the fragment pauses.
        getActiveCoordinator().showProgressOverlay(true);
        webView = view.findViewById(R.id.web_view);
        getActiveCoordinator().setToolbarTitle(getString("add_payment_method"));

        View parent = view.findViewById(R.id.parent);
        parent.setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the overlay from staying over other screens while this fragment is paused.
        getActiveCoordinator().showProgressOverlay(false);
    }

    private void initData() {
        webView.getSettings().setJavaScriptEnabled(true);
        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only pages outside the backend API count towards the loaded page number
                if(!url.contains("https://api.payments.example/api/")){
                    pageNumber++;
                }

                if(pageNumber == 1){
                    getActiveCoordinator().showProgressOverlay(false);
                }

                // Any finished URL containing "success" starts storing, including an API URL that
                // was not counted above.
                if (!isProcessing && validateSuccessUrl(url)) {
                    isProcessing = true;
                    // Keeps the success page hidden while the store request runs; nothing here
                    // shows the WebView again.
                    webView.setVisibility(View.INVISIBLE);
                    getActiveCoordinator().showProgressOverlay(true);
                    transbankPaymentMethodViewModel.initiateStoreTransbankPaymentMethod();
                }
            }
        };

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false while a store request is in flight and true otherwise. Unlike the other
        // fragment, it neither notifies the coordinator nor calls the base implementation.
        return !isProcessing;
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
}
