/*
 * Runs the Cybersource card page in a WebView. The view model supplies the URL and also decides
 * which finished URLs count as failure or success. After each page finishes, a failure URL reports
 * a cancel to authCoordinator. If no store is running, a success URL hides the page and asks the
 * view model to store the method from that URL. Store outcomes come back through LiveData and
 * clear isProcessing; a success notifies authCoordinator, and an error shows a dialog whose
 * callback pops the back stack.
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
import com.dorrifen.menuwhite.viewmodels.payment.CybersourcePaymentMethodViewModel;
import com.dorrifen.menuwhite.viewmodels.payment.CybersourcePaymentMethodViewModelFactory;

public class WebPaymentMethodCybersourceFragment extends BaseFragment {

    private WebView webView;

    private CybersourcePaymentMethodViewModel cybersourcePaymentMethodViewModel;

    /**
     * Set when a success URL starts the store and cleared by either outcome; the fail check
     * ignores it.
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
        cybersourcePaymentMethodViewModel = new ViewModelProvider(this,
                new CybersourcePaymentMethodViewModelFactory(requireActivity().getApplication(), coreModule))
                .get(CybersourcePaymentMethodViewModel.class);
        observeChanges();
        // This call starts the URL request, and the getUrl LiveData observed above delivers the
        // result. Delivery waits until the view lifecycle is started, after initData has attached
        // the client.
        cybersourcePaymentMethodViewModel.getUrl();
    }

    private void observeChanges(){
        cybersourcePaymentMethodViewModel.getUrl.observe(getViewLifecycleOwner(), url -> webView.loadUrl(url));
        cybersourcePaymentMethodViewModel.storePaymentMethodSuccess.observe(getViewLifecycleOwner(), message -> handleOnSuccess());
        cybersourcePaymentMethodViewModel.showPaymentMethodStoringErrorMessage.observe(getViewLifecycleOwner(), this::handleOnError);
        // Only an HTTP 401 response gets a callback that finishes the activity; a null error, a
        // missing response or another status shows without one.
        cybersourcePaymentMethodViewModel.showResponseErrorMessage.observe(getViewLifecycleOwner(), error -> {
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

                // The fail check runs on every finished page before the success check, with no
                // early return, so a URL that passes both reports a cancel and also starts a
                // store.
                if (cybersourcePaymentMethodViewModel.validateFailUrl(webViewUrl)) {
                    authCoordinator.onWebPaymentCanceled();
                }

                if (!isProcessing && cybersourcePaymentMethodViewModel.validateSuccessUrl(webViewUrl)) {

                    isProcessing = true;

                    webView.setVisibility(View.INVISIBLE);
                    getActiveCoordinator().showProgressOverlay(true);
                    // The finished URL is passed to the view model, which reads the store input
                    // from it.
                    cybersourcePaymentMethodViewModel.initiateStoreCybersourcePaymentMethod(webViewUrl);
                }
            }
        };

        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(client);
    }

    private void handleOnSuccess(){
        isProcessing = false;
        // Reached through storePaymentMethodSuccess; the emitted message is not used.
        getActiveCoordinator().showProgressOverlay(false);
        authCoordinator.onPaymentMethodAdded();
    }

    private void handleOnError(VolleyError error){
        isProcessing = false;
        getActiveCoordinator().showProgressOverlay(false);
        // The error dialog's callback pops this fragment off the back stack.
        ErrorHelper.handleError(getContext(), error, view -> getFragmentManager().popBackStack());
    }


    @Override
    public boolean onBackPressed() {
        // Returns false while a store request is in flight.
        return !isProcessing;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the overlay raised by initViews or onPageStarted when the fragment leaves the
        // foreground.
        getActiveCoordinator().showProgressOverlay(false);
    }

}
