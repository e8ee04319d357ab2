/*
 * Loads a CCV card-entry page in a WebView and, when the page finishes on a URL containing
 * "success", starts storing the payment method through the CCV view model. onViewCreated builds
 * the view model, observes it and requests the URL, which the getUrl LiveData then feeds to
 * loadUrl. The WebView client shows the progress overlay during each page load. isProcessing lets
 * only one store start until storePaymentMethodSuccess or showPaymentMethodStoringErrorMessage
 * resets it. The store call takes nothing from the page, so the view model must already hold what
 * it needs from getUrlAndToken.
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
import com.dorrifen.menuwhite.viewmodels.payment.CCVPaymentMethodViewModel;
import com.dorrifen.menuwhite.viewmodels.payment.CCVPaymentMethodViewModelFactory;

public class WebPaymentMethodCCVFragment extends BaseFragment {

    private WebView webView;

    private CCVPaymentMethodViewModel ccvViewModel;

    /**
     * True from the moment a success URL starts the store until handleOnSuccess or handleOnError
     * runs.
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

        initViews(view);
        return view;
    }

    private void initViews(View view){
        getActiveCoordinator().showProgressOverlay(true);

        webView = view.findViewById(R.id.web_view);

        getActiveCoordinator().setToolbarTitle(getString("add_payment_method"));

        view.findViewById(R.id.parent).setBackgroundColor(ResourceManager.getBackgroundDefault(getContext()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewModel();
        initData();
    }

    private void setupViewModel(){
        // The view model comes from a ViewModelProvider scoped to this fragment, so it is built
        // through the factory with the application and coreModule.
        ccvViewModel = new ViewModelProvider(this,
                new CCVPaymentMethodViewModelFactory(requireActivity().getApplication(), coreModule))
                .get(CCVPaymentMethodViewModel.class);
        observeChanges();
        // Requested after the observers are attached; LiveData delivers the URL only once the view
        // lifecycle is started, which is after initData has set the client.
        ccvViewModel.getUrlAndToken();
    }

    private void observeChanges(){
        ccvViewModel.getUrl.observe(getViewLifecycleOwner(), url -> webView.loadUrl(url));
        ccvViewModel.storePaymentMethodSuccess.observe(getViewLifecycleOwner(), message -> handleOnSuccess());
        ccvViewModel.showPaymentMethodStoringErrorMessage.observe(getViewLifecycleOwner(), this::handleOnError);
        // Only an HTTP 401 response gets a callback, which finishes the activity; any other error,
        // or a null one, shows without a callback.
        ccvViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> {
            ErrorHelper.handleError(getContext(),
                    error,
                    (error != null && error.networkResponse != null && error.networkResponse.statusCode == 401) ? (view) -> authCoordinator.finishActivity() : null);
        });
    }

    private void initData(){
        webView.getSettings().setJavaScriptEnabled(true);

        WebViewClient client = new WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                getActiveCoordinator().showProgressOverlay(true);
            }

            @Override
            public void onPageFinished(WebView webView, String webViewUrl) {
                super.onPageFinished(webView, webViewUrl);
                getActiveCoordinator().showProgressOverlay(false);


                // Guarding on isProcessing keeps a repeated finish for the same success URL from
                // starting a second store.
                if (!isProcessing && validateSuccessUrl(webViewUrl)) {

                    isProcessing = true;

                    getActiveCoordinator().showProgressOverlay(true);
                    // The page is hidden while storing and is not shown again here.
                    webView.setVisibility(View.INVISIBLE);

                    ccvViewModel.initiateStoreCCVPaymentMethod();
                }
            }
        };

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(client);
    }

    private void handleOnError(VolleyError error){

        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        // After a failed store, the error dialog's callback pops this fragment off the back stack.
        ErrorHelper.handleError(getContext(),
                error,
                view -> getFragmentManager().popBackStack());
    }

    private void handleOnSuccess(){

        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        authCoordinator.onPaymentMethodAdded();
    }

    private boolean validateSuccessUrl(String webViewUrl) {

        // Matches any URL that contains "success" anywhere: ".../success" and ".../unsuccessful"
        // both give true, and null gives false.
        if (webViewUrl != null && webViewUrl.contains("success")) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false while a store is running.
        return !isProcessing;
    }

    @Override
    public void onPause() {
        super.onPause();

        getActiveCoordinator().showProgressOverlay(false);
    }

}
